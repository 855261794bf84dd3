// Stand-in for the host tool's AbstractExecutionPlanNode.
package org.jkiss.dbeaver.model.impl.plan;

import org.jkiss.dbeaver.model.exec.plan.DBCPlanNode;

public abstract class AbstractExecutionPlanNode implements DBCPlanNode {
}
