// Stand-in for the host tool's AbstractExecutionPlan.
package org.jkiss.dbeaver.model.impl.plan;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.plan.DBCPlanNode;

public abstract class AbstractExecutionPlan {

    public abstract void explain() throws DBException;

    public abstract String getQueryString();

    public abstract String getPlanQueryString() throws DBException;

    public abstract List<? extends DBCPlanNode> getPlanNodes(Map<String, Object> options);
}
