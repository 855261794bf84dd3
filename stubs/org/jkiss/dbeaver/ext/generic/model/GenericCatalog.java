// Stand-in for the host tool's GenericCatalog: a database with its schemas.
package org.jkiss.dbeaver.ext.generic.model;

import java.util.Collection;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

public class GenericCatalog extends GenericObjectContainer {

    private final String name;
    private List<GenericSchema> schemas;

    public GenericCatalog(GenericDataSource dataSource, String catalogName) {
        super(dataSource);
        this.name = catalogName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DBSObject getParentObject() {
        return getDataSource();
    }

    @Override
    public GenericCatalog getCatalog() {
        return this;
    }

    @Override
    public GenericSchema getSchema() {
        return null;
    }

    public Collection<GenericSchema> getSchemas(DBRProgressMonitor monitor) throws DBException {
        if (schemas == null) {
            try (JDBCSession session = (JDBCSession) DBUtils.openMetaSession(monitor, this, "Load schemas")) {
                schemas = getDataSource().getMetaModel().loadSchemas(session, getDataSource(), this);
            }
        }
        return schemas;
    }

    public Collection<GenericSchema> getSchemaList(DBRProgressMonitor monitor) throws DBException {
        return getSchemas(monitor);
    }

    public GenericSchema getSchema(DBRProgressMonitor monitor, String name) throws DBException {
        for (GenericSchema schema : getSchemas(monitor)) {
            if (schema.getName().equals(name)) {
                return schema;
            }
        }
        return null;
    }

    @Override
    public DBSObject refreshObject(DBRProgressMonitor monitor) throws DBException {
        schemas = null;
        return super.refreshObject(monitor);
    }
}
