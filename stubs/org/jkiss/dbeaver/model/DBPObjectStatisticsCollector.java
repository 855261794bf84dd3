// Stand-in for the host tool's DBPObjectStatisticsCollector.
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBPObjectStatisticsCollector {

    boolean isStatisticsCollected();

    void collectObjectStatistics(DBRProgressMonitor monitor, boolean totalSizeOnly, boolean forceRefresh) throws DBException;
}
