/*
 * Checks the server session manager adapter. The first test lists sessions with their user,
 * database and connect time, filters them to active ones, and sends two kinds of terminate request
 * to a session that holds an open transaction. The second test shows that an id which is not a
 * plain number is refused with its own message.
 */
package com.renritor.db.netezza.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.renritor.db.netezza.TestDatabase;
import com.renritor.db.netezza.model.session.NetezzaSession;
import com.renritor.db.netezza.model.session.NetezzaSessionManager;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.admin.sessions.DBAServerSessionManager;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.junit.jupiter.api.Test;

class SessionsTest {

    @Test
    @SuppressWarnings("unchecked")
    void listsAndTerminatesSessions() throws Exception {
        NetezzaDataSourceExt ds = TestDatabase.open("SESSIONS_DB", "CREATE TABLE T(ID INT)");
        DBAServerSessionManager<NetezzaSession> manager = DBUtils.getAdapter(DBAServerSessionManager.class, ds);
        // The manager runs its queries through this session.
        DBCSession session = ds.getDefaultContext().openSession(TestDatabase.MONITOR, DBCExecutionPurpose.USER, "Sessions");
        // Two plain JDBC connections join the same database. Counting the data source's own
        // session, the test expects three sessions.
        try (Connection idle = DriverManager.getConnection(TestDatabase.url("SESSIONS_DB"), "ADMIN", "password");
             Connection writer = DriverManager.getConnection(TestDatabase.url("SESSIONS_DB"), "ADMIN", "password");
             Statement st = writer.createStatement()) {
            // Autocommit off keeps the insert uncommitted, so a rollback later shows in the row
            // count.
            writer.setAutoCommit(false);
            st.execute("INSERT INTO T VALUES (1)");
            // The writer looks up its own session id, which is later passed to alterSession.
            ResultSet id = st.executeQuery("SELECT SESSION_ID()");
            id.next();
            String writerId = id.getString(1);

            Collection<NetezzaSession> all = manager.getSessions(session, Map.of());
            assertEquals(3, all.size());
            for (NetezzaSession s : all) {
                assertEquals("ADMIN", s.getUserName());
                assertEquals("SESSIONS_DB", s.getDbName());
                assertNotNull(s.getConnectTime());
            }
            // With OPTION_JUST_ACTIVE only one session is left, and its active query is SHOW
            // SESSION ALL. The idle connection and the writer drop out.
            assertEquals(List.of("SHOW SESSION ALL"), manager.getSessions(session, Map.of(NetezzaSessionManager.OPTION_JUST_ACTIVE, true))
                .stream().map(NetezzaSession::getActiveQuery).toList());

            // The default terminate options roll back the writer's transaction but leave its
            // connection open, so the count of T falls to 0.
            manager.alterSession(session, writerId, manager.getTerminateOptions());
            assertFalse(writer.isClosed());
            ResultSet count = st.executeQuery("SELECT COUNT(*) FROM T");
            count.next();
            assertEquals(0, count.getInt(1));

            // With PROP_ROLLBACK_TRANSACTION false, the session itself is ended. The writer's
            // connection closes and two sessions remain.
            manager.alterSession(session, writerId, Map.of(NetezzaSessionManager.PROP_ROLLBACK_TRANSACTION, false));
            assertTrue(writer.isClosed());
            assertEquals(2, manager.getSessions(session, Map.of()).size());
        }
    }

    @Test
    void nonNumericSessionIdIsRefusedBeforeAnySql() throws Exception {
        NetezzaDataSourceExt ds = TestDatabase.open("SESSIONS_ID_DB");
        DBCSession session = ds.getDefaultContext().openSession(TestDatabase.MONITOR, DBCExecutionPurpose.USER, "Sessions");
        // This id has SQL words after the number. alterSession must throw, with the whole id in
        // the message, instead of running it.
        DBException error = assertThrows(DBException.class, () -> DBUtils.getAdapter(DBAServerSessionManager.class, ds)
            .alterSession(session, "1 ROLLBACK TRANSACTION", Map.of()));
        assertEquals("Invalid session id: 1 ROLLBACK TRANSACTION", error.getMessage());
    }
}
