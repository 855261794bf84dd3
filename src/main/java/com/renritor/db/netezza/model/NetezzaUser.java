/*
 * Models one Netezza database user as a browsable object whose own attributes come from one
 * result-set row and whose children are the tables and views that user owns. The constructor
 * copies account attributes such as owner, validity, limits, timeouts, priorities and the password
 * flag from the current row, and the annotated getters show them in a fixed order, with some
 * marked editable. Children load lazily through an inner JDBC object cache that queries the parent
 * database's definition schema by the user's name. refreshObject only empties that cache, so the
 * next child request queries again.
 */
package com.renritor.db.netezza.model;

import java.sql.SQLException;
import java.util.Collection;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.model.DBPRefreshableObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.access.DBAUser;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.impl.jdbc.cache.JDBCObjectCache;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSStructContainer;
import org.jkiss.utils.CommonUtils;

/**
 * Netezza User Instance
 *
 */
public class NetezzaUser implements DBAUser, DBSStructContainer, DBPRefreshableObject {

    /**
     * Not final: setUserName can change it, and the tables cache binds the current value as the
     * owner every time it queries, so after a rename the cached children stay as they are until
     * refreshObject clears them.
     */
    private String userName;
    private final NetezzaDataSourceExt dataSource;
    private final NetezzaGenericDatabase database;

    /**
     * Filled from the DEF_PRIORITY and MAX_PRIORITY column text through CommonUtils.valueOf, which
     * matches that text against these constant names.
     */
    public enum PriorityType {
        CRITICAL, HIGH, NORMAL, LOW, NONE
    }

    private String owner;
    private java.util.Date validUntil;
    private java.util.Date createDate;
    private long rowLimit;
    private long sessionTimeout;
    private long queryTimeout;
    private long sysID;
    private long passwordExpiry;
    private PriorityType defPriority;
    private PriorityType maxPriority;
    private boolean expirePassword;
    /**
     * Never read from the result set and not annotated as a property, so it holds a value only
     * after setUserPassword is called.
     */
    private String userPassword;

    /**
     * One cache per user instance; it keeps the owned tables and views after the first load until
     * refreshObject clears it.
     */
    private final NetezzaUserTablesCache netezzaUserTablesCache = new NetezzaUserTablesCache();

    /**
     * dbResult may be null, and then only the name, data source and database are set: the dates
     * and priorities stay null, the numbers stay 0 and expirePassword stays false. Otherwise
     * columns are read by name from whatever row the caller has already positioned the result set
     * on.
     */
    public NetezzaUser(String userName, NetezzaDataSourceExt dataSource, NetezzaGenericDatabase database, JDBCResultSet dbResult) {
        this.userName = userName;
        this.dataSource = dataSource;
        this.database = database;

        if (dbResult != null) {
            this.owner = JDBCUtils.safeGetString(dbResult, "OWNER");
            this.validUntil = JDBCUtils.safeGetTimestamp(dbResult, "VALIDUNTIL");
            this.createDate = JDBCUtils.safeGetTimestamp(dbResult, "CREATEDATE");

            this.rowLimit = JDBCUtils.safeGetLong(dbResult, "ROWLIMIT");
            this.sessionTimeout = JDBCUtils.safeGetLong(dbResult, "SESSIONTIMEOUT");
            this.queryTimeout = JDBCUtils.safeGetLong(dbResult, "QUERYTIMEOUT");
            this.sysID = JDBCUtils.safeGetLong(dbResult, "USESYSID");
            this.passwordExpiry = JDBCUtils.safeGetLong(dbResult, "PWD_EXPIRY");
            this.defPriority = CommonUtils.valueOf(PriorityType.class, JDBCUtils.safeGetString(dbResult, "DEF_PRIORITY"));
            this.maxPriority = CommonUtils.valueOf(PriorityType.class, JDBCUtils.safeGetString(dbResult, "MAX_PRIORITY"));
            // The PWD_INVALID column backs the expirePassword flag.
            this.expirePassword = JDBCUtils.safeGetBoolean(dbResult, "PWD_INVALID");
        }
    }

    @Override
    public NetezzaGenericDatabase getParentObject() {
        return database;
    }

    @Override
    public NetezzaDataSourceExt getDataSource() {
        return dataSource;
    }

    /**
     * The order values 1 to 12 set the column order in the property view; only the properties
     * marked updatable and editable have matching setters.
     */
    @Property(viewable = true, order = 1)
    public String getName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Property(viewable = true, order = 2)
    public String getOwner() {
        return owner;
    }

    @Property(viewable = true, order = 3)
    public java.util.Date getValidUntil() {
        return validUntil;
    }

    @Property(viewable = true, order = 4)
    public java.util.Date getCreateDate() {
        return createDate;
    }

    @Property(viewable = true, updatable = true, editable = true, order = 5)
    public long getRowLimit() {
        return rowLimit;
    }

    public void setRowLimit(long rowLimit) {
        this.rowLimit = rowLimit;
    }

    @Property(viewable = true, updatable = true, editable = true, order = 6)
    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(long sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    @Property(viewable = true, updatable = true, editable = true, order = 7)
    public long getQueryTimeout() {
        return queryTimeout;
    }

    public void setQueryTimeout(long queryTimeout) {
        this.queryTimeout = queryTimeout;
    }

    @Property(viewable = true, order = 8)
    public long getSysID() {
        return sysID;
    }

    @Property(viewable = true, order = 9)
    public long getPasswordExpiry() {
        return passwordExpiry;
    }

    @Property(viewable = true, updatable = true, editable = true, order = 10)
    public PriorityType getDefPriority() {
        return defPriority;
    }

    public void setDefPriority(PriorityType defPriority) {
        this.defPriority = defPriority;
    }

    @Property(viewable = true, updatable = true, editable = true, order = 11)
    public PriorityType getMaxPriority() {
        return maxPriority;
    }

    public void setMaxPriority(PriorityType maxPriority) {
        this.maxPriority = maxPriority;
    }

    @Property(viewable = true, order = 12)
    public boolean isExpirePassword() {
        return expirePassword;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean isPersisted() {
        // Always true, because instances are built from existing catalog rows rather than created
        // as new objects.
        return true;
    }

    @Override
    public Collection<? extends DBSObject> getChildren(DBRProgressMonitor monitor) throws DBException {
        // The cache runs the owner query on first use, through prepareObjectsStatement and
        // fetchObject, and later calls return what it already holds.
        return netezzaUserTablesCache.getAllObjects(monitor, this);
    }

    @Override
    public DBSObject getChild(DBRProgressMonitor monitor, String childName) throws DBException {
        return netezzaUserTablesCache.getObject(monitor, this, childName);
    }

    @Override
    public Class<? extends DBSObject> getPrimaryChildType(DBRProgressMonitor monitor) throws DBException {
        // Reports the table class even though the cache also holds views that resolve to other
        // GenericTableBase types.
        return NetezzaGenericTable.class;
    }

    @Override
    public void cacheStructure(DBRProgressMonitor monitor, int scope) throws DBException {
        // Ignores scope and simply preloads the owned tables and views.
        this.netezzaUserTablesCache.getAllObjects(monitor, this);
    }

    @Override
    public DBSObject refreshObject(DBRProgressMonitor monitor) throws DBException {
        // Only the children are dropped; the attributes read in the constructor are not read
        // again, and the same instance is returned.
        this.netezzaUserTablesCache.clearCache();
        return this;
    }

    /**
     * Non-static so it can reach NetezzaUser.this; the methods use the outer instance instead of
     * their netezzaUser parameter.
     */
    private class NetezzaUserTablesCache extends JDBCObjectCache<NetezzaUser, GenericTableBase> {

        @Override
        protected JDBCStatement prepareObjectsStatement(JDBCSession session, NetezzaUser netezzaUser) throws SQLException {
            // Tables and views owned by this user
            String sql = "SELECT VT.TABLENAME AS TABLE_NAME, VT.SCHEMA AS TABLE_SCHEM\n" +
                            "\tFROM " + DBUtils.getQuotedIdentifier(NetezzaUser.this.getParentObject()) +".DEFINITION_SCHEMA._V_TABLE VT \n" +
                            "\tWHERE VT.OWNER=?\n" +
                "UNION ALL\n" +
                "SELECT VV.VIEWNAME AS TABLE_NAME, VV.SCHEMA AS TABLE_SCHEM\n" +
                            "\tFROM " + DBUtils.getQuotedIdentifier(NetezzaUser.this.getParentObject()) +".DEFINITION_SCHEMA._V_VIEW VV\n" +
                            "\tWHERE VV.OWNER=?";

            // The database name is placed into the SQL as a quoted identifier, so the database
            // name stays a single identifier even if it contains special characters, while the
            // owner goes in through bind parameters.
            JDBCPreparedStatement dbStat = session.prepareStatement(sql);
            // There are two placeholders, one in the _V_TABLE branch and one in the _V_VIEW
            // branch, and both take the same user name.
            dbStat.setString(1, NetezzaUser.this.getName());
            dbStat.setString(2, NetezzaUser.this.getName());
            return dbStat;
        }

        @Override
        protected GenericTableBase fetchObject(JDBCSession session, NetezzaUser netezzaUser, JDBCResultSet resultSet) throws SQLException, DBException {
            // Returns an existing table object from the database model rather than building a new
            // one. It returns null when the name is empty or when the schema or child cannot be
            // found.
            String tableName = JDBCUtils.safeGetString(resultSet, "TABLE_NAME");
            if (CommonUtils.isNotEmpty(tableName)) {
                DBRProgressMonitor monitor = session.getProgressMonitor();
                String schemaName = JDBCUtils.safeGetString(resultSet, "TABLE_SCHEM");
                if (CommonUtils.isNotEmpty(schemaName)) {
                    // Schema-qualified row: for example TABLE_SCHEM=ADMIN and TABLE_NAME=ORDERS
                    // resolves to getSchema("ADMIN") and then getTable("ORDERS").
                    GenericSchema schema =  NetezzaUser.this.getParentObject().getSchema(monitor, schemaName);
                    if (schema != null) {
                        return schema.getTable(monitor, tableName);
                    }
                } else {
                    // Row with no schema: the name is looked up directly among the database's
                    // children, and a match is kept only if it is a GenericTableBase.
                    DBSObject child = NetezzaUser.this.getParentObject().getChild(monitor, tableName);
                    if (child instanceof GenericTableBase) {
                        return (GenericTableBase) child;
                    }
                }
            }
            return null;
        }
    }
}
