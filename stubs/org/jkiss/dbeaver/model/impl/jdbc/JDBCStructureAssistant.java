// Stand-in for the host tool's JDBCStructureAssistant: the object search that the host asks a data source for.
package org.jkiss.dbeaver.model.impl.jdbc;

import java.sql.SQLException;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSObjectReference;
import org.jkiss.dbeaver.model.struct.DBSObjectType;

public abstract class JDBCStructureAssistant<CONTEXT extends JDBCExecutionContext> {

    public static class ObjectsSearchParams {
        private final DBSObjectType[] objectTypes;
        private final String mask;
        private final DBSObject parentObject;
        private final boolean caseSensitive;
        private final boolean searchInComments;
        private final boolean searchInDefinitions;
        private final boolean globalSearch;
        private final int maxResults;

        public ObjectsSearchParams(DBSObjectType[] objectTypes, String mask, DBSObject parentObject, boolean caseSensitive,
                                   boolean searchInComments, boolean searchInDefinitions, boolean globalSearch, int maxResults) {
            this.objectTypes = objectTypes;
            this.mask = mask;
            this.parentObject = parentObject;
            this.caseSensitive = caseSensitive;
            this.searchInComments = searchInComments;
            this.searchInDefinitions = searchInDefinitions;
            this.globalSearch = globalSearch;
            this.maxResults = maxResults;
        }

        public DBSObjectType[] getObjectTypes() {
            return objectTypes;
        }

        public String getMask() {
            return mask;
        }

        public DBSObject getParentObject() {
            return parentObject;
        }

        public boolean isCaseSensitive() {
            return caseSensitive;
        }

        public boolean isSearchInComments() {
            return searchInComments;
        }

        public boolean isSearchInDefinitions() {
            return searchInDefinitions;
        }

        public boolean isGlobalSearch() {
            return globalSearch;
        }

        public int getMaxResults() {
            return maxResults;
        }
    }

    protected abstract JDBCDataSource getDataSource();

    public abstract DBSObjectType[] getSupportedObjectTypes();

    public abstract DBSObjectType[] getAutoCompleteObjectTypes();

    /**
     * Abstract in this stub. The host tool's assistant implements this method: it opens a metadata
     * session, calls the protected findObjectsByMask once per requested object type into one
     * shared list, and stops once the list reaches the maximum result count.
     */
    public abstract List<DBSObjectReference> findObjectsByMask(DBRProgressMonitor monitor, CONTEXT executionContext,
                                                               ObjectsSearchParams params) throws DBException;

    protected abstract void findObjectsByMask(CONTEXT executionContext, JDBCSession session, DBSObjectType objectType,
                                              ObjectsSearchParams params, List<DBSObjectReference> references) throws DBException, SQLException;

    public abstract boolean supportsSearchInCommentsFor(DBSObjectType objectType);

    public abstract boolean supportsSearchInDefinitionsFor(DBSObjectType objectType);
}
