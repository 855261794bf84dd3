/*
 * Streams rows into a Netezza table through a COPY FROM stdin statement on the session's JDBC
 * connection. createBulkLoad builds the COPY text for the table and opens a copy-in stream, and
 * BulkCopyLoader turns each row into one tab-separated line, writing nulls as a marker and
 * escaping control characters. Calls go addRow as often as needed, flushRows to push buffered
 * data, finishBulkLoad to end the COPY and commit when auto-commit is off, and close last, which
 * also ends a COPY that finishBulkLoad never reached.
 */
package com.renritor.db.netezza.model;

import com.renritor.db.netezza.model.copy.NetezzaCopyInStream;
import com.renritor.db.netezza.model.copy.NetezzaCopyManager;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.data.DBDDisplayFormat;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionSource;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCTransactionManager;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCExecutionContext;
import org.jkiss.dbeaver.model.struct.DBSAttributeBase;
import org.jkiss.dbeaver.model.struct.DBSDataBulkLoader;
import org.jkiss.dbeaver.model.struct.DBSDataContainer;
import org.jkiss.utils.ArrayUtils;

public class NetezzaBulkLoader implements DBSDataBulkLoader {

    private static final Log log = Log.getLog(NetezzaBulkLoader.class);

    /**
     * The delimiter and null marker must match the literal text in generateCopyInQuery; changing
     * one without the other makes the server split or read values wrongly.
     */
    private static final String COPY_VALUE_DELIMITER = "\t";
    private static final String COPY_VALUE_NULL = "{<NULL>}";

    public NetezzaBulkLoader() {

    }

    @Override
    public DBSDataBulkLoader.BulkLoadManager createBulkLoad(
            @NotNull DBCSession session,
            @NotNull DBSDataContainer dataContainer,
            @Nullable DBSAttributeBase[] attributes,
            @NotNull DBCExecutionSource source,
            int batchSize,
            @Nullable Map<String, Object> options
    ) throws DBCException {
        // A live JDBC connection is needed to start COPY, so without one the load fails before any
        // table work.
        JDBCExecutionContext context = (JDBCExecutionContext) session.getExecutionContext();
        Connection connection = context.getConnectionOrNull();
        if (connection == null) {
            throw new DBCException("Unable to obtain JDBC connection");
        }
        try {
            // A container that is not a Netezza table fails this cast inside the try and is
            // reported as "Unable to create loader".
            NetezzaGenericTable table = (NetezzaGenericTable) dataContainer;
            String query = generateCopyInQuery(table);
            NetezzaCopyInStream stream = NetezzaCopyManager.copyIn(connection, query);
            return new BulkCopyLoader(session, attributes, stream);
        } catch (Exception e) {
            throw new DBCException("Unable to create loader", e);
        }
    }

    @NotNull
    private static String generateCopyInQuery(
            @NotNull NetezzaGenericTable table
    ) {
        String name = table.getFullyQualifiedName(DBPEvaluationContext.DML);
        // For a table named DB.ADMIN.T this yields COPY DB.ADMIN.T FROM stdin with a tab as
        // delimiter and {<NULL>} as the null text, the table name qualified for DML.
        return "COPY " + name +
                " FROM stdin DELIMITERS '\t' WITH NULL AS '{<NULL>}'";
    }

    private static final class BulkCopyLoader implements BulkLoadManager {

        private final List<AttributeMapping> mappings;
        private final NetezzaCopyInStream stream;

        /**
         * Each mapping's index comes from the full attributes array, so dropping pseudo attributes
         * does not shift which value is read: for [a, pseudo, b] the mappings read values[0] and
         * values[2].
         */
        BulkCopyLoader(
                DBCSession session,
                @Nullable DBSAttributeBase[] attributes,
                NetezzaCopyInStream stream
        ) {
            this.stream = stream;

            // Pair each attribute with its value handler and position in the row values.
            // The mappings are iterated whenever a new line is added.
            this.mappings = Stream.of(attributes)
                    .filter(attr -> attr.getOrdinalPosition() >= 0) // Pseudo attributes have a negative ordinal position
                    .map(attr -> new AttributeMapping(attr, DBUtils.findValueHandler(session, attr), ArrayUtils.indexOf(attributes, attr)))
                    .toList();
        }

        @Override
        public void addRow(DBCSession session, Object[] values) throws DBCException {
            // Columns come out in mapping order; mapped values "x", null and "a<tab>b" give x,
            // tab, {<NULL>}, tab, then a, backslash-t, b.
            String row = mappings.stream()
                    .map(mapping -> mapping.getStringValue(values))
                    .map(BulkCopyLoader::escapeValue)
                    .collect(Collectors.joining(COPY_VALUE_DELIMITER));

            stream.addRow(row);
        }

        @Override
        public void flushRows(DBCSession session) throws DBCException {
            stream.flush();
        }

        @Override
        public void finishBulkLoad(DBCSession session) throws DBCException {
            // The stream is closed before the commit so the COPY has ended when the transaction
            // commits.
            stream.close();

            // Commit insert operations
            DBCTransactionManager txnManager = DBUtils.getTransactionManager(session.getExecutionContext());
            // With auto-commit on, or no transaction manager, nothing is committed here.
            if (txnManager != null && !txnManager.isAutoCommit()) {
                session.getProgressMonitor().subTask("Commit COPY");
                txnManager.commit(session);
            }
        }

        @Override
        public void close() {
            // A load that failed or was cancelled before finishBulkLoad still ends its COPY, so the
            // connection is not left inside it. After finishBulkLoad the stream is already closed.
            try {
                stream.close();
            } catch (DBCException e) {
                log.error("Failed to end COPY", e);
            }
        }

        private static String escapeValue(String value) {
            if (value == null) {
                return COPY_VALUE_NULL;
            }
            // An empty string is written as nothing between delimiters, which keeps it apart from
            // null, written as the marker.
            if (value.isEmpty()) {
                return value;
            }
            // A backslash is escaped first, as two backslashes, so COPY does not read it as the start
            // of an escape. Control characters are escaped so a value cannot break the line or the
            // column split. For example, a value holding a tab is written as backslash-t.
            return value
                    .replace("\\", "\\\\")
                    .replace("\b", "\\b")
                    .replace("\f", "\\f")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r")
                    .replace("\t", "\\t")
                    .replace("\0", "\\0");
        }

        private record AttributeMapping(
                DBSAttributeBase attribute,
                DBDValueHandler handler,
                int index
        ) {
            public String getStringValue(Object[] values) {
                var value = values[index];
                // Null values yield null so escapeValue writes the null marker; all others use the
                // handler's NATIVE display string.
                if (DBUtils.isNullValue(value)) {
                    return null;
                }
                return handler.getValueDisplayString(attribute, value, DBDDisplayFormat.NATIVE);
            }
        }
    }
}
