// Stand-in for the host tool's GenericUniqueKey: a primary or unique key with its columns.
package org.jkiss.dbeaver.ext.generic.model;

import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.model.struct.DBSEntityConstraintType;

public class GenericUniqueKey extends GenericObject<GenericTableBase> {

    private final DBSEntityConstraintType constraintType;
    private final boolean persisted;
    private final List<GenericTableColumn> columns = new ArrayList<>();

    public GenericUniqueKey(GenericTableBase table, String name, String remarks, DBSEntityConstraintType constraintType, boolean persisted) {
        super(table, name, remarks);
        this.constraintType = constraintType;
        this.persisted = persisted;
    }

    public DBSEntityConstraintType getConstraintType() {
        return constraintType;
    }

    public List<GenericTableColumn> getAttributeReferences() {
        return columns;
    }

    public void addColumn(GenericTableColumn column) {
        columns.add(column);
    }

    @Override
    public boolean isPersisted() {
        return persisted;
    }
}
