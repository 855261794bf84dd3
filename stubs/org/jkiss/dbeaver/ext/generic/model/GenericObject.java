// Stand-in for the host tool's base of generic objects: a named object with a description, under its parent.
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.struct.DBSObject;

public abstract class GenericObject<PARENT extends DBSObject> implements DBSObject {

    private final PARENT parent;
    private final String name;
    private String description;

    protected GenericObject(PARENT parent, String name, String description) {
        this.parent = parent;
        this.name = name;
        this.description = description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public PARENT getParentObject() {
        return parent;
    }

    @Override
    public GenericDataSource getDataSource() {
        return (GenericDataSource) parent.getDataSource();
    }

    @Override
    public boolean isPersisted() {
        return true;
    }
}
