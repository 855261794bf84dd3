// Stand-in for the host tool's standard value handler provider, used where no plug-in registers one.
package org.jkiss.dbeaver.model.impl.jdbc.data.handlers;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.data.DBDFormatSettings;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.data.DBDValueHandlerProvider;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public class JDBCStandardValueHandlerProvider implements DBDValueHandlerProvider {

    private static final DBDValueHandler STANDARD_HANDLER = new JDBCObjectValueHandler();

    @Override
    public DBDValueHandler getValueHandler(DBPDataSource dataSource, DBDFormatSettings preferences, DBSTypedObject typedObject) {
        return STANDARD_HANDLER;
    }
}
