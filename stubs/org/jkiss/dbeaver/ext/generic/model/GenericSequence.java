// Stand-in for the host tool's GenericSequence.
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.struct.DBSObject;

public class GenericSequence implements DBSObject {

    private final GenericStructContainer container;
    private final String name;
    private final String description;

    public GenericSequence(GenericStructContainer container, String name, String description) {
        this.container = container;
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
