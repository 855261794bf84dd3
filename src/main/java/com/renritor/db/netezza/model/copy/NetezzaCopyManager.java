package com.renritor.db.netezza.model.copy;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.exec.DBCException;

/// Implementation of COPY IN command using separate network protocol to server.
public final class NetezzaCopyManager {

    private static final Log log = Log.getLog(NetezzaCopyManager.class);

    // Message types that are sent during COPY IN

    private static final char COMMAND_COMPLETE_RESPONSE = 'C';

    private static final char COPY_IN_RESPONSE = 'G';

    private static final char ERROR_RESPONSE = 'E';

    private static final char NOTICE_RESPONSE = 'N';

    private static final char QUERY_REQUEST = 'Q';

    private static final char READY_FOR_QUERY_RESPONSE = 'Z';

    /**
     * Each poll waits up to 1000 ms. A server silent for longer ends the wait for the COPY
     * response; closing the stream polls again until the copy ends.
     */
    private static final long READ_TIMEOUT = 1_000L;


    private NetezzaCopyManager() {
    }

    ///
    /// Prepares a stream for copying data to server.
    ///
    /// The query must start with `COPY`.
    ///
    public static NetezzaCopyInStream copyIn(Connection connection, String query) throws DBException {
        // The check is case-sensitive and allows no leading whitespace, so " copy ..." is
        // rejected.
        if (!query.startsWith("COPY")) {
            throw new IllegalArgumentException("Query must be a COPY command");
        }

        var cn = new NetezzaConnectionWrapper(connection);
        sendQuery(cn, query);

        // Messages other than copy-in and error are logged and skipped until one of those arrives
        // or the server goes silent.
        while (cn.isDataAvailable(READ_TIMEOUT)) {
            var msg = receiveMessage(cn);

            switch (msg.type()) {
                case COPY_IN_RESPONSE:
                    return new CopyInStreamImpl(cn);
                case ERROR_RESPONSE:
                    throw new DBException("COPY error: " + msg.stringData());
                default:
                    log.debug("Unexpected COPY response: " + msg);
            }
        }

        throw new DBException("No COPY response received from server");
    }


    private static void sendQuery(NetezzaConnectionWrapper cn, String query) throws DBCException {
        var bytes = query.getBytes(StandardCharsets.UTF_8);

        cn.sendByte((byte) QUERY_REQUEST);
        // The length counts the int itself, the UTF-8 byte length and the terminator. For "COPY t"
        // (6 bytes) it is 4 + 6 + 1 = 11.
        cn.sendInt(4/* own int field */ + bytes.length + 1/* null byte */, 4);

        cn.sendBytes(bytes, 0, bytes.length);
        cn.sendByte((byte) 0);

        cn.flush();
    }

    private static NetezzaMessage receiveMessage(NetezzaConnectionWrapper cn) throws DBCException {
        // Layout: one type byte, a 4-byte field of unknown meaning, a 4-byte data length, and then
        // that many data bytes.
        char type = (char) cn.receiveByte();
        // unknown field
        int unk = cn.receiveIntR(4);
        // length of the data that follows
        int len = cn.receiveIntR(4);

        byte[] data = cn.receiveBytes(len);
        return new NetezzaMessage(type, unk, data);
    }


    private static final class CopyInStreamImpl implements NetezzaCopyInStream {

        // end-of-data marker
        private static final byte[] END_OF_DATA_LINE = "\\.\n".getBytes(StandardCharsets.UTF_8);

        private final NetezzaConnectionWrapper connection;
        private final BufferedOutputStream os;
        private boolean closed;

        private CopyInStreamImpl(NetezzaConnectionWrapper connection) {
            this.connection = connection;
            // Buffering lets single-byte writes such as the row newline go to the connection in
            // batches rather than one call each.
            this.os = new BufferedOutputStream(new NetezzaConnectionOutputStream(connection));
        }

        @Override
        public void addRow(String row) throws DBCException {
            try {
                // Rows are sent as is; a line feed inside a row starts a new row on the server.
                os.write(row.getBytes(StandardCharsets.UTF_8));
                os.write('\n');
            } catch (IOException e) {
                throw new DBCException("Failed to write row to COPY stream", e);
            }
        }

        @Override
        public void flush() throws DBCException {
            try {
                os.flush();
            } catch (IOException e) {
                throw new DBCException("Failed to flush COPY stream", e);
            }
        }

        @Override
        public void close() throws DBCException {
            // The copy ends once; closing again does nothing.
            if (closed) {
                return;
            }
            closed = true;
            try {
                // The marker must precede close(). Closing flushes the buffer but does not close
                // the connection.
                os.write(END_OF_DATA_LINE);
                os.close();
            } catch (IOException e) {
                throw new DBCException("Failed to send end-of-data marker to COPY stream", e);
            }

            // A ready-for-query message ends the copy and an error message throws. Loading the rows
            // may keep the server silent for longer than one poll, so polling goes on until either.
            while (true) {
                if (!connection.isDataAvailable(READ_TIMEOUT)) {
                    continue;
                }
                var msg = receiveMessage(connection);

                switch (msg.type()) {
                    case READY_FOR_QUERY_RESPONSE:
                        return;
                    case COMMAND_COMPLETE_RESPONSE:
                        log.debug("COPY complete: " + msg.stringData());
                        break;
                    case NOTICE_RESPONSE:
                        log.debug("COPY notice: " + msg.stringData());
                        break;
                    case ERROR_RESPONSE:
                        throw new DBCException("COPY error: " + msg.stringData());
                    default:
                        log.debug("Unexpected COPY response: " + msg);
                }
            }
        }
    }
}
