/*
 * Checks the query planner adapter of the data source. Planning over an existing table gives plan
 * nodes that name it quoted. Planning over a missing table fails with the server's own message.
 */
package com.renritor.db.netezza.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.renritor.db.netezza.TestDatabase;

import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.plan.DBCPlanNode;
import org.jkiss.dbeaver.model.exec.plan.DBCQueryPlanner;
import org.junit.jupiter.api.Test;

class ExplainTest {

    /**
     * Creates schema S with table ORDERS in the named database, then opens a user-purpose session
     * on its default context.
     */
    private static DBCSession session(String db) throws Exception {
        return TestDatabase.open(db, "CREATE SCHEMA S", "CREATE TABLE S.ORDERS(ID INT)")
            .getDefaultContext().openSession(TestDatabase.MONITOR, DBCExecutionPurpose.USER, "Explain");
    }

    @Test
    void explainGivesPlanNodesNamingTheTable() throws Exception {
        DBCSession session = session("EXPLAIN_DB");
        String plan = "";
        // getPlanNodes gets an empty option map. Every node it returns must be a root with a null
        // parent, and their names are joined one per line.
        for (DBCPlanNode node : DBUtils.getAdapter(DBCQueryPlanner.class, session.getDataSource())
                .planQueryExecution(session, "SELECT ID FROM S.ORDERS WHERE ID > 1").getPlanNodes(Map.of())) {
            assertEquals(null, node.getParent());
            plan += node.getNodeName() + "\n";
        }
        // The query wrote the identifiers bare, yet the node text must hold them quoted, as
        // "S"."ORDERS".
        assertTrue(plan.contains("FROM \"S\".\"ORDERS\""), plan);
    }

    @Test
    void explainOfAMissingTableFailsWithTheServerError() throws Exception {
        DBCSession session = session("EXPLAIN_MISSING_DB");
        DBCException error = assertThrows(DBCException.class, () -> DBUtils.getAdapter(DBCQueryPlanner.class, session.getDataSource())
            .planQueryExecution(session, "SELECT * FROM S.MISSING"));
        // planQueryExecution itself throws, and the message must begin with the server's
        // table-not-found text.
        assertTrue(error.getMessage().startsWith("Table \"MISSING\" not found"), error.getMessage());
    }
}
