// Stand-in for the host tool's DBCPlanNode.
package org.jkiss.dbeaver.model.exec.plan;

import java.util.Collection;

public interface DBCPlanNode {

    String getNodeName();

    String getNodeType();

    String getNodeDescription();

    DBCPlanNode getParent();

    Collection<? extends DBCPlanNode> getNested();
}
