// Stand-in for the host tool's DBSObjectReference: a found object, resolved on demand.
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBSObjectReference {

    String getName();

    DBSObject resolveObject(DBRProgressMonitor monitor) throws DBException;
}
