// Stand-in for the host tool's JDBCPreparedStatement.
package org.jkiss.dbeaver.model.exec.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface JDBCPreparedStatement extends JDBCStatement, PreparedStatement {

    @Override
    JDBCResultSet executeQuery() throws SQLException;
}
