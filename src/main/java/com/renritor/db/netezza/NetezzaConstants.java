/*
 * String constants for the Netezza support: two connection property keys, the names of the
 * DEFINITION_SCHEMA and INFORMATION_SCHEMA schemas, five upper-case column labels, and the
 * character type names CHAR, VARCHAR and NVARCHAR.
 */
package com.renritor.db.netezza;

public class NetezzaConstants {
    public static final String PROP_SHOW_ALL_DATABASES = "show-all-databases@";
    public static final String PROP_SWITCH_OWNER_NAME = "switch-owner-name@";

    public static final String SYS_DEFINITION_SCHEMA = "DEFINITION_SCHEMA";
    public static final String SYS_INFORMATION_SCHEMA = "INFORMATION_SCHEMA";

    public static final String COLUMN_CREATEDATE = "CREATEDATE";
    public static final String COLUMN_DATABASE = "DATABASE";
    public static final String COLUMN_OWNER = "OWNER";
    public static final String COLUMN_SCHEMA = "SCHEMA";
    public static final String COLUMN_DESCRIPTION = "DESCRIPTION";

    public static final String TYPE_CHAR = "CHAR";
    public static final String TYPE_VARCHAR = "VARCHAR";
    public static final String TYPE_NVARCHAR = "NVARCHAR";
}
