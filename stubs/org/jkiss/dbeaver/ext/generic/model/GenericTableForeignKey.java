// Stand-in for the host tool's GenericTableForeignKey.
package org.jkiss.dbeaver.ext.generic.model;

import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.model.struct.rdb.DBSForeignKeyDeferability;
import org.jkiss.dbeaver.model.struct.rdb.DBSForeignKeyModifyRule;

public class GenericTableForeignKey extends GenericObject<GenericTableBase> {

    private final GenericTableBase referencedTable;
    private final DBSForeignKeyModifyRule updateRule;
    private final DBSForeignKeyModifyRule deleteRule;
    private final DBSForeignKeyDeferability deferability;
    private final List<GenericTableColumn> columns = new ArrayList<>();

    public GenericTableForeignKey(GenericTableBase table, String name, GenericTableBase referencedTable, ForeignKeyInfo fkInfo) {
        super(table, name, null);
        this.referencedTable = referencedTable;
        this.updateRule = fkInfo.updateRule;
        this.deleteRule = fkInfo.deleteRule;
        this.deferability = fkInfo.deferability;
    }

    public GenericTableBase getReferencedTable() {
        return referencedTable;
    }

    public DBSForeignKeyModifyRule getUpdateRule() {
        return updateRule;
    }

    public DBSForeignKeyModifyRule getDeleteRule() {
        return deleteRule;
    }

    public DBSForeignKeyDeferability getDeferability() {
        return deferability;
    }

    public List<GenericTableColumn> getAttributeReferences() {
        return columns;
    }

    void addColumn(GenericTableColumn column) {
        columns.add(column);
    }
}
