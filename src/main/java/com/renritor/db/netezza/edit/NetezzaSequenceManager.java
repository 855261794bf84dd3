/*
 * Adds Netezza rename support to the generic sequence editor. renameObject queues the rename, and
 * addObjectRenameActions turns it into one ALTER SEQUENCE ... RENAME TO statement. Creation and
 * deletion are inherited.
 */
package com.renritor.db.netezza.edit;

import com.renritor.db.netezza.model.NetezzaGenericSequence;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.edit.GenericSequenceManager;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.GenericSequence;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEObjectRenamer;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.edit.SQLDatabasePersistAction;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class NetezzaSequenceManager extends GenericSequenceManager implements DBEObjectRenamer<GenericSequence> {

    @Override
    public void renameObject(DBECommandContext commandContext, GenericSequence object, Map<String, Object> options, String newName) throws DBException {
        // Delegates to the inherited rename processing, which later calls addObjectRenameActions
        // for the queued command.
        processObjectRename(commandContext, object, options, newName);
    }

    @Override
    protected void addObjectRenameActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, SQLObjectEditor.ObjectRenameCommand command, Map<String, Object> options) {
        // The sequence must be a NetezzaGenericSequence, or the cast throws; its database and
        // schema names qualify the statement.
        NetezzaGenericSequence sequence = (NetezzaGenericSequence) command.getObject();
        GenericDataSource dataSource = sequence.getDataSource();
        String schemaName = sequence.getSchemaName();
        // The old name is database.schema.sequence and the new one is schema.sequence, e.g.
        // DB1.S1.SEQ_A RENAME TO S1.SEQ_B, with each part quoted for the data source.
        actions.add(
                new SQLDatabasePersistAction(
                        "Rename sequence",
                        "ALTER SEQUENCE " +
                                DBUtils.getQuotedIdentifier(dataSource, sequence.getDatabaseName()) + "." +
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
}
