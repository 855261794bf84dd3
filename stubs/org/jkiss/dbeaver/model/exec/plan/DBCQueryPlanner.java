// Stand-in for the host tool's DBCQueryPlanner: what the host asks a data source for to explain a query.
package org.jkiss.dbeaver.model.exec.plan;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.impl.plan.AbstractExecutionPlan;

public interface DBCQueryPlanner {

    AbstractExecutionPlan planQueryExecution(DBCSession session, String query) throws DBException;
}
