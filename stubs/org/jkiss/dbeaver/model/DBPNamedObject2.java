// Stand-in for the host tool's DBPNamedObject2: a named object whose name can be set.
package org.jkiss.dbeaver.model;

public interface DBPNamedObject2 extends DBPNamedObject {

    void setName(String name);
}
