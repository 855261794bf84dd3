/*
 * Picks how column values are read for Netezza. The CHAR, VARCHAR and NVARCHAR types go to the
 * shared Netezza string handler, and every other type falls through to the standard JDBC provider.
 */
package com.renritor.db.netezza.model.data;

import java.util.Locale;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.data.DBDFormatSettings;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.impl.jdbc.data.handlers.JDBCStandardValueHandlerProvider;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public class NetezzaValueHandlerProvider extends JDBCStandardValueHandlerProvider {

    @Override
    public DBDValueHandler getValueHandler(
        DBPDataSource dataSource, DBDFormatSettings preferences, DBSTypedObject typedObject) {
        // Upper-casing with the English locale makes the match case-insensitive without
        // locale-specific letter rules: "nvarchar" becomes "NVARCHAR" and takes the string branch.
        switch (typedObject.getTypeName().toUpperCase(Locale.ENGLISH)) {
            case "CHAR":
            case "VARCHAR":
            case "NVARCHAR":
                return NetezzaStringValueHandler.INSTANCE;
            default:
                return super.getValueHandler(dataSource, preferences, typedObject);
        }
    }
}
