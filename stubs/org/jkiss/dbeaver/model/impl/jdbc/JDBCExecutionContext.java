// Stand-in for the host tool's JDBCExecutionContext: one open JDBC connection of a data source.
package org.jkiss.dbeaver.model.impl.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCTransactionManager;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class JDBCExecutionContext implements DBCExecutionContext, DBCTransactionManager {

    private final JDBCDataSource dataSource;
    private final Connection connection;

    public JDBCExecutionContext(JDBCDataSource dataSource, Connection connection) {
        this.dataSource = dataSource;
        this.connection = connection;
    }

    @Override
    public JDBCDataSource getDataSource() {
        return dataSource;
    }

    public Connection getConnectionOrNull() {
        return connection;
    }

    public JDBCSession openSession(DBRProgressMonitor monitor, DBCExecutionPurpose purpose, String task) {
        // Purpose and task are dropped here; the host tool's session keeps both.
        return new JDBCSession(this, monitor);
    }

    @Override
    public boolean isAutoCommit() throws DBCException {
        try {
            return connection.getAutoCommit();
        } catch (SQLException e) {
            throw new DBCException(e, this);
        }
    }

    @Override
    public void commit(DBCSession session) throws DBCException {
        try {
            connection.commit();
        } catch (SQLException e) {
            throw new DBCException(e, this);
        }
    }
}
