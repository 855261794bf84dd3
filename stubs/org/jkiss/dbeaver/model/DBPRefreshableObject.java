// Stand-in for the host tool's DBPRefreshableObject.
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

public interface DBPRefreshableObject {

    DBSObject refreshObject(DBRProgressMonitor monitor) throws DBException;
}
