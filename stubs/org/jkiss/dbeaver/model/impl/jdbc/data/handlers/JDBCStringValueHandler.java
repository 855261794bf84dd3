// Stand-in for the host tool's JDBC string value handler.
package org.jkiss.dbeaver.model.impl.jdbc.data.handlers;

public class JDBCStringValueHandler extends JDBCObjectValueHandler {
}
