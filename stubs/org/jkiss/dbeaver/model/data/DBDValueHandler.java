// Stand-in for the host tool's DBDValueHandler.
package org.jkiss.dbeaver.model.data;

import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public interface DBDValueHandler {

    /**
     * Reads the value of the column at the 1-based index of the current row.
     */
    Object fetchValueObject(DBCSession session, JDBCResultSet resultSet, DBSTypedObject type, int index) throws DBCException;

    String getValueDisplayString(DBSTypedObject column, Object value, DBDDisplayFormat format);
}
