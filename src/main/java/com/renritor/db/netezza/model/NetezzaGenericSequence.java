package com.renritor.db.netezza.model;

import org.jkiss.dbeaver.ext.generic.model.GenericSequence;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;

/**
 * Netezza sequence, read from _V_SEQUENCE
 */
public class NetezzaGenericSequence extends GenericSequence {

    private final String schemaName;

    /**
     * Under a database container the schema comes from the SCHEMA column of the row.
     */
    public NetezzaGenericSequence(GenericStructContainer container, String name, String description, JDBCResultSet dbResult) {
        super(container, name, description);
        this.schemaName = container instanceof NetezzaGenericDatabase ? JDBCUtils.safeGetString(dbResult, "SCHEMA") : container.getName();
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getDatabaseName() {
        return getParentObject().getCatalog().getName();
    }
}
