// Stand-in for the host tool's DBAServerSessionManagerSQL.
package org.jkiss.dbeaver.model.admin.sessions;

import java.util.Map;

public interface DBAServerSessionManagerSQL {

    boolean canGenerateSessionReadQuery();

    String generateSessionReadQuery(Map<String, Object> options);
}
