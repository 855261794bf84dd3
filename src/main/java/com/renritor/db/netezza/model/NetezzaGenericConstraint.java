/*
 * Adds no behaviour to GenericUniqueKey: the table, name, remarks, constraint type and persisted
 * flag are passed through unchanged, so Netezza keys differ only by their type.
 */
package com.renritor.db.netezza.model;

import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericUniqueKey;
import org.jkiss.dbeaver.model.struct.DBSEntityConstraintType;

/**
 * Netezza unique or primary key, read from _V_RELATION_KEYDATA
 */
public class NetezzaGenericConstraint extends GenericUniqueKey {

    public NetezzaGenericConstraint(GenericTableBase table, String name, String remarks, DBSEntityConstraintType constraintType, boolean persisted) {
        super(table, name, remarks, constraintType, persisted);
    }
}
