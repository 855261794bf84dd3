// Stand-in for the host tool's DBPNamedObject.
package org.jkiss.dbeaver.model;

public interface DBPNamedObject {

    String getName();
}
