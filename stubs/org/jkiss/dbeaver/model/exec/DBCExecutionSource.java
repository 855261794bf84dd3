// Stand-in for the host tool's DBCExecutionSource: what a data transfer runs for.
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.model.struct.DBSDataContainer;

public interface DBCExecutionSource {

    DBSDataContainer getDataContainer();
}
