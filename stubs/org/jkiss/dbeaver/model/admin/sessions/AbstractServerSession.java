// Stand-in for the host tool's AbstractServerSession.
package org.jkiss.dbeaver.model.admin.sessions;

public abstract class AbstractServerSession {

    public abstract String getSessionId();

    public abstract String getActiveQuery();
}
