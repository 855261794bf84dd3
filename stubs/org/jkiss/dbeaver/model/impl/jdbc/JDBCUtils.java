// Stand-in for the host tool's JDBCUtils: reads of a column by name that give null or zero on error.
package org.jkiss.dbeaver.model.impl.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.jkiss.dbeaver.model.struct.rdb.DBSForeignKeyModifyRule;

public class JDBCUtils {

    public static String safeGetString(ResultSet resultSet, String name) {
        try {
            return resultSet.getString(name);
        } catch (SQLException e) {
            return null;
        }
    }

    public static Timestamp safeGetTimestamp(ResultSet resultSet, String name) {
        try {
            return resultSet.getTimestamp(name);
        } catch (SQLException e) {
            return null;
        }
    }

    public static long safeGetLong(ResultSet resultSet, String name) {
        try {
            return resultSet.getLong(name);
        } catch (SQLException e) {
            return 0;
        }
    }

    public static int safeGetInt(ResultSet resultSet, String name) {
        try {
            return resultSet.getInt(name);
        } catch (SQLException e) {
            return 0;
        }
    }

    public static boolean safeGetBoolean(ResultSet resultSet, String name) {
        try {
            return resultSet.getBoolean(name);
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Maps a rule name such as "SET NULL" to its rule; an unknown name gives UNKNOWN.
     */
    public static DBSForeignKeyModifyRule getCascadeFromName(String name) {
        for (DBSForeignKeyModifyRule rule : DBSForeignKeyModifyRule.values()) {
            if (rule.name().replace('_', ' ').equalsIgnoreCase(name)) {
                return rule;
            }
        }
        return DBSForeignKeyModifyRule.UNKNOWN;
    }
}
