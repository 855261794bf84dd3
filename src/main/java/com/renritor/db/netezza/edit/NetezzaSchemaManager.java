/*
 * Creates, drops and renames Netezza schemas inside a catalog by emitting CREATE SCHEMA, DROP
 * SCHEMA ... RESTRICT and ALTER SCHEMA ... RENAME TO statements. A new schema is built only when
 * the container is a GenericCatalog; it starts as NEW_SCHEMA and is passed to the inherited
 * setNewObjectName before being returned. Renames go through processObjectRename, and the command
 * it queues is turned into SQL by addObjectRenameActions.
 */
package com.renritor.db.netezza.edit;

import com.renritor.db.netezza.model.NetezzaGenericSchema;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericCatalog;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBPNamedObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEObjectRenamer;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.edit.SQLDatabasePersistAction;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.cache.DBSObjectCache;

public class NetezzaSchemaManager  extends SQLObjectEditor<NetezzaGenericSchema, GenericCatalog> implements DBEObjectRenamer<NetezzaGenericSchema> {
    /**
     * Creation and deletion are allowed for any container or schema; the container type is checked
     * only in createDatabaseObject.
     */
    @Override
    public boolean canCreateObject(Object container) {
        return true;
    }

    @Override
    public boolean canDeleteObject(NetezzaGenericSchema object) {
        return true;
    }

    @Override
    protected NetezzaGenericSchema createDatabaseObject(DBRProgressMonitor monitor, DBECommandContext context, Object container, Object copyFrom, Map<String, Object> options) throws DBException {
        // Any container other than a GenericCatalog returns null, so no schema object is produced.
        if (container instanceof GenericCatalog catalog) {
            NetezzaGenericSchema schema = new NetezzaGenericSchema(catalog.getDataSource(), catalog, "NEW_SCHEMA");
            setNewObjectName(monitor, catalog, schema);
            return schema;
        }
        return null;
    }

    @Override
    protected void addObjectCreateActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, SQLObjectEditor.ObjectCreateCommand command, Map<String, Object> options) throws DBException {
        // The schema name is rendered through DBUtils.getObjectFullName in DDL context, so quoting
        // follows the data source's rules.
        actions.add(new SQLDatabasePersistAction("Create schema", "CREATE SCHEMA " +
                DBUtils.getObjectFullName((DBPNamedObject) command.getObject(), DBPEvaluationContext.DDL)));
    }

    @Override
    protected void addObjectDeleteActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, SQLObjectEditor.ObjectDeleteCommand command, Map<String, Object> options) throws DBException {
        // RESTRICT makes the drop fail instead of removing a schema that still holds objects.
        actions.add(new SQLDatabasePersistAction("Drop schema", "DROP SCHEMA " +
                DBUtils.getObjectFullName((DBPNamedObject) command.getObject(), DBPEvaluationContext.DDL) + " RESTRICT"
        ));
    }

    @Override
    public long getMakerOptions(DBPDataSource dataSource) {
        // The value is fixed and the same for every data source.
        return 1L;
    }

    @Override
    public DBSObjectCache<? extends DBSObject, NetezzaGenericSchema> getObjectsCache(NetezzaGenericSchema object) {
        // No object cache is supplied for schemas.
        return null;
    }

    @Override
    public void renameObject(DBECommandContext commandContext, NetezzaGenericSchema object, Map<String, Object> options, String newName) throws DBException {
        // Queues the rename through the inherited editor logic; the SQL is produced by
        // addObjectRenameActions.
        processObjectRename(commandContext, object, options, newName);
    }

    @Override
    protected void addObjectRenameActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, SQLObjectEditor.ObjectRenameCommand command, Map<String, Object> options) {
        // The command object must be a NetezzaGenericSchema, or the cast throws. The old name is
        // qualified by its catalog and the new name is bare, e.g. DB1.OLD_S RENAME TO NEW_S.
        NetezzaGenericSchema schema = (NetezzaGenericSchema) command.getObject();
        GenericDataSource dataSource = schema.getDataSource();
        actions.add(
                new SQLDatabasePersistAction(
                        "Rename schema",
                        "ALTER SCHEMA " +
                                DBUtils.getQuotedIdentifier(dataSource, schema.getCatalog().getName()) + "." +
                                DBUtils.getQuotedIdentifier(dataSource, command.getOldName()) +
                                " RENAME TO " +
                                DBUtils.getQuotedIdentifier(dataSource, command.getNewName())));
    }
}
