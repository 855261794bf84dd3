/*
 * Models a Netezza table by extending the generic table with the creation date, owner and schema
 * taken from the listing row, plus storage statistics and distribution and organization keys that
 * are loaded on demand. Statistics come from one query against the catalog's
 * DEFINITION_SCHEMA._V_TABLE_STORAGE_STAT view. That query runs the first time any statistics
 * getter is called and is not repeated while the hasStatistics flag is set; refreshObject clears
 * the flag. Distribution and organization columns come from two more queries run by
 * getAdditionalInfo, guarded by the loaded flag of the inner AdditionalInfo object and by locking
 * on that object. loadReferenceInfoList lists foreign keys that reference this table, and
 * getSchemaName supplies the schema value bound into every query here.
 */
package com.renritor.db.netezza.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.ext.generic.model.ForeignKeyInfo;
import org.jkiss.dbeaver.ext.generic.model.GenericCatalog;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericTable;
import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaObject;
import org.jkiss.dbeaver.model.DBPObjectStatistics;
import org.jkiss.dbeaver.model.DBPOverloadedObject;
import org.jkiss.dbeaver.model.DBPScriptObjectExt2;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.meta.IPropertyCacheValidator;
import org.jkiss.dbeaver.model.meta.LazyProperty;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.meta.PropertyGroup;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.utils.ByteNumberFormat;
import org.jkiss.utils.CommonUtils;

/**
 * Netezza table
 */
public class NetezzaGenericTable extends GenericTable implements DBPObjectStatistics, DBPScriptObjectExt2, DBPOverloadedObject {

    /**
     * Used only to record statistics read failures at debug level.
     */
    private static final Log log = Log.getLog(NetezzaGenericTable.class);

    /**
     * isSystem calls equals on this value, so it must not be null when isSystem runs.
     */
    private String tableType;
    private Date createDate;
    private String owner;
    /**
     * Raw TABLE_SCHEM value from the listing row; getSchemaName uses it only when hideSchemas is
     * set.
     */
    private String schema;

    /**
     * Set once readStatistics has run, even if the query failed or found no row, so later getters
     * return the stored values instead of querying again.
     */
    private boolean hasStatistics;
    private int blockSize;
    private long allocatedBlocks;
    /**
     * Like the other statistics fields, this holds the raw column value of the same name from the
     * storage view.
     */
    private long allocatedBytes;
    private long allocatedAvg;
    private long usedBlocks;
    /**
     * Also returned by getStatObjectSize.
     */
    private long usedBytes;
    private long usedMin;
    private long usedMax;
    private long usedSpread;

    /**
     * True when the container is the database itself rather than a schema; the schema name then
     * comes from the stored TABLE_SCHEM column and appears in the overloaded name.
     */
    private boolean hideSchemas;

    /**
     * Final and created eagerly because it also serves as the lock that serializes loading in
     * getAdditionalInfo.
     */
    private final AdditionalInfo additionalInfo = new AdditionalInfo();

    public NetezzaGenericTable(GenericStructContainer container, String tableName, String tableType, JDBCResultSet dbResult) {
        super(container, tableName, tableType, dbResult);

        hideSchemas = container instanceof NetezzaGenericDatabase;
        this.tableType = tableType;
        // With a null result set, createDate, owner and schema stay null.
        if (dbResult != null) {
            this.createDate = JDBCUtils.safeGetTimestamp(dbResult, "CREATEDATE");
            this.owner = JDBCUtils.safeGetString(dbResult, "OWNER");
            this.schema = JDBCUtils.safeGetString(dbResult, "TABLE_SCHEM");
        }
    }

    @Override
    public String getObjectDefinitionText(DBRProgressMonitor monitor, Map<String, Object> options) throws DBException {
        return super.getObjectDefinitionText(monitor, options);
    }

    @Override
    public void addAttribute(GenericTableColumn column) {
        super.addAttribute(column);
    }

    protected boolean isCacheDDL() {
        return false;
    }

    /**
     * Only the option string "ddl.includeComments" is reported as supported; any other value,
     * including null, gives false.
     */
    public boolean supportsObjectDefinitionOption(String option) {
        return "ddl.includeComments".equals(option);
    }

    /**
     * Columns are aliased to the standard JDBC imported-key names so
     * ForeignKeyInfo.fetchColumnsInfo can read them through fkObject. Each result row becomes one
     * ForeignKeyInfo, and no rows gives an empty list.
     */
    public List<ForeignKeyInfo> loadReferenceInfoList(JDBCSession session, GenericMetaObject fkObject) throws SQLException {
        List<ForeignKeyInfo> fkInfos = new ArrayList<>();

        try (JDBCPreparedStatement dbStat = session.prepareStatement(
                "SELECT RELATION AS FKTABLE_NAME, CONSTRAINTNAME AS FK_NAME,\n" +
                        "PKDATABASE AS PKTABLE_CAT, PKSCHEMA AS PKTABLE_SCHEM, PKRELATION AS PKTABLE_NAME,\n" +
                        "DATABASE AS FKTABLE_CAT, SCHEMA AS FKTABLE_SCHEM, CONSEQ AS KEY_SEQ,\n" +
                        "UPDT_TYPE AS UPDATE_RULE, DEL_TYPE AS DELETE_RULE, DEFERRABLECONSTR AS DEFERRABILITY, REFCONSTRNAME AS PK_NAME, PKATTNAME AS PKCOLUMN_NAME, ATTNAME AS FKCOLUMN_NAME " +
                        "FROM " + DBUtils.getQuotedIdentifier(getCatalog()) + ".DEFINITION_SCHEMA._V_RELATION_KEYDATA\n" +
                        "WHERE CONTYPE='f' AND SCHEMA=? AND PKRELATION=?")) {

            // Bound in placeholder order: SCHEMA first, then PKRELATION, so rows whose referenced
            // relation is this table are selected.
            dbStat.setString(1, getSchemaName());
            dbStat.setString(2, getName());
            try (JDBCResultSet dbResult = dbStat.executeQuery()) {
                while (dbResult.next()) {
                    ForeignKeyInfo fkInfo = new ForeignKeyInfo();
                    fkInfo.fetchColumnsInfo(fkObject, dbResult);
                    fkInfos.add(fkInfo);
                }
            }
        }

        return fkInfos;
    }

    /**
     * The comparison is exact and case-sensitive against the two type strings.
     */
    public boolean isSystem() {
        return tableType.equals("SYSTEM TABLE") || tableType.equals("MANAGEMENT TABLE");
    }

    @Property(viewable = true, order = 7)
    public Date getCreateDate() {
        return createDate;
    }

    @Property(viewable = true, order = 8)
    public String getOwner() {
        return owner;
    }

    /**
     * With hideSchemas set, the stored schema value is quoted for the data source; otherwise the
     * parent schema's plain name is used. The result is bound as a query parameter in every query
     * in this class.
     */
    public String getSchemaName() {
        String schemaName;
        if (hideSchemas) {
            schemaName = DBUtils.getQuotedIdentifier(getDataSource(), schema);
        } else {
            schemaName = getSchema().getName();
        }
        return schemaName;
    }

    public boolean hasStatistics() {
        return hasStatistics;
    }

    /**
     * Does not call readStatistics, so it returns 0 until statistics have been loaded by a getter
     * or by fetchStatistics.
     */
    public long getStatObjectSize() {
        return usedBytes;
    }

    /**
     * Every statistics getter calls readStatistics first, so whichever getter runs first issues
     * the query and the rest read the cached fields.
     */
    @Property(category = "Statistics", viewable = false, order = 20, formatter = ByteNumberFormat.class)
    public int getBlockSize(DBRProgressMonitor monitor) {
        readStatistics(monitor);
        return blockSize;
    }

    @Property(category = "Statistics", viewable = false, order = 21)
    public long getAllocatedBlocks(DBRProgressMonitor monitor) {
        readStatistics(monitor);
        return allocatedBlocks;
    }

    @Property(category = "Statistics", viewable = true, order = 22, formatter = ByteNumberFormat.class)
    public long getAllocatedBytes(DBRProgressMonitor monitor) {
        readStatistics(monitor);
        return allocatedBytes;
    }

    @Property(category = "Statistics", viewable = false, order = 23, formatter = ByteNumberFormat.class)
    public long getAllocatedAvg(DBRProgressMonitor monitor) {
        readStatistics(monitor);
        return allocatedAvg;
    }

    @Property(category = "Statistics", viewable = false, order = 24)
    public long getUsedBlocks(DBRProgressMonitor monitor) {
        readStatistics(monitor);
        return usedBlocks;
    }

    @Property(category = "Statistics", viewable = true, order = 25, formatter = ByteNumberFormat.class)
    public long getUsedBytes(DBRProgressMonitor monitor) {
        readStatistics(monitor);
        return usedBytes;
    }

    @Property(category = "Statistics", viewable = false, order = 26)
    public long getUsedMin(DBRProgressMonitor monitor) {
        readStatistics(monitor);
        return usedMin;
    }

    @Property(category = "Statistics", viewable = false, order = 27)
    public long getUsedMax(DBRProgressMonitor monitor) {
        readStatistics(monitor);
        return usedMax;
    }

    @Property(category = "Statistics", viewable = false, order = 28)
    public long getUsedSpread(DBRProgressMonitor monitor) {
        readStatistics(monitor);
        return usedSpread;
    }

    /**
     * Holding the lock on additionalInfo keeps two callers from loading at once. With a null
     * monitor it returns the object as it stands, without loading.
     */
    @PropertyGroup()
    @LazyProperty(cacheValidator = AdditionalInfoValidator.class)
    public AdditionalInfo getAdditionalInfo(DBRProgressMonitor monitor) throws DBException {
        synchronized (this.additionalInfo) {
            if (!this.additionalInfo.loaded && monitor != null) {
                readAdditionalInfo(monitor);
            }
            return additionalInfo;
        }
    }

    /**
     * The cases are checked in order. An owner prefix is used when the data source enables owner
     * names and owner is non-empty; for example, owner ADMIN and table SALES give ADMIN.SALES when
     * neither needs quoting. Otherwise a schema prefix is used when hideSchemas is set, and
     * otherwise the bare name.
     */
    public String getOverloadedName() {
        if (((NetezzaDataSourceExt)getDataSource()).showOwnerNamesForTables() && CommonUtils.isNotEmpty(owner)) {
            return DBUtils.getQuotedIdentifier(getDataSource(), owner) + "." + DBUtils.getQuotedIdentifier(this);
        }
        if (hideSchemas) {
            return DBUtils.getQuotedIdentifier(getDataSource(), getSchemaName()) + "." + DBUtils.getQuotedIdentifier(this);
        }
        return this.getName();
    }

    /**
     * Reports the lazy property as cached once loading has finished, so the framework can tell
     * whether reading it would need a query.
     */
    public static class AdditionalInfoValidator implements IPropertyCacheValidator<NetezzaGenericTable> {
        @Override
        public boolean isPropertyCached(NetezzaGenericTable object, Object propertyId)
        {
            return object.additionalInfo.isLoaded();
        }
    }

    public class AdditionalInfo {
        /**
         * Volatile because the validator reads it without taking the lock that getAdditionalInfo
         * holds while loading.
         */
        volatile boolean loaded = false;

        private String distributeOn;
        private String organizedOn;

        boolean isLoaded() {
            return loaded;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        @Property(viewable = false, editable = true, order = 90)
        public String getDistributeOn() {
            return distributeOn;
        }

        @Property(viewable = false, editable = true, order = 95)
        public String getOrganizedOn() {
            return organizedOn;
        }

        public void setOrganizedOn(String organizedOn) {
            this.organizedOn = organizedOn;
        }

        public void setDistributeOn(String distributeOn) {
            this.distributeOn = distributeOn;
        }
    }

    /**
     * For a table that is not yet persisted, the object is marked loaded without querying.
     * Otherwise the organize query and then the distribution query run in one meta session,
     * reported as two progress units. An SQLException is wrapped in a DBCException and leaves
     * loaded false.
     */
    private void readAdditionalInfo(DBRProgressMonitor monitor) throws DBCException {
        if (!isPersisted()) {
            additionalInfo.loaded = true;
            return;
        }
        monitor.beginTask("Selecting AdditionalInfo", 2);

        try (JDBCSession session = (JDBCSession) DBUtils.openMetaSession(monitor, this, "Read Table Details")) {
            monitor.subTask("Selecting organizedOn");
            String sql = getDistOrgInfoTableQuery("_V_TABLE_ORGANIZE_COLUMN");
            try (JDBCPreparedStatement stmt = session.prepareStatement(sql)) {
                stmt.setString(1, getName());
                stmt.setString(2, getSchemaName());
                try (JDBCResultSet dbResult = stmt.executeQuery()) {
                    String organize = getAttributeFromResultSet(dbResult);
                    // An empty string means no rows were returned, so organizedOn becomes null.
                    if (organize.isEmpty()) {
                        additionalInfo.organizedOn = null;
                    } else {
                        additionalInfo.organizedOn = organize;
                    }
                }
            } catch (SQLException e) {
                throw new DBCException(e, session.getExecutionContext());
            }
            monitor.worked(1);
            // Returning here still runs monitor.done in the finally block, but loaded stays false,
            // so the next call reruns both queries.
            if (monitor.isCanceled()) {
                return;
            }
            monitor.subTask("Selecting distributeOn");
            sql = getDistOrgInfoTableQuery("_V_TABLE_DIST_MAP");
            try (JDBCPreparedStatement stmt = session.prepareStatement(sql)) {
                stmt.setString(1, getName());
                stmt.setString(2, getSchemaName());
                try (JDBCResultSet dbResult = stmt.executeQuery()) {
                    String distr = getAttributeFromResultSet(dbResult);
                    // When the distribution view has no rows for the table, the value shown is the
                    // literal RANDOM.
                    if (distr.isEmpty()) {
                        additionalInfo.distributeOn = "RANDOM";
                    } else {
                        additionalInfo.distributeOn= distr;
                    }
                }
            } catch (SQLException e) {
                throw new DBCException(e, session.getExecutionContext());
            }
            monitor.worked(1);
        } finally {
            monitor.done();
        }
        additionalInfo.loaded = true;
    }

    /**
     * The catalog prefix is added only when a catalog exists. For example, catalog DB1 and
     * _V_TABLE_DIST_MAP give SELECT ATTNAME FROM DB1.DEFINITION_SCHEMA._V_TABLE_DIST_MAP WHERE
     * TABLENAME = ? AND SCHEMA = ?. Because of this placeholder order, callers bind the table name
     * before the schema.
     */
    private String getDistOrgInfoTableQuery(String sysTableName) {
        StringBuilder sql = new StringBuilder(256);
        sql.append("SELECT ATTNAME FROM ");
        GenericCatalog catalog = getCatalog();
        if (catalog != null) {
            sql.append(DBUtils.getQuotedIdentifier(catalog)).append(".");
        }
        sql.append("DEFINITION_SCHEMA.");
        sql.append(sysTableName).append(" WHERE TABLENAME = ? AND SCHEMA = ?");
        return sql.toString();
    }

    /**
     * Joins ATTNAME across all rows in result order with ", " between them; rows A and B give "A,
     * B", and no rows give an empty string.
     */
    private String getAttributeFromResultSet(JDBCResultSet dbResult) throws SQLException {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        while (dbResult.next()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(JDBCUtils.safeGetString(dbResult, "ATTNAME"));
        }
        return sb.toString();
    }

    /**
     * Any exception, including a failure to open the session, is logged and swallowed. The finally
     * block sets hasStatistics, so a failure is not retried until refreshObject clears it. Only
     * the first result row is read.
     */
    private void readStatistics(DBRProgressMonitor monitor) {
        if (hasStatistics) {
            return;
        }
        try (DBCSession session = DBUtils.openMetaSession(monitor, this, "Read table statistics")) {
            try (JDBCPreparedStatement dbStat = ((JDBCSession) session).prepareStatement(
                    "SELECT * from " + DBUtils.getQuotedIdentifier(getCatalog()) + ".DEFINITION_SCHEMA._V_TABLE_STORAGE_STAT" + " WHERE SCHEMA=? AND TABLENAME=?"
            )) {
                dbStat.setString(1, getSchemaName());
                dbStat.setString(2, getName());
                try (JDBCResultSet dbResult = dbStat.executeQuery()) {
                    if (dbResult.next()) {
                        fetchStatistics(dbResult);
                    }
                }
            }
        } catch (Exception e) {
            log.debug("Error reading table statistics", e);
        } finally {
            hasStatistics = true;
        }
    }

    /**
     * Sets hasStatistics itself, so once this has been called from anywhere, readStatistics skips
     * its query.
     */
    void fetchStatistics(JDBCResultSet dbResult) throws SQLException {
        blockSize = JDBCUtils.safeGetInt(dbResult, "BLOCK_SIZE");
        allocatedBlocks = JDBCUtils.safeGetLong(dbResult, "ALLOCATED_BLOCKS");
        allocatedBytes = JDBCUtils.safeGetLong(dbResult, "ALLOCATED_BYTES");
        allocatedAvg = JDBCUtils.safeGetLong(dbResult, "ALLOCATED_AVG");
        usedBlocks = JDBCUtils.safeGetLong(dbResult, "USED_BLOCKS");
        usedBytes = JDBCUtils.safeGetLong(dbResult, "USED_BYTES");
        usedMin = JDBCUtils.safeGetLong(dbResult, "USED_MIN");
        usedMax = JDBCUtils.safeGetLong(dbResult, "USED_MAX");
        usedSpread = JDBCUtils.safeGetLong(dbResult, "USED_SPREAD");

        hasStatistics = true;
    }

    /**
     * Clearing hasStatistics makes the next statistics getter query again. additionalInfo.loaded
     * is not reset here.
     */
    @Override
    public synchronized DBSObject refreshObject(DBRProgressMonitor monitor) throws DBException {
        hasStatistics = false;
        return super.refreshObject(monitor);
    }

}
