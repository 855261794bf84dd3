/*
 * Generic primary-key editor that differs for Netezza only in the SQL used to drop a unique key
 * constraint; the rest of the deletion logic is inherited.
 */
package com.renritor.db.netezza.edit;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.ext.generic.edit.GenericPrimaryKeyManager;
import org.jkiss.dbeaver.ext.generic.model.GenericUniqueKey;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class NetezzaConstraintManager extends GenericPrimaryKeyManager {

    @Override
    protected void addObjectDeleteActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, SQLObjectEditor.ObjectDeleteCommand command, Map<String, Object> options) {
        super.addObjectDeleteActions(monitor, executionContext, actions, command, options);
    }

    @Override
    protected String getDropConstraintPattern(GenericUniqueKey constraint)
    {
        // The %TABLE% and %CONSTRAINT% tokens are placeholders filled in by the inherited drop
        // logic; RESTRICT makes the drop fail instead of cascading when other objects depend on
        // the constraint.
        return "ALTER TABLE %TABLE% DROP CONSTRAINT %CONSTRAINT% RESTRICT";
    }
}
