// Stand-in for the host tool's DBSDataContainer.
package org.jkiss.dbeaver.model.struct;

public interface DBSDataContainer extends DBSObject {
}
