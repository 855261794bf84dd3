/*
 * Lists and ends Netezza server sessions. getSessions runs the SHOW SESSION ALL command from
 * generateSessionReadQuery and builds one NetezzaSession per row, optionally keeping only active
 * ones. alterSession either rolls back the session's transaction or drops the session, chosen by
 * the rollback option, which getTerminateOptions sets to true.
 */
package com.renritor.db.netezza.model.session;

import com.renritor.db.netezza.model.NetezzaDataSourceExt;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.admin.sessions.DBAServerSessionManager;
import org.jkiss.dbeaver.model.admin.sessions.DBAServerSessionManagerSQL;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.utils.CommonUtils;

/** Allows terminating of netezza session with rollback transactions or without. */
public class NetezzaSessionManager
    implements DBAServerSessionManager<NetezzaSession>, DBAServerSessionManagerSQL {

  /**
   * Only a Boolean.TRUE value under this key selects the rollback form. A missing key or the
   * string "true" leads to DROP SESSION.
   */
  public static final String PROP_ROLLBACK_TRANSACTION = "rollbackTrans";
  public static final String OPTION_JUST_ACTIVE = "justActive";

  private final NetezzaDataSourceExt dataSource;

  public NetezzaSessionManager(NetezzaDataSourceExt dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public DBPDataSource getDataSource() {
    return dataSource;
  }

  @Override
  public Collection<NetezzaSession> getSessions(DBCSession session, Map<String, Object> options)
      throws DBException {

    boolean showJustActive = CommonUtils.getOption(options, OPTION_JUST_ACTIVE);

    // The statement and the result set both close when the block ends, including on error. The
    // incoming session is cast to a JDBC session.
    try (JDBCPreparedStatement dbStat =
            ((JDBCSession) session).prepareStatement(generateSessionReadQuery(options));
        JDBCResultSet dbResult = dbStat.executeQuery()) {
      final List<NetezzaSession> sessions = new ArrayList<>();
      while (dbResult.next()) {
        NetezzaSession sessionInfo = new NetezzaSession(dbResult);
        // Filtering happens on the client after each row is parsed. The match is exact and
        // case-sensitive, so a state of "ACTIVE" would be skipped.
        if (showJustActive && !"active".equals(sessionInfo.getState())) {
          continue;
        }
        sessions.add(sessionInfo);
      }
      return sessions;
    } catch (SQLException e) {
      throw new DBDatabaseException(e, session.getDataSource());
    }
  }

  @Override
  public void alterSession(DBCSession session, String sessionId, Map<String, Object> options)
      throws DBException {
    // The session id is inlined into the statement, so only numeric ids are accepted
    if (sessionId == null || !sessionId.matches("\\d+")) {
      throw new DBException("Invalid session id: " + sessionId);
    }
    // With id 42, a rollback option of true gives "ALTER SESSION 42 ROLLBACK TRANSACTION", and
    // otherwise "DROP SESSION 42".
    try (JDBCPreparedStatement dbStat =
        ((JDBCSession) session)
            .prepareStatement(
                Boolean.TRUE.equals(options.get(PROP_ROLLBACK_TRANSACTION))
                    ? "ALTER SESSION " + sessionId + " ROLLBACK TRANSACTION"
                    : "DROP SESSION " + sessionId)) {
      dbStat.execute();
    } catch (SQLException e) {
      throw new DBDatabaseException(e, session.getDataSource());
    }
  }

  @Override
  public Map<String, Object> getTerminateOptions() {
    // Map.of returns an immutable map holding only the rollback entry.
    return Map.of(PROP_ROLLBACK_TRANSACTION, true);
  }

  @Override
  public boolean canGenerateSessionReadQuery() {
    return true;
  }

  @Override
  public String generateSessionReadQuery(Map<String, Object> options) {
    // The options are ignored here, and the active-only filter is applied row by row in
    // getSessions instead.
    return "SHOW SESSION ALL";
  }
}
