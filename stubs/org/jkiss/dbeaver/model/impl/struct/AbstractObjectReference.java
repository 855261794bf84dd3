// Stand-in for the host tool's AbstractObjectReference.
package org.jkiss.dbeaver.model.impl.struct;

import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSObjectReference;
import org.jkiss.dbeaver.model.struct.DBSObjectType;

public abstract class AbstractObjectReference<CONTAINER extends DBSObject> implements DBSObjectReference {

    private final String name;
    private final CONTAINER container;

    /**
     * Keeps only the name and container; the host tool's reference also stores the description,
     * class, type and full name.
     */
    protected AbstractObjectReference(String name, CONTAINER container, String description, Class<?> objectClass, DBSObjectType type) {
        this.name = name;
        this.container = container;
    }

    protected AbstractObjectReference(String name, CONTAINER container, String description, Class<?> objectClass, DBSObjectType type, String fullName) {
        this(name, container, description, objectClass, type);
    }

    @Override
    public String getName() {
        return name;
    }

    public CONTAINER getContainer() {
        return container;
    }
}
