// Stand-in for the host tool's RelationalObjectType: the object types that a search asks for.
package org.jkiss.dbeaver.model.impl.struct;

import org.jkiss.dbeaver.model.struct.DBSObjectType;

public enum RelationalObjectType implements DBSObjectType {
    TYPE_TABLE,
    TYPE_VIEW,
    TYPE_PROCEDURE,
    TYPE_SEQUENCE,
    TYPE_SYNONYM
}
