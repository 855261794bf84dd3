// Stand-in for the host tool's GenericFunctionResultType.
package org.jkiss.dbeaver.ext.generic.model;

public enum GenericFunctionResultType {
    UNKNOWN
}
