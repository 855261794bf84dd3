package com.renritor.db.netezza.model.copy;

import org.jkiss.dbeaver.model.exec.DBCException;

/// Copy stream which sends data to Netezza.
///
/// Added rows are buffered; call [#flush()] to ensure all data is sent.
public interface NetezzaCopyInStream extends AutoCloseable {

    ///
    /// Appends a row to COPY stream.
    ///
    /// A line feed is appended after the row.
    void addRow(String row) throws DBCException;

    ///
    /// Flushes buffer to network.
    ///
    /// Useful when you aren't going to send any rows and want to ensure
    /// all data is delivered. No need to call if you just call [#close()]
    /// right away.
    ///
    /// @see #close()
    ///
    void flush() throws DBCException;

    /// Closes the stream and instructs server that all data has been sent.
    @Override
    void close() throws DBCException;
}
