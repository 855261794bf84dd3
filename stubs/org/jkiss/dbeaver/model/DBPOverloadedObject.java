// Stand-in for the host tool's DBPOverloadedObject.
package org.jkiss.dbeaver.model;

public interface DBPOverloadedObject {

    String getOverloadedName();
}
