// Stand-in for the host tool's standard JDBC value handler: the driver's own object, shown as its text.
package org.jkiss.dbeaver.model.impl.jdbc.data.handlers;

import java.sql.SQLException;

import org.jkiss.dbeaver.model.data.DBDDisplayFormat;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public class JDBCObjectValueHandler implements DBDValueHandler {

    @Override
    public Object fetchValueObject(DBCSession session, JDBCResultSet resultSet, DBSTypedObject type, int index) throws DBCException {
        try {
            return fetchColumnValue(session, resultSet, type, index);
        } catch (SQLException e) {
            throw new DBCException(e, session.getExecutionContext());
        }
    }

    protected Object fetchColumnValue(DBCSession session, JDBCResultSet resultSet, DBSTypedObject type, int index) throws SQLException {
        return resultSet.getObject(index);
    }

    /**
     * The format is ignored here, while the host tool's handlers render the value according to it.
     */
    @Override
    public String getValueDisplayString(DBSTypedObject column, Object value, DBDDisplayFormat format) {
        return value == null ? null : value.toString();
    }
}
