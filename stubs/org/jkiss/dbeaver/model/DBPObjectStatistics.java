// Stand-in for the host tool's DBPObjectStatistics.
package org.jkiss.dbeaver.model;

public interface DBPObjectStatistics {

    boolean hasStatistics();

    long getStatObjectSize();
}
