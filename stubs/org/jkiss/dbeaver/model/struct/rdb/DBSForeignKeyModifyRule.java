// Stand-in for the host tool's DBSForeignKeyModifyRule.
package org.jkiss.dbeaver.model.struct.rdb;

public enum DBSForeignKeyModifyRule {
    UNKNOWN,
    NO_ACTION,
    CASCADE,
    SET_NULL,
    SET_DEFAULT,
    RESTRICT
}
