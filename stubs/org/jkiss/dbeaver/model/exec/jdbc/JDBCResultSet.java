// Stand-in for the host tool's JDBCResultSet: the driver's result set, with nextRow().
package org.jkiss.dbeaver.model.exec.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface JDBCResultSet extends ResultSet {

    boolean nextRow() throws SQLException;
}
