// Stand-in for the host tool's GenericPrimaryKeyManager: drops a key by its constraint pattern.
package org.jkiss.dbeaver.ext.generic.edit;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericUniqueKey;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.edit.SQLDatabasePersistAction;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public abstract class GenericPrimaryKeyManager extends SQLObjectEditor<GenericUniqueKey, GenericTableBase> {

    @Override
    protected void addObjectDeleteActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectDeleteCommand command, Map<String, Object> options) {
        GenericUniqueKey constraint = command.getObject();
        actions.add(new SQLDatabasePersistAction("Drop constraint", getDropConstraintPattern(constraint)
            .replace("%TABLE%", constraint.getParentObject().getFullyQualifiedName(DBPEvaluationContext.DDL))
            .replace("%CONSTRAINT%", DBUtils.getQuotedIdentifier(constraint))));
    }

    protected abstract String getDropConstraintPattern(GenericUniqueKey constraint);
}
