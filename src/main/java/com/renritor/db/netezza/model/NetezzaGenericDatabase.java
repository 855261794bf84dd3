/*
 * Represents a Netezza database as a catalog that also holds users. Its children are its schemas,
 * or its tables when it has no schemas, merged with users that NetezzaUserCache loads from the
 * database's _V_USER view, and getChild searches those kinds in a fixed order. Storage sizes come
 * from one grouped query run the first time a size getter is called and are kept in three fields.
 * refreshObject empties the user cache so users are read again on next access.
 */
package com.renritor.db.netezza.model;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.ext.generic.model.GenericCatalog;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.TableCache;
import org.jkiss.dbeaver.model.DBPObjectStatistics;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.impl.jdbc.cache.JDBCObjectCache;
import org.jkiss.dbeaver.model.meta.Association;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.utils.ByteNumberFormat;
import org.jkiss.utils.CommonUtils;

/**
 * Netezza generic database object.
 */

public class NetezzaGenericDatabase extends GenericCatalog implements DBPObjectStatistics
{
    private static final Log log = Log.getLog(NetezzaGenericDatabase.class);

    /**
     * The three sizes stay null until readStatistics gets a row; a null databaseSize is what
     * hasStatistics treats as not yet read.
     */
    private Long databaseFullSize;
    private Long databaseSize;
    private Long databaseFreeSize;
    /**
     * One cache per database instance, also reached by NetezzaUserManager through getUserCache.
     */
    private final NetezzaUserCache userCache = new NetezzaUserCache();

    public NetezzaGenericDatabase(GenericDataSource dataSource, String catalogName) {
        super(dataSource, catalogName);
    }

    @Override
    public Collection<GenericSchema> getSchemaList(DBRProgressMonitor monitor) throws DBException {
        return super.getSchemaList(monitor);
    }

    @Override
    public Collection<? extends DBSObject> getChildren(DBRProgressMonitor monitor) throws DBException {
        // Users are loaded through the cache on every call, whether or not the database has
        // schemas.
        List<NetezzaUser> userList = userCache.getAllObjects(monitor, this);
        Collection<GenericSchema> schemas = getSchemas(monitor);
        if (!CommonUtils.isEmpty(schemas)) {
            // With schemas, schemas come first and users follow; without, users come first and
            // tables follow.
            return Stream.concat(schemas.stream(), userList.stream())
                    .collect(Collectors.toList());
        }
        else {
            // No schemas - merge users and tables
            List<? extends GenericTableBase> tables = getTables(monitor);
            return Stream.concat(userList.stream(), tables.stream())
                    .collect(Collectors.toList());
        }
    }

    @Override
    public DBSObject getChild(DBRProgressMonitor monitor, String childName) throws DBException {
        // Lookup order is schema, then user, then table, so a schema and a user sharing a name
        // resolve to the schema; schemas are checked only when the database has any.
        if (!CommonUtils.isEmpty(getSchemas(monitor))) {
            GenericSchema schema = getSchema(monitor, childName);
            if (schema != null) {
                return schema;
            }
        }
        NetezzaUser user = userCache.getObject(monitor, this, childName);
        if (user != null) {
            return user;
        }
        return getTable(monitor, childName);
    }

    @Override
    public TableCache createTableCache(GenericDataSource datasource) {
        return new NetezzaTableCache(datasource);
    }

    @Association
    public List<NetezzaUser> getUsers(DBRProgressMonitor monitor) throws DBException {
        return userCache.getAllObjects(monitor, this);
    }

    @Association
    public NetezzaUser getUser(DBRProgressMonitor monitor, String userName) throws DBException {
        return userCache.getObject(monitor, this, userName);
    }

    public NetezzaUserCache getUserCache() {
        return userCache;
    }

    @Property(viewable = false, order = 3, category = "Statistics", formatter = ByteNumberFormat.class)
    public Long getDatabaseSize(DBRProgressMonitor monitor) {
        // Each size getter triggers the read; after a successful read the stored values come back
        // without a query.
        readStatistics(monitor);
        return databaseSize;
    }

    @Property(viewable = false, order = 4, category = "Statistics", formatter = ByteNumberFormat.class)
    public Long getDatabaseFullSize(DBRProgressMonitor monitor) {
        readStatistics(monitor);
        return databaseFullSize;
    }

    @Property(viewable = false, order = 5, category = "Statistics", formatter = ByteNumberFormat.class)
    public Long getDatabaseFreeSize(DBRProgressMonitor monitor) {
        readStatistics(monitor);
        return databaseFreeSize;
    }

    // Statistics

    @Override
    public boolean hasStatistics() {
        // False until a query has set databaseSize, and also after a query that returned no row or
        // a null USEDSPACE, in which case the next getter runs the query again.
        return databaseSize != null;
    }

    @Override
    public long getStatObjectSize() {
        // Reports 0 when statistics have not been read.
        return databaseSize == null ? 0 : databaseSize;
    }

    private void readStatistics(DBRProgressMonitor monitor) {
        if (hasStatistics()) {
            return;
        }

        try (DBCSession session = DBUtils.openMetaSession(monitor, this, "Read database statistics")) {
            // Sums allocated and used bytes over the named database's objects and derives free
            // space from the two aliases; grouping by database name gives at most one row per
            // name.
            try (JDBCPreparedStatement dbStat = ((JDBCSession)session).prepareStatement(
                "SELECT\n" +
                            "\to.dbname AS DATABASENAME,\n" +
                            "\tSUM(z.ALLOCATED_BYTES) AS ALLOCATESPACE,\n" +
                            "\tSUM(z.Used_BYTES) AS USEDSPACE,\n" +
                            "\t(ALLOCATESPACE-USEDSPACE) AS FREESPACE\n" +
                            "FROM\n" +
                            "\tSYSTEM.DEFINITION_SCHEMA._V_SYS_OBJECT_STORAGE_SIZE z\n" +
                            "JOIN _v_object_data o ON\n" +
                            "\to.objid = z.tblid\n" +
                            "WHERE DATABASENAME = ?\n" +
                            "GROUP BY\n" +
                            "\to.dbname"
            ))
            {
                dbStat.setString(1, getName());
                try (JDBCResultSet dbResult = dbStat.executeQuery()) {
                    // If the database has no stored objects no row comes back and the fields stay
                    // null.
                    if (dbResult.next()) {
                        fetchStatistics(dbResult);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged, not thrown, so the size getters then return null.
            log.error("Error reading database statistics", e);
        }
    }

    void fetchStatistics(JDBCResultSet dbResult) throws SQLException {
        // For 1000 allocated and 600 used bytes this sets full size 1000, size 600 and free size
        // 400.
        databaseFullSize = JDBCUtils.safeGetLong(dbResult, "ALLOCATESPACE");
        databaseSize = JDBCUtils.safeGetLong(dbResult, "USEDSPACE");
        databaseFreeSize = JDBCUtils.safeGetLong(dbResult, "FREESPACE");
    }

    @Override
    public DBSObject refreshObject(DBRProgressMonitor monitor) throws DBException {
        // Clearing first makes the next users request reload from _V_USER instead of returning the
        // old list.
        userCache.clearCache();
        return super.refreshObject(monitor);
    }

    private static class NetezzaUserCache extends JDBCObjectCache<NetezzaGenericDatabase, NetezzaUser> {
        @NotNull
        @Override
        protected JDBCStatement prepareObjectsStatement(JDBCSession session, NetezzaGenericDatabase database) throws SQLException {
            // Users are read through this database's own DEFINITION_SCHEMA, with the database name
            // quoted.
            return session.prepareStatement("SELECT * FROM " + DBUtils.getQuotedIdentifier(database) + ".DEFINITION_SCHEMA._V_USER");
        }

        @Override
        protected NetezzaUser fetchObject(@NotNull JDBCSession session, @NotNull NetezzaGenericDatabase database, @NotNull JDBCResultSet resultSet) {
            String userName = JDBCUtils.safeGetString(resultSet, "USERNAME");
            // A row with a null or empty USERNAME yields null and no user; other rows are handed
            // whole to the NetezzaUser constructor.
            if (!CommonUtils.isEmpty(userName)) {
                return new NetezzaUser(userName,(NetezzaDataSourceExt) database.getDataSource(), database, resultSet);
            } else {
                return null;
            }
        }
    }
}
