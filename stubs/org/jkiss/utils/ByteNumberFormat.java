// Stand-in for the host tool's byte size formatter, named by @Property(formatter = ...).
package org.jkiss.utils;

public class ByteNumberFormat {
}
