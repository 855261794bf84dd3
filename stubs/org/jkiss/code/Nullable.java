// Stand-in for the host tool's @Nullable marker annotation.
package org.jkiss.code;

public @interface Nullable {
}
