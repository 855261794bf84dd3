/*
 * Holds one row of the server's session list as a snapshot with no setters, filling each field in
 * the constructor from the current result-set row. Getters marked @Property are shown as columns
 * in their order values, and the others are plain accessors. The session id becomes the key for
 * altering or dropping the session. Equality rests on the process id and database name.
 */
package com.renritor.db.netezza.model.session;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Objects;

import org.jkiss.dbeaver.model.admin.sessions.AbstractServerSession;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.utils.CommonUtils;

/**
 * Represents Netezza running or stopped session. The NetezzaSession POJO got as part of {@link
 * NetezzaSessionManager}
 *
 * @see NetezzaSessionManager
 */
public class NetezzaSession extends AbstractServerSession {
  private long sid;

  private final long pid;

  private String userName;

  private final String dbName;

  private String schema;
  private String type;

  private Date connectTime;

  private String state;

  private String briefSqlText;

  private String priorityName;

  private long clientPid;

  private String clientIp;

  private String clientOsUsername;

  /**
   * Reads each field by column name from the row the cursor points at, so the caller must already
   * have called next(). The names match the columns that NetezzaSessionManager reads from SHOW
   * SESSION ALL.
   */
  public NetezzaSession(ResultSet dbResult) {
    this.sid = JDBCUtils.safeGetLong(dbResult, "SESSION_ID");
    this.pid = JDBCUtils.safeGetLong(dbResult, "PID");
    this.userName = JDBCUtils.safeGetString(dbResult, "USERNAME");
    this.dbName = JDBCUtils.safeGetString(dbResult, "DBNAME");
    this.schema = JDBCUtils.safeGetString(dbResult, "SCHEMA");
    this.type = JDBCUtils.safeGetString(dbResult, "TYPE");
    this.connectTime = JDBCUtils.safeGetTimestamp(dbResult, "CONNECT_TIME");
    this.state = JDBCUtils.safeGetString(dbResult, "SESSION_STATE_NAME");
    this.briefSqlText = JDBCUtils.safeGetString(dbResult, "SQLTEXT");
    this.priorityName = JDBCUtils.safeGetString(dbResult, "PRIORITY_NAME");
    this.clientPid = JDBCUtils.safeGetLong(dbResult, "CLIENT_PID");
    this.clientIp = JDBCUtils.safeGetString(dbResult, "CLIENT_IP");
    this.clientOsUsername = JDBCUtils.safeGetString(dbResult, "CLIENT_OS_USERNAME");
  }

  @Property(viewable = true, order = 1)
  public long getSid() {
    return sid;
  }

  @Property(viewable = true, order = 2)
  public long getPid() {
    return pid;
  }

  @Property(viewable = true, order = 3)
  public String getUserName() {
    return userName;
  }

  // session database
  @Property(viewable = true, order = 4)
  public String getDbName() {
    return dbName;
  }

  // session schema
  @Property(viewable = true, order = 5)
  public String getSchema() {
    return schema;
  }

  @Property(viewable = true, order = 6)
  public Date getConnectTime() {
    return connectTime;
  }

  @Property(viewable = true, order = 7)
  public String getState() {
    return state;
  }

  @Property(viewable = true, order = 8)
  public String getBriefSqlText() {
    // Long statements are cut for display: a text of 80 characters becomes its first 50 plus "
    // ...", while text of 50 or fewer characters, or null, is returned unchanged. getActiveQuery
    // still returns the full text.
    if (briefSqlText != null && briefSqlText.length() > 50) {
      return CommonUtils.truncateString(briefSqlText, 50) + " ...";
    } else {
      return briefSqlText;
    }
  }

  @Override
  public String getActiveQuery() {
    return briefSqlText;
  }

  @Override
  public String getSessionId() {
    // The id is returned as text. NetezzaSessionManager.alterSession accepts only digit strings,
    // which this yields for any id of zero or more.
    return String.valueOf(sid);
  }

  public String getType() {
    return type;
  }

  public String getPriorityName() {
    return priorityName;
  }

  public long getClientPid() {
    return clientPid;
  }

  public String getClientIp() {
    return clientIp;
  }

  public String getClientOsUsername() {
    return clientOsUsername;
  }

  @Override
  public String toString() {
    // For example, session 12 in database SALES prints as "12@SALES", and a null or empty database
    // name prints as just "12".
    if (!CommonUtils.isEmpty(dbName)) {
      return sid + "@" + dbName;
    } else {
      return String.valueOf(sid);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    NetezzaSession that = (NetezzaSession) o;
    // Identity uses the process id and database name, not the session id. hashCode uses the same
    // two fields, so equal sessions hash alike.
    return pid == that.pid && Objects.equals(dbName, that.dbName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(pid, dbName);
  }
}
