// Stand-in for the host tool's @Association annotation.
package org.jkiss.dbeaver.model.meta;

public @interface Association {
}
