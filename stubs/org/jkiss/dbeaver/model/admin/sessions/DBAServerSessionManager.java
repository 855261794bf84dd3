// Stand-in for the host tool's DBAServerSessionManager.
package org.jkiss.dbeaver.model.admin.sessions;

import java.util.Collection;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.exec.DBCSession;

public interface DBAServerSessionManager<SESSION_TYPE extends AbstractServerSession> {

    DBPDataSource getDataSource();

    Collection<SESSION_TYPE> getSessions(DBCSession session, Map<String, Object> options) throws DBException;

    void alterSession(DBCSession session, String sessionId, Map<String, Object> options) throws DBException;

    Map<String, Object> getTerminateOptions();
}
