// Stand-in for the host tool's DBCExecutionContext.
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.model.DBPDataSource;

public interface DBCExecutionContext {

    DBPDataSource getDataSource();
}
