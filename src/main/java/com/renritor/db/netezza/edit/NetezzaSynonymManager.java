/*
 * Edits Netezza synonyms held by a structure container: it drops, renames and comments on existing
 * synonyms but does not create them. Deletion emits DROP SYNONYM with the fully qualified name,
 * renames emit ALTER SYNONYM ... RENAME TO, and a changed description emits COMMENT ON SYNONYM.
 * getObjectsCache finds the parent container's synonym cache, which tracks the changes.
 */
package com.renritor.db.netezza.edit;

import com.renritor.db.netezza.model.NetezzaDataSourceExt;
import com.renritor.db.netezza.model.NetezzaGenericSynonym;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericSynonym;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEObjectRenamer;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.edit.SQLDatabasePersistAction;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.sql.SQLUtils;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.cache.DBSObjectCache;
import org.jkiss.utils.CommonUtils;

public class NetezzaSynonymManager extends SQLObjectEditor<GenericSynonym, NetezzaDataSourceExt> implements DBEObjectRenamer<GenericSynonym> {
    /**
     * Creation is switched off here, and the two creation hooks below either throw or add nothing,
     * so all three must change together to support it.
     */
    @Override
    public boolean canCreateObject(Object container) {
        return false;//Not Implemented
    }

    @Override
    protected GenericSynonym createDatabaseObject(DBRProgressMonitor monitor, DBECommandContext context, Object container, Object copyFrom, Map<String, Object> options) throws DBException {
        // Any attempt to build a new synonym fails with a DBCException.
        throw new DBCException("Not Implemented");
    }

    @Override
    protected void addObjectCreateActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, SQLObjectEditor.ObjectCreateCommand command, Map<String, Object> options) throws DBException {
        //Not Implemented
    }

    @Override
    protected void addObjectDeleteActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, SQLObjectEditor.ObjectDeleteCommand command, Map<String, Object> options) throws DBException {
        // Drops by the synonym's fully qualified DDL name; the command object must be a
        // GenericSynonym.
        actions.add(new SQLDatabasePersistAction("Drop synonym", "DROP SYNONYM " +
                ((GenericSynonym) command.getObject()).getFullyQualifiedName(DBPEvaluationContext.DDL)));
    }

    @Override
    protected void addObjectRenameActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, SQLObjectEditor.ObjectRenameCommand command, Map<String, Object> options) {
        // The cast requires a NetezzaGenericSynonym, whose database and schema names qualify the
        // statement.
        NetezzaGenericSynonym synonym = (NetezzaGenericSynonym) command.getObject();
        GenericDataSource dataSource = synonym.getDataSource();
        String schemaName = synonym.getSchemaName();
        // The old name is database.schema.synonym and the new name is schema.synonym, e.g.
        // DB1.S1.SYN_A RENAME TO S1.SYN_B, with each part quoted for the data source.
        actions.add(
                new SQLDatabasePersistAction(
                        "Rename synonym",
                        "ALTER SYNONYM " +
                                DBUtils.getQuotedIdentifier(dataSource, synonym.getDatabaseName()) + "." +
                                DBUtils.getQuotedIdentifier(dataSource, schemaName) + "." +
                                DBUtils.getQuotedIdentifier(dataSource, command.getOldName()) +
                                " RENAME TO " +
                                DBUtils.getQuotedIdentifier(dataSource, schemaName) + "." +
                                DBUtils.getQuotedIdentifier(dataSource, command.getNewName())));
    }

    @Override
    public long getMakerOptions(DBPDataSource dataSource) {
        // The value is fixed and the same for every data source.
        return 4L;
    }

    @Override
    public DBSObjectCache<? extends DBSObject, GenericSynonym> getObjectsCache(GenericSynonym object) {
        // Uses the parent container's synonym cache, cast raw to fit the editor's cache type; a
        // synonym without a parent has no cache, so null is returned.
        GenericStructContainer parentObject = object.getParentObject();
        if (parentObject != null) {
            return (DBSObjectCache) parentObject.getSynonymCache();
        }
        return null;
    }

    @Override
    public void renameObject(DBECommandContext commandContext, GenericSynonym object, Map<String, Object> options, String newName) throws DBException {
        // Queues the rename through inherited logic; the SQL is generated later by
        // addObjectRenameActions.
        processObjectRename(commandContext, object, options, newName);
    }

    @Override
    protected void addObjectExtraActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, NestedObjectCommand<GenericSynonym, PropertyHandler> command, Map<String, Object> options) throws DBException {
        // A comment is written only when the description itself changed; notEmpty writes a cleared
        // description as an empty string literal.
        if (command.hasProperty("description")) {
            actions.add(new SQLDatabasePersistAction(
                    "Comment sequence",
                    "COMMENT ON SYNONYM " + command.getObject().getFullyQualifiedName(DBPEvaluationContext.DDL) + " IS " +
                            SQLUtils.quoteString(command.getObject(), CommonUtils.notEmpty(command.getObject().getDescription()))));
        }
    }
}
