// Stand-in for the host tool's DBDDisplayFormat.
package org.jkiss.dbeaver.model.data;

public enum DBDDisplayFormat {
    NATIVE
}
