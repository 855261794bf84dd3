/*
 * Resolves, at construction, method handles to the send, receive, flush and poll methods of the
 * driver's connection class, looked up by name and exact signature. Each instance method then
 * invokes its handle on the stored connection. A connection of another class fails with
 * IllegalArgumentException, and a lookup failure fails with DBException. Any Throwable raised
 * during a call is rethrown as a DBCException named after the method, so callers handle one
 * exception type.
 */
package com.renritor.db.netezza.model.copy;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.sql.Connection;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.DBCException;

/// Encapsulates usage of internal methods of NzConnection through method handles.
final class NetezzaConnectionWrapper {

    /**
     * Compared by exact class name, so a subclass or a proxy that wraps the driver connection is
     * rejected even if it has these methods.
     */
    private static final String NZ_CONNECTION_CLASS = "org.netezza.sql.NzConnection";

    /**
     * Passed as the receiver of every handle invocation.
     */
    private final Connection connection;

    private final MethodHandle receiveBytes;    //byte[] receiveBytes(int length);
    private final MethodHandle receiveByte;     //byte receiveByte();
    private final MethodHandle receiveIntR;     //int receiveIntR(int size);

    private final MethodHandle sendBytes;       //void sendBytes(byte[] bytes, int offset, int length);
    private final MethodHandle sendByte;        //void sendByte(byte bt);
    private final MethodHandle sendInt;         //void sendInt(int value, int byteLimit);
    private final MethodHandle flush;           //void flush();
    private final MethodHandle isDataAvailable; //boolean isDataAvailable(long timeoutMillis);

    NetezzaConnectionWrapper(Connection connection) throws DBException {
        this.connection = connection;

        var cls = connection.getClass();
        if (!cls.getName().equals(NZ_CONNECTION_CLASS)) {
            throw new IllegalArgumentException("Provided connection is not an instance of NzConnection");
        }

        // The lookup uses this class's access rights, so findVirtual succeeds only for methods
        // visible to it. A wrong name or signature raises NoSuchMethodException and an
        // inaccessible method raises IllegalAccessException, and the catch turns both into a
        // DBException.
        var lookup = MethodHandles.lookup();
        try {
            receiveBytes = lookup.findVirtual(cls, "receiveBytes", MethodType.methodType(byte[].class, int.class));
            receiveByte = lookup.findVirtual(cls, "receiveByte", MethodType.methodType(byte.class));
            receiveIntR = lookup.findVirtual(cls, "receiveIntR", MethodType.methodType(int.class, int.class));

            sendBytes = lookup.findVirtual(cls, "sendBytes", MethodType.methodType(void.class, byte[].class, int.class, int.class));
            sendByte = lookup.findVirtual(cls, "sendByte", MethodType.methodType(void.class, byte.class));
            sendInt = lookup.findVirtual(cls, "sendInt", MethodType.methodType(void.class, int.class, int.class));
            flush = lookup.findVirtual(cls, "flush", MethodType.methodType(void.class));

            isDataAvailable = lookup.findVirtual(cls, "isDataAvailable", MethodType.methodType(boolean.class, long.class));
        } catch (Exception e) {
            throw new DBException("Failed to initialize NzConnection method handles", e);
        }
    }

    byte[] receiveBytes(int length) throws DBCException {
        try {
            // invoke, not invokeExact, adapts the boxed argument and result to the handle's type.
            // The cast then gives the result its static type.
            return (byte[]) receiveBytes.invoke(connection, length);
        } catch (Throwable e) {
            throw new DBCException("receiveBytes", e);
        }
    }

    byte receiveByte() throws DBCException {
        try {
            return (byte) receiveByte.invoke(connection);
        } catch (Throwable e) {
            throw new DBCException("receiveByte", e);
        }
    }

    /**
     * length is the number of bytes making up the integer; NetezzaCopyManager passes 4 for both
     * integer fields in a message header.
     */
    int receiveIntR(int length) throws DBCException {
        try {
            return (int) receiveIntR.invoke(connection, length);
        } catch (Throwable e) {
            throw new DBCException("receiveIntR", e);
        }
    }

    void sendBytes(byte[] bytes, int off, int len) throws DBCException {
        try {
            sendBytes.invoke(connection, bytes, off, len);
        } catch (Throwable e) {
            throw new DBCException("sendBytes", e);
        }
    }

    void sendByte(byte b) throws DBCException {
        try {
            sendByte.invoke(connection, b);
        } catch (Throwable e) {
            throw new DBCException("sendByte", e);
        }
    }

    /**
     * length is the byte width used on the wire; the copy manager sends the query length with a
     * width of 4.
     */
    void sendInt(int value, int length) throws DBCException {
        try {
            sendInt.invoke(connection, value, length);
        } catch (Throwable e) {
            throw new DBCException("sendInt", e);
        }
    }

    void flush() throws DBCException {
        try {
            flush.invoke(connection);
        } catch (Throwable e) {
            throw new DBCException("flush", e);
        }
    }

    /**
     * The timeout is in milliseconds. The copy manager polls with it while it reads messages.
     */
    boolean isDataAvailable(long readTimeout) throws DBCException {
        try {
            return (boolean) isDataAvailable.invoke(connection, readTimeout);
        } catch (Throwable e) {
            throw new DBCException("isDataAvailable", e);
        }
    }
}
