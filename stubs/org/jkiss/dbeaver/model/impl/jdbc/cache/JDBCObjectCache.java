// Stand-in for the host tool's JDBCObjectCache: loads all objects of an owner with one statement, once.
package org.jkiss.dbeaver.model.impl.jdbc.cache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.cache.DBSObjectCache;

public abstract class JDBCObjectCache<OWNER extends DBSObject, OBJECT extends DBSObject> implements DBSObjectCache<OWNER, OBJECT> {

    private List<OBJECT> objects;

    protected abstract JDBCStatement prepareObjectsStatement(JDBCSession session, OWNER owner) throws SQLException;

    /**
     * A null result skips the row.
     */
    protected abstract OBJECT fetchObject(JDBCSession session, OWNER owner, JDBCResultSet resultSet) throws SQLException, DBException;

    @Override
    public List<OBJECT> getAllObjects(DBRProgressMonitor monitor, OWNER owner) throws DBException {
        if (objects == null) {
            List<OBJECT> loaded = new ArrayList<>();
            try (JDBCSession session = (JDBCSession) DBUtils.openMetaSession(monitor, owner, "Load objects of " + owner.getName());
                 JDBCPreparedStatement dbStat = (JDBCPreparedStatement) prepareObjectsStatement(session, owner);
                 JDBCResultSet dbResult = dbStat.executeQuery()) {
                // Unlike the host tool's cache, this loop never checks the monitor, so a canceled
                // load still reads every row.
                while (dbResult.next()) {
                    OBJECT object = fetchObject(session, owner, dbResult);
                    if (object != null) {
                        loaded.add(object);
                    }
                }
            } catch (SQLException e) {
                throw new DBDatabaseException(e, owner.getDataSource());
            }
            objects = loaded;
        }
        return objects;
    }

    @Override
    public OBJECT getObject(DBRProgressMonitor monitor, OWNER owner, String name) throws DBException {
        for (OBJECT object : getAllObjects(monitor, owner)) {
            if (object.getName().equals(name)) {
                return object;
            }
        }
        return null;
    }

    @Override
    public void clearCache() {
        objects = null;
    }
}
