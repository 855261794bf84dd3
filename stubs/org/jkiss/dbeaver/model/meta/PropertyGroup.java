// Stand-in for the host tool's @PropertyGroup annotation.
package org.jkiss.dbeaver.model.meta;

public @interface PropertyGroup {
}
