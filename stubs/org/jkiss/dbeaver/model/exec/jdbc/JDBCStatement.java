// Stand-in for the host tool's JDBCStatement.
package org.jkiss.dbeaver.model.exec.jdbc;

import java.sql.SQLException;
import java.sql.Statement;

public interface JDBCStatement extends Statement {

    @Override
    JDBCResultSet executeQuery(String sql) throws SQLException;
}
