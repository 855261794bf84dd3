// Stand-in for the host tool's GenericProcedure.
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.struct.rdb.DBSProcedureType;

public class GenericProcedure extends GenericObject<GenericStructContainer> {

    private final String uniqueName;
    private final DBSProcedureType procedureType;
    private final GenericFunctionResultType functionResultType;

    public GenericProcedure(GenericStructContainer container, String procedureName, String uniqueName, String description,
                            DBSProcedureType procedureType, GenericFunctionResultType functionResultType) {
        super(container, procedureName, description);
        this.uniqueName = uniqueName;
        this.procedureType = procedureType;
        this.functionResultType = functionResultType;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public DBSProcedureType getProcedureType() {
        return procedureType;
    }

    public GenericFunctionResultType getFunctionResultType() {
        return functionResultType;
    }
}
