// Stand-in for the host tool's SQLUtils.
package org.jkiss.dbeaver.model.sql;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.struct.DBSObject;

public class SQLUtils {

    /**
     * Ignores dataSource; the host tool asks its dialect.
     */
    public static String escapeString(DBPDataSource dataSource, String string) {
        return string.replace("'", "''");
    }

    public static String quoteString(DBSObject object, String string) {
        return "'" + escapeString(object.getDataSource(), string) + "'";
    }
}
