// Stand-in for the host tool's DBECommand: one pending change of an object.
package org.jkiss.dbeaver.model.edit;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

public interface DBECommand {

    <T extends DBSObject> T getObject();

    /**
     * Validates the change and gives its statements.
     */
    List<DBEPersistAction> getPersistActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, Map<String, Object> options) throws DBException;
}
