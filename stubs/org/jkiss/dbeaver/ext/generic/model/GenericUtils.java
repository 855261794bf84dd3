// Stand-in for the host tool's GenericUtils.
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaObject;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;

public class GenericUtils {

    public static String safeGetStringTrimmed(GenericMetaObject object, JDBCResultSet resultSet, String columnName) {
        String value = JDBCUtils.safeGetString(resultSet, columnName);
        // Ignores the meta object; the host tool consults it.
        return value == null ? null : value.trim();
    }
}
