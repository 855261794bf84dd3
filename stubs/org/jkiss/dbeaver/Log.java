// Stand-in for the host tool's Log, over java.util.logging.
package org.jkiss.dbeaver;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private final Logger logger;

    private Log(Logger logger) {
        this.logger = logger;
    }

    public static Log getLog(Class<?> type) {
        return new Log(Logger.getLogger(type.getName()));
    }

    public void debug(Object message) {
        log(Level.FINE, message);
    }

    public void debug(String message, Throwable error) {
        logger.log(Level.FINE, message, error);
    }

    public void error(Object message) {
        log(Level.SEVERE, message);
    }

    public void error(String message, Throwable error) {
        logger.log(Level.SEVERE, message, error);
    }

    private void log(Level level, Object message) {
        if (message instanceof Throwable error) {
            logger.log(level, error.getMessage(), error);
        } else {
            logger.log(level, String.valueOf(message));
        }
    }
}
