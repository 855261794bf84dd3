// Stand-in for the host tool's DBPErrorAssistant.
package org.jkiss.dbeaver.model;

public interface DBPErrorAssistant {

    enum ErrorType {
        NORMAL,
        CONNECTION_LOST
    }

    ErrorType discoverErrorType(Throwable error);
}
