// Stand-in for the host tool's GenericTableIndex, named as a child type of tables.
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.struct.DBSObject;

public abstract class GenericTableIndex implements DBSObject {
}
