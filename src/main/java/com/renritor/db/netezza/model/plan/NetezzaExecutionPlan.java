/*
 * Builds a flat execution plan by running EXPLAIN on the query and turning each warning the
 * statement raises into one root node. The plan text arrives as SQL warnings, not as a result set.
 * So getPlanNodes returns an empty list until explain has run.
 */
package com.renritor.db.netezza.model.plan;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.exec.plan.DBCPlanNode;
import org.jkiss.dbeaver.model.impl.plan.AbstractExecutionPlan;

/** Plan for netezza. Need this mock class for sql statement explain working. */
public class NetezzaExecutionPlan extends AbstractExecutionPlan {

  private final JDBCSession session;
  private final String query;
  /**
   * Filled by explain, and each call appends to what is already here.
   */
  private final List<NetezzaPlanNode> rootNodes = new ArrayList<NetezzaPlanNode>();

  public NetezzaExecutionPlan(JDBCSession session, String query) {
    this.session = session;
    this.query = query;
  }

  @Override
  public void explain() throws DBException {

    try {
      try (JDBCStatement dbStat = session.createStatement()) {
        dbStat.execute(getPlanQueryString());

        // Warnings form a linked chain. Each message becomes a parentless node, in the order the
        // driver reported them.
        for (SQLWarning w = dbStat.getWarnings(); w != null; w = w.getNextWarning()) {
          rootNodes.add(new NetezzaPlanNode(w.getMessage()));
        }
      }
    } catch (SQLException e) {
      // The driver error is wrapped so callers receive a DBException tied to this session's
      // execution context.
      throw new DBCException(e, session.getExecutionContext());
    }
  }

  @Override
  public String getQueryString() {
    return query;
  }

  @Override
  public String getPlanQueryString() throws DBException {
    return "EXPLAIN " + query;
  }

  @Override
  public List<? extends DBCPlanNode> getPlanNodes(Map<String, Object> options) {
    return rootNodes;
  }
}
