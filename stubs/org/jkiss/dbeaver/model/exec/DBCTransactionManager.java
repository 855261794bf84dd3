// Stand-in for the host tool's DBCTransactionManager.
package org.jkiss.dbeaver.model.exec;

public interface DBCTransactionManager {

    boolean isAutoCommit() throws DBCException;

    void commit(DBCSession session) throws DBCException;
}
