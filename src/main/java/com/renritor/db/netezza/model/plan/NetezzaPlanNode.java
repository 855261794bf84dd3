/*
 * Holds one piece of plan text as a plan node and returns that text as its name, description and
 * string form, with the fixed type "Plan". A node built by the constructor has a null parent and
 * an empty nested list.
 */
package com.renritor.db.netezza.model.plan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jkiss.dbeaver.model.exec.plan.DBCPlanNode;
import org.jkiss.dbeaver.model.impl.plan.AbstractExecutionPlanNode;

/** Node in execution plan. Need this mock class for sql statement explain working. */
public class NetezzaPlanNode extends AbstractExecutionPlanNode {

    String plan;
    /**
     * Package-visible and left null by the constructor, so getParent returns null unless code in
     * this package sets it.
     */
    NetezzaPlanNode parent;
    private List<NetezzaPlanNode> nested;

    public NetezzaPlanNode(String plan){
        this.plan = plan;
        // The list starts empty, so getNested never returns null.
        nested = new ArrayList<NetezzaPlanNode>();
    }

    @Override
    public String getNodeName() {
        return plan;
    }

    @Override
    public String getNodeType() {
        return "Plan";
    }

    @Override
    public String getNodeDescription() {
        return plan;
    }

    @Override
    public DBCPlanNode getParent() {
        return parent;
    }

    @Override
    public Collection<NetezzaPlanNode> getNested() {
        return nested;
    }
    @Override
    public String toString() {
        return plan;
    }
}
