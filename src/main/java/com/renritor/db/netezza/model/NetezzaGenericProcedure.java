/*
 * Gives Netezza procedures and functions their own type, while all behaviour stays in
 * GenericProcedure. The constructor passes the container, display name, unique name, description,
 * procedure type and result type unchanged.
 */
package com.renritor.db.netezza.model;

import org.jkiss.dbeaver.ext.generic.model.GenericFunctionResultType;
import org.jkiss.dbeaver.ext.generic.model.GenericProcedure;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.model.struct.rdb.DBSProcedureType;

/**
 * Netezza procedure or function; its unique name is its signature, which keeps overloads apart.
 */
public class NetezzaGenericProcedure extends GenericProcedure {

    public NetezzaGenericProcedure(GenericStructContainer container, String procedureName, String uniqueName, String description,
                                   DBSProcedureType procedureType, GenericFunctionResultType functionResultType) {
        // No state is added, so equality and lookups follow whatever GenericProcedure does with
        // uniqueName.
        super(container, procedureName, uniqueName, description, procedureType, functionResultType);
    }
}
