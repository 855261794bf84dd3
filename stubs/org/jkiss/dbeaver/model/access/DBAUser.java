// Stand-in for the host tool's DBAUser.
package org.jkiss.dbeaver.model.access;

import org.jkiss.dbeaver.model.struct.DBSObject;

public interface DBAUser extends DBSObject {
}
