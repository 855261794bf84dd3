// Stand-in for the host tool's DBSEntity.
package org.jkiss.dbeaver.model.struct;

public interface DBSEntity extends DBSObject {
}
