/*
 * Holds a synonym together with the schema and name of its target, and resolves the target only
 * when asked. It looks the target up through the owning database's schemas. The synonym's own
 * schema name is fixed at construction, while the database name is read from the parent's catalog
 * on each call.
 */
package com.renritor.db.netezza.model;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericSynonym;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

/**
 * Netezza synonym, read from _V_SYNONYM; its target is a table or view of the same database.
 */
public class NetezzaGenericSynonym extends GenericSynonym {

    private final String schemaName;
    private final String targetObjectSchema;
    /**
     * Kept as a plain name rather than an object, so the target is looked up again on every
     * getTargetObject call.
     */
    private final String targetObjectName;

    /**
     * Under a database container the schema comes from the SCHEMA column of the row.
     */
    public NetezzaGenericSynonym(GenericStructContainer container, String name, String targetObjectSchema, String targetObjectName, String description, JDBCResultSet dbResult) {
        super(container, name, description);
        this.schemaName = container instanceof NetezzaGenericDatabase ? JDBCUtils.safeGetString(dbResult, "SCHEMA") : container.getName();
        this.targetObjectSchema = targetObjectSchema;
        this.targetObjectName = targetObjectName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getDatabaseName() {
        // Assumes the parent container belongs to a catalog.
        return getParentObject().getCatalog().getName();
    }

    @Override
    public DBSObject getTargetObject(DBRProgressMonitor monitor) throws DBException {
        // The target schema is found through the catalog rather than the synonym's own schema, so
        // a target in another schema of the same database resolves. An unknown schema yields null
        // instead of an exception.
        GenericSchema schema = getParentObject().getCatalog().getSchema(monitor, targetObjectSchema);
        return schema == null ? null : schema.getTable(monitor, targetObjectName);
    }
}
