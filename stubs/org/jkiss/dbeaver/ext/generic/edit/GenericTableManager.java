// Stand-in for the host tool's GenericTableManager: a table's create script is its column list, then the modifiers.
package org.jkiss.dbeaver.ext.generic.edit;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.edit.SQLDatabasePersistAction;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

public abstract class GenericTableManager extends SQLObjectEditor<GenericTableBase, GenericStructContainer> {

    public abstract Class<? extends DBSObject>[] getChildTypes();

    @Override
    protected void addObjectCreateActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectCreateCommand command, Map<String, Object> options) throws DBException {
        GenericTableBase table = command.getObject();
        StringBuilder ddl = new StringBuilder("CREATE TABLE ").append(table.getFullyQualifiedName(DBPEvaluationContext.DDL)).append(" (");
        String delimiter = "\n    ";
        // The body holds only columns with their type, size and NOT NULL. The host's table manager
        // also writes column defaults and key constraints.
        for (GenericTableColumn column : table.getAttributes(monitor)) {
            ddl.append(delimiter).append(DBUtils.getQuotedIdentifier(column)).append(' ').append(column.getTypeName());
            if (column.getTypeName().endsWith("CHAR")) {
                ddl.append('(').append(column.getMaxLength()).append(')');
            }
            if (column.getTypeName().equals("DECIMAL") || column.getTypeName().equals("NUMERIC")) {
                ddl.append('(').append(column.getPrecision()).append(',').append(column.getScale()).append(')');
            }
            if (column.isRequired()) {
                ddl.append(" NOT NULL");
            }
            delimiter = ",\n    ";
        }
        ddl.append("\n)");
        appendTableModifiers(monitor, table, command, ddl, false, options);
        actions.add(new SQLDatabasePersistAction("Create table", ddl.toString()));
    }

    protected void appendTableModifiers(DBRProgressMonitor monitor, GenericTableBase tableBase, NestedObjectCommand tableProps, StringBuilder ddl, boolean alter, Map<String, Object> options) throws DBException {
    }
}
