/*
 * Adapts the connection wrapper to OutputStream so that a BufferedOutputStream can write COPY data
 * to it. Each write and flush is forwarded to the wrapper's raw send methods, and a DBException is
 * rethrown wrapped in an IOException.
 */
package com.renritor.db.netezza.model.copy;

import java.io.IOException;
import java.io.OutputStream;

import org.jkiss.dbeaver.DBException;

final class NetezzaConnectionOutputStream extends OutputStream {
    private final NetezzaConnectionWrapper connection;

    NetezzaConnectionOutputStream(NetezzaConnectionWrapper connection) {
        this.connection = connection;
    }

    @Override
    public void write(int b) throws IOException {
        try {
            // The cast keeps only the low 8 bits, so write(0x141) sends 0x41.
            connection.sendByte((byte) b);
        } catch (DBException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        try {
            connection.sendBytes(b, off, len);
        }catch (DBException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            connection.flush();
        }catch (DBException e) {
            throw new IOException(e);
        }
    }
}
