/*
 * Represents a Netezza schema with its id, owner and creation date, and builds its tables through
 * NetezzaTableCache. Statistics for all its tables are read in one pass over the catalog's
 * _V_TABLE_STORAGE_STAT view, each row going to the matching NetezzaGenericTable, while the
 * session's catalog is switched to this schema's database and restored afterwards. A volatile flag
 * marks the pass as done until refreshObject or a forced refresh allows another.
 */
package com.renritor.db.netezza.model;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.ext.generic.model.GenericCatalog;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.TableCache;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBPNamedObject;
import org.jkiss.dbeaver.model.DBPObjectStatisticsCollector;
import org.jkiss.dbeaver.model.DBPQualifiedObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSEntity;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.utils.CommonUtils;

/**
 * Netezza generic schema.
 */

public class NetezzaGenericSchema extends GenericSchema implements DBPObjectStatisticsCollector, DBPQualifiedObject
{
    private static final Log log = Log.getLog(NetezzaGenericSchema.class);
    /**
     * getName returns this field, which setName can change; it starts equal to the name given to
     * the superclass.
     */
    private String name;
    private long schemaId;
    private String owner;
    private Date createDate;

    public NetezzaGenericSchema(GenericDataSource dataSource, GenericCatalog catalog, String schemaName, long schemaId, String owner, Date createDate) {
        super(dataSource, catalog, schemaName);
        this.name = schemaName;
        this.schemaId = schemaId;
        this.owner = owner;
        this.createDate = createDate;
    }

    /**
     * This form leaves schemaId 0 and owner and createDate null.
     */
    public NetezzaGenericSchema(GenericDataSource dataSource, GenericCatalog catalog, String schemaName) {
        super(dataSource, catalog, schemaName);
        this.name = schemaName;
    }

    @Property(viewable = true, order = 1)
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public TableCache createTableCache(GenericDataSource datasource) {
        return new NetezzaTableCache(datasource);
    }

    @Property(viewable = false)
    public long getSchemaId() {
        return schemaId;
    }

    @Property(viewable = true)
    public String getOwner() {
        return owner;
    }

    @Property(viewable = false)
    public Date getCreateDate() {
        return createDate;
    }
    // Statistics

    private volatile boolean hasStatistics;

    /**
     * hasStatistics is volatile because it is read here without a lock but written by
     * collectObjectStatistics and the synchronized refreshObject.
     */
    @Override
    public boolean isStatisticsCollected() {
        return hasStatistics;
    }

    @Override
    public void collectObjectStatistics(DBRProgressMonitor monitor, boolean totalSizeOnly, boolean forceRefresh) throws DBException {
        // Only a forced refresh repeats a pass that has already run.
        if (hasStatistics && !forceRefresh) {
            return;
        }

        GenericCatalog catalog = getCatalog();
        if (catalog == null) {
            throw new DBCException("No catalog!");
        }

        JDBCSession session = (JDBCSession) DBUtils.openMetaSession(monitor, this, "Load table status");
        try {
            // When the session is already on this catalog, or the catalog has no name,
            // curSessionCatalog becomes null so the finally block restores nothing.
            String curSessionCatalog = session.getCatalog();
            if (catalog.getName() != null && !CommonUtils.equalObjects(curSessionCatalog, catalog.getName())) {
                session.setCatalog(catalog.getName());
            } else {
                curSessionCatalog = null;
            }
            try (JDBCPreparedStatement dbStat = session.prepareStatement("SELECT * from " + DBUtils.getQuotedIdentifier(getCatalog()) + ".DEFINITION_SCHEMA._V_TABLE_STORAGE_STAT WHERE SCHEMA=?")) {
            dbStat.setString(1, getName());
                try (JDBCResultSet dbResult = dbStat.executeQuery()) {
                    while (dbResult.next()) {
                        String tableName = dbResult.getString("TABLENAME");
                        // Rows for tables that are not found or are not NetezzaGenericTable
                        // instances are skipped.
                        GenericTableBase table = getTable(monitor, tableName);
                        if (table instanceof NetezzaGenericTable) {
                            ((NetezzaGenericTable) table).fetchStatistics(dbResult);
                        }
                    }
                }
            } finally {
                if (curSessionCatalog != null) {
                    try {
                        // A failed restore is only logged at debug level, so it does not replace
                        // the query's result or error.
                        session.setCatalog(curSessionCatalog);
                    } catch (Exception e) {
                        log.debug(e);
                    }
                }
            }
        } catch (SQLException e) {
            throw new DBCException("Error reading table statistics", e);
        } finally {
            // The flag is set even when the query fails, so a failed pass is not retried until
            // refreshObject runs or forceRefresh is passed.
            hasStatistics = true;
            session.close();
        }

    }

    @Override
    public synchronized DBSObject refreshObject(DBRProgressMonitor monitor) throws DBException {
        // Clearing the flag lets the next collectObjectStatistics call query again.
        this.hasStatistics = false;
        return super.refreshObject(monitor);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<NetezzaGenericTable> getPhysicalTables(DBRProgressMonitor monitor) throws DBException {
        // The unchecked cast relies on the cache from createTableCache holding NetezzaGenericTable
        // objects; elements are not checked here, so a wrong element fails only when a caller
        // reads it.
        return (List<NetezzaGenericTable>) super.getPhysicalTables(monitor);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<NetezzaGenericTable> getTables(DBRProgressMonitor monitor) throws DBException {
        return (List<NetezzaGenericTable>) super.getTables(monitor);
    }

    public Class<? extends DBSEntity> getPrimaryChildType(DBRProgressMonitor monitor) throws DBException
    {
        return NetezzaGenericTable.class;
    }

    public String getFullyQualifiedName(DBPEvaluationContext context)
    {
        // Built from the catalog and then the schema, e.g. database DB and schema ADMIN give
        // DB.ADMIN, each part quoted as the data source requires.
        return DBUtils.getFullQualifiedName(getDataSource(), new DBPNamedObject[]{getCatalog(), this});
    }
}
