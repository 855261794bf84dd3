// Stand-in for the host tool's DBSEntityConstraintType.
package org.jkiss.dbeaver.model.struct;

public enum DBSEntityConstraintType {
    PRIMARY_KEY,
    UNIQUE_KEY
}
