/*
 * Validates and scripts changes to Netezza views. Saving requires a name and a non-empty
 * definition. A change is written as the view's full DDL, plus a separate COMMENT ON VIEW
 * statement when the description changed.
 */
package com.renritor.db.netezza.edit;

import com.renritor.db.netezza.model.NetezzaGenericView;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.edit.GenericViewManager;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.edit.SQLDatabasePersistAction;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.sql.SQLUtils;
import org.jkiss.utils.CommonUtils;

public class NetezzaGenericViewManager extends GenericViewManager {
    @Override
    protected void validateObjectProperties(DBRProgressMonitor monitor, SQLObjectEditor.ObjectChangeCommand command, Map<String, Object> options) throws DBException {
        // Both checks run before any SQL is built; a null or empty name or definition aborts the
        // save with a DBException.
        if (CommonUtils.isEmpty(((GenericTableBase) command.getObject()).getName())) {
            throw new DBException("View name cannot be empty");
        }
        if (CommonUtils.isEmpty(((GenericTableBase) command.getObject()).getObjectDefinitionText(monitor, options))) {
            throw new DBException("View definition cannot be empty");
        }
    }

    @Override
    protected void addObjectModifyActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actionList, SQLObjectEditor.ObjectChangeCommand command, Map<String, Object> options) {
        NetezzaGenericView view = (NetezzaGenericView) command.getObject();

        boolean hasComment = command.hasProperty("description");
        // The full DDL is rerun unless the description is the only changed property. For example,
        // changing just the description gives a single COMMENT action, while changing both the
        // definition and the description gives the DDL followed by a COMMENT.
        if (!hasComment || command.getProperties().size() > 1) {
            actionList.add(new SQLDatabasePersistAction("Create view", view.getDDL()));
        }

        // notEmpty writes a cleared description as an empty string literal.
        if (hasComment) {
            actionList.add(
                    new SQLDatabasePersistAction(
                            "Comment view",
                            "COMMENT ON VIEW " + view.getFullyQualifiedName(DBPEvaluationContext.DDL) + " IS " +
                                    SQLUtils.quoteString(view, CommonUtils.notEmpty(view.getDescription()))));
        }
    }
}
