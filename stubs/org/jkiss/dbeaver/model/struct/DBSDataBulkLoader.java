// Stand-in for the host tool's DBSDataBulkLoader.
package org.jkiss.dbeaver.model.struct;

import java.util.Map;

import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionSource;
import org.jkiss.dbeaver.model.exec.DBCSession;

public interface DBSDataBulkLoader {

    interface BulkLoadManager extends AutoCloseable {

        void addRow(DBCSession session, Object[] values) throws DBCException;

        void flushRows(DBCSession session) throws DBCException;

        void finishBulkLoad(DBCSession session) throws DBCException;

        @Override
        void close();
    }

    BulkLoadManager createBulkLoad(DBCSession session, DBSDataContainer dataContainer, DBSAttributeBase[] attributes,
                                   DBCExecutionSource source, int batchSize, Map<String, Object> options) throws DBCException;
}
