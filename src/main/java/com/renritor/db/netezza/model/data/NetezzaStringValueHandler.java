/*
 * Reads Netezza character columns by calling getString on the result set at the given column
 * index, instead of the parent JDBC string handler's own fetch.
 */
package com.renritor.db.netezza.model.data;

import java.sql.SQLException;

import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.impl.jdbc.data.handlers.JDBCStringValueHandler;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public class NetezzaStringValueHandler extends JDBCStringValueHandler {

    /**
     * One shared instance serves every column, since the class keeps no state of its own.
     */
    static final NetezzaStringValueHandler INSTANCE = new NetezzaStringValueHandler();


    @Override
    protected Object fetchColumnValue(
        DBCSession session, JDBCResultSet resultSet, DBSTypedObject type, int index)
        throws SQLException {
        return resultSet.getString(index);
    }

}
