// Stand-in for the host tool's JDBCDataSource: a connection's container, its execution context and adapters.
package org.jkiss.dbeaver.model.impl.jdbc;

import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPErrorAssistant;
import org.jkiss.dbeaver.model.struct.DBSObject;

public abstract class JDBCDataSource implements DBPDataSource, DBSObject, DBPErrorAssistant {

    private final DBPDataSourceContainer container;

    protected JDBCDataSource(DBPDataSourceContainer container) {
        this.container = container;
    }

    public abstract JDBCExecutionContext getDefaultContext();

    @Override
    public DBPDataSourceContainer getContainer() {
        return container;
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return adapter.isInstance(this) ? adapter.cast(this) : null;
    }

    @Override
    public ErrorType discoverErrorType(Throwable error) {
        if (error instanceof SQLNonTransientConnectionException
            || error instanceof SQLException e && e.getSQLState() != null && e.getSQLState().startsWith("08")) {
            return ErrorType.CONNECTION_LOST;
        }
        return ErrorType.NORMAL;
    }

    @Override
    public String getName() {
        // Gives the connection URL, where the host tool gives the container's connection name.
        return container.getConnectionConfiguration().getUrl();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public DBSObject getParentObject() {
        return null;
    }

    @Override
    public JDBCDataSource getDataSource() {
        return this;
    }

    @Override
    public boolean isPersisted() {
        return true;
    }
}
