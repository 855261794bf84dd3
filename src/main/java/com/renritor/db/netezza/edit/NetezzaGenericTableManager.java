/*
 * Builds Netezza DDL for tables by letting the generic table manager write CREATE TABLE and then
 * appending distribution and organization clauses. It also adds COMMENT statements for the table
 * and its columns, and emits ALTER TABLE for renames. Netezza tables read these settings from the
 * database through getAdditionalInfo, so generating DDL can throw DBException. Renames go through
 * processObjectRename, and the command it queues reaches addObjectRenameActions when saved.
 */
package com.renritor.db.netezza.edit;

import com.renritor.db.netezza.model.NetezzaGenericTable;
import com.renritor.db.netezza.model.NetezzaGenericTableColumn;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.edit.GenericTableManager;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.ext.generic.model.GenericTableForeignKey;
import org.jkiss.dbeaver.ext.generic.model.GenericTableIndex;
import org.jkiss.dbeaver.ext.generic.model.GenericUniqueKey;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEObjectRenamer;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.edit.SQLDatabasePersistAction;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.sql.SQLUtils;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.utils.CommonUtils;

public class NetezzaGenericTableManager extends GenericTableManager implements DBEObjectRenamer<GenericTableBase> {

    /**
     * Child object kinds returned by getChildTypes; the column entry is the Netezza column class
     * rather than the generic one.
     */
    private static final Class<? extends DBSObject>[] CHILD_TYPES = CommonUtils.array(
            NetezzaGenericTableColumn.class,
            GenericUniqueKey.class,
            GenericTableForeignKey.class,
            GenericTableIndex.class
    );

    @Override
    public Class<? extends DBSObject>[] getChildTypes() {
        return CHILD_TYPES;
    }

    @Override
    protected void appendTableModifiers(DBRProgressMonitor monitor, GenericTableBase tableBase, SQLObjectEditor.NestedObjectCommand tableProps, StringBuilder ddl, boolean alter, Map<String, Object> options) throws DBException {
        // Only Netezza tables get Netezza clauses; any other table type falls through to the
        // generic modifiers.
        if (tableBase instanceof NetezzaGenericTable table){
            try {
                var organize = "";
                var distr = "";
                NetezzaGenericTable.AdditionalInfo additionalInfo = table.getAdditionalInfo(monitor);
                // A missing distribution key and the literal RANDOM both give DISTRIBUTE ON
                // RANDOM; any other value is used verbatim as the hash column list, e.g. "ID,
                // REGION" gives DISTRIBUTE ON HASH (ID, REGION).
                if (additionalInfo.getDistributeOn() != null && !additionalInfo.getDistributeOn().equals("RANDOM"))
                    distr = "\nDISTRIBUTE ON HASH (" + additionalInfo.getDistributeOn() + ")";
                else
                    distr = "\nDISTRIBUTE ON RANDOM";
                // ORGANIZE ON is added only when organization columns are known, and this branch
                // always ends the statement with a semicolon, e.g. distributeOn null and
                // organizedOn "TS" append DISTRIBUTE ON RANDOM, then ORGANIZE ON (TS);.
                if (additionalInfo.getOrganizedOn() != null)
                    organize = "\nORGANIZE ON (" + additionalInfo.getOrganizedOn() + ")";
                ddl.append(distr).append(organize).append(";");
            } catch (DBException e) {
                // Rewraps the lookup failure with the table name so the user can see which table's
                // DDL failed.
                throw new DBException("Can't read the distribution and organization of table " + table.getName(), e);
            }
        }
        else {
            super.appendTableModifiers(monitor, tableBase, tableProps, ddl, alter, options);
        }
    }

    @Override
    protected void addObjectExtraActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, NestedObjectCommand<GenericTableBase, PropertyHandler> command, Map<String, Object> options) throws DBException {
        GenericTableBase tableBase = command.getObject();
        // Because && binds tighter than ||, a changed description always yields a comment, even
        // when it is now null. Otherwise a comment is written only when comments or compact format
        // are requested and a description exists. notEmpty turns a null description into an empty
        // string literal.
        if (command.hasProperty("description") || (CommonUtils.getOption(options, "ddl.includeComments") || CommonUtils.getOption(options, "script.format.compact")) && tableBase.getDescription() != null) {
            actions.add(new SQLDatabasePersistAction(
                    "Comment table",
                    "COMMENT ON TABLE " + tableBase.getFullyQualifiedName(DBPEvaluationContext.DDL) + " IS " +
                            SQLUtils.quoteString(tableBase, CommonUtils.notEmpty(tableBase.getDescription()))));
        }

        // Column comments are scripted when comments are requested or when the table is not yet
        // persisted, so a new table gets them together with its creation.
        if (CommonUtils.getOption(options, "ddl.includeComments") || !tableBase.isPersisted()) {
            try {
                List<? extends GenericTableColumn> columns = tableBase.getAttributes(monitor);
                if (columns != null) {
                    for (GenericTableColumn column : columns) {
                        StringBuilder script = new StringBuilder();
                        // Columns without a description are skipped; the text is escaped for the
                        // column's data source and then wrapped in single quotes by hand.
                        if (column.getDescription() != null) {
                            script.append("COMMENT ON COLUMN ").append(tableBase.getFullyQualifiedName(DBPEvaluationContext.DDL))
                                    .append(".").append(DBUtils.getQuotedIdentifier(column)).append(" IS '").
                                    append(SQLUtils.escapeString(column.getDataSource(), column.getDescription())).append("';");
                            actions.add(new SQLDatabasePersistAction("Comment table", script.toString()));
                        }
                    }
                }
            } catch (DBException e) {
                // Wraps attribute-loading failures with the table name.
                throw new DBException("Can't read the columns of table " + tableBase.getName(), e);
            }
        }

    }

    @Override
    protected void addObjectRenameActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectRenameCommand command, Map<String, Object> options) {
        GenericTableBase tableBase = command.getObject();
        GenericSchema schema = tableBase.getSchema();
        // The old name is qualified as catalog.schema.table, while the new name carries only
        // schema.table, e.g. DB1.S1.T_OLD RENAME TO S1.T_NEW. Each part goes through the data
        // source's identifier quoting.
        actions.add(
                new SQLDatabasePersistAction(
                        "Rename synonym",
                        "ALTER TABLE " +
                                DBUtils.getQuotedIdentifier(tableBase.getCatalog()) + "." +
                                DBUtils.getQuotedIdentifier(schema) + "." +
                                DBUtils.getQuotedIdentifier(tableBase.getDataSource(), command.getOldName()) +
                                " RENAME TO " +
                                DBUtils.getQuotedIdentifier(schema) + "." +
                                DBUtils.getQuotedIdentifier(tableBase.getDataSource(), command.getNewName())));
    }

    @Override
    public void renameObject(DBECommandContext commandContext, GenericTableBase object, Map<String, Object> options, String newName) throws DBException {
        // Queues a rename command through the inherited editor logic; the SQL comes from
        // addObjectRenameActions when the command is saved.
        processObjectRename(commandContext, object, options, newName);
    }
}
