// Stand-in for the host tool's GenericExecutionContext: its default catalog is the connection's.
package org.jkiss.dbeaver.ext.generic.model;

import java.sql.Connection;
import java.sql.SQLException;

import org.jkiss.dbeaver.model.impl.jdbc.JDBCExecutionContext;

public class GenericExecutionContext extends JDBCExecutionContext {

    public GenericExecutionContext(GenericDataSource dataSource, Connection connection) {
        super(dataSource, connection);
    }

    @Override
    public GenericDataSource getDataSource() {
        return (GenericDataSource) super.getDataSource();
    }

    public GenericCatalog getDefaultCatalog() {
        try {
            return getDataSource().getCatalog(getConnectionOrNull().getCatalog());
        } catch (SQLException e) {
            return null;
        }
    }
}
