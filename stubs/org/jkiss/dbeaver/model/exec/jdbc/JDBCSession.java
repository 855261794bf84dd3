// Stand-in for the host tool's JDBCSession: hands out the context connection's statements as JDBC* proxies.
package org.jkiss.dbeaver.model.exec.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCDataSource;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCExecutionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Hands out the context connection's statements and metadata as proxies that call the same-named
 * java.sql method on the driver object (next for nextRow), rethrow the driver's own exception and
 * wrap any ResultSet returned, so query results arrive as JDBCResultSet; close leaves the
 * connection open.
 */
public class JDBCSession implements DBCSession {

    private final JDBCExecutionContext context;
    private final DBRProgressMonitor monitor;

    public JDBCSession(JDBCExecutionContext context, DBRProgressMonitor monitor) {
        this.context = context;
        this.monitor = monitor;
    }

    public JDBCPreparedStatement prepareStatement(String sql) throws SQLException {
        return wrap(context.getConnectionOrNull().prepareStatement(sql), JDBCPreparedStatement.class, PreparedStatement.class);
    }

    public JDBCStatement createStatement() throws SQLException {
        return wrap(context.getConnectionOrNull().createStatement(), JDBCStatement.class, Statement.class);
    }

    /**
     * Result sets of this metadata come back as JDBCResultSet.
     */
    public DatabaseMetaData getMetaData() throws SQLException {
        return wrap(context.getConnectionOrNull().getMetaData(), DatabaseMetaData.class, DatabaseMetaData.class);
    }

    public String getCatalog() throws SQLException {
        return context.getConnectionOrNull().getCatalog();
    }

    public void setCatalog(String catalog) throws SQLException {
        context.getConnectionOrNull().setCatalog(catalog);
    }

    @Override
    public JDBCExecutionContext getExecutionContext() {
        return context;
    }

    @Override
    public JDBCDataSource getDataSource() {
        return context.getDataSource();
    }

    @Override
    public DBRProgressMonitor getProgressMonitor() {
        return monitor;
    }

    @Override
    public void close() {
        // The connection belongs to the execution context and stays open
    }

    private static <T> T wrap(Object delegate, Class<T> type, Class<?> jdbcType) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            try {
                Object result = method.getDeclaringClass() == Object.class
                    ? method.invoke(delegate, args)
                    : jdbcType.getMethod(method.getName().equals("nextRow") ? "next" : method.getName(), method.getParameterTypes()).invoke(delegate, args);
                return result instanceof ResultSet resultSet ? wrap(resultSet, JDBCResultSet.class, ResultSet.class) : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
    }
}
