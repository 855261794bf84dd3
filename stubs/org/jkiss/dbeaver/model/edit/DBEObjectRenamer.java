// Stand-in for the host tool's DBEObjectRenamer.
package org.jkiss.dbeaver.model.edit;

import java.util.Map;

import org.jkiss.dbeaver.DBException;

public interface DBEObjectRenamer<OBJECT_TYPE> {

    void renameObject(DBECommandContext commandContext, OBJECT_TYPE object, Map<String, Object> options, String newName) throws DBException;
}
