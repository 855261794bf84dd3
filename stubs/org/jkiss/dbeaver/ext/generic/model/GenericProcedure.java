// Stand-in for the host tool's GenericProcedure.
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.rdb.DBSProcedureType;

public class GenericProcedure implements DBSObject {

    private final GenericStructContainer container;
    private final String name;
    private final String uniqueName;
    private final String description;
    private final DBSProcedureType procedureType;
    private final GenericFunctionResultType functionResultType;

    public GenericProcedure(GenericStructContainer container, String procedureName, String uniqueName, String description,
                            DBSProcedureType procedureType, GenericFunctionResultType functionResultType) {
        this.container = container;
        this.name = procedureName;
        this.uniqueName = uniqueName;
        this.description = description;
        this.procedureType = procedureType;
        this.functionResultType = functionResultType;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public DBSProcedureType getProcedureType() {
        return procedureType;
    }

    public GenericFunctionResultType getFunctionResultType() {
        return functionResultType;
    }

    @Override
    public GenericStructContainer getParentObject() {
        return container;
    }

    @Override
    public GenericDataSource getDataSource() {
        return container.getDataSource();
    }

    @Override
    public boolean isPersisted() {
        return true;
    }
}
