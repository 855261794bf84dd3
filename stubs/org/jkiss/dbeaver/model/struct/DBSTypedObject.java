// Stand-in for the host tool's DBSTypedObject.
package org.jkiss.dbeaver.model.struct;

public interface DBSTypedObject {

    String getTypeName();
}
