// Stand-in for the host tool's @NotNull marker annotation.
package org.jkiss.code;

public @interface NotNull {
}
