// Stand-in for the host tool's DBCExecutionPurpose.
package org.jkiss.dbeaver.model.exec;

public enum DBCExecutionPurpose {
    USER,
    META
}
