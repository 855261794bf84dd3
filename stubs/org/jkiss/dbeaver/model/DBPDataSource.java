// Stand-in for the host tool's DBPDataSource.
package org.jkiss.dbeaver.model;

public interface DBPDataSource {

    DBPDataSourceContainer getContainer();

    <T> T getAdapter(Class<T> adapter);
}
