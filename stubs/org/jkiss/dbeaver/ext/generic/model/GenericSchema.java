// Stand-in for the host tool's GenericSchema.
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.DBPNamedObject2;
import org.jkiss.dbeaver.model.struct.DBSObject;

public class GenericSchema extends GenericObjectContainer implements DBPNamedObject2 {

    private final GenericCatalog catalog;
    private String name;

    public GenericSchema(GenericDataSource dataSource, GenericCatalog catalog, String schemaName) {
        super(dataSource);
        this.catalog = catalog;
        this.name = schemaName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public DBSObject getParentObject() {
        return catalog != null ? catalog : getDataSource();
    }

    @Override
    public GenericCatalog getCatalog() {
        return catalog;
    }

    @Override
    public GenericSchema getSchema() {
        return this;
    }

    public boolean isSystem() {
        return getDataSource().getMetaModel().isSystemSchema(this);
    }
}
