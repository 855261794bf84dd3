// Stand-in for the host tool's DBSObjectType.
package org.jkiss.dbeaver.model.struct;

public interface DBSObjectType {
}
