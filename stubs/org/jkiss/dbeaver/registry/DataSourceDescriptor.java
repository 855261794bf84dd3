// Stand-in for the host tool's DataSourceDescriptor: the container of one connection.
package org.jkiss.dbeaver.registry;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;

/**
 * Only the driver and connection configuration given at construction are kept; the host tool's
 * descriptor also carries its id, name and registry.
 */
public class DataSourceDescriptor implements DBPDataSourceContainer {

    private final DriverDescriptor driver;
    private final DBPConnectionConfiguration connectionConfiguration;

    public DataSourceDescriptor(DriverDescriptor driver, DBPConnectionConfiguration connectionConfiguration) {
        this.driver = driver;
        this.connectionConfiguration = connectionConfiguration;
    }

    @Override
    public DriverDescriptor getDriver() {
        return driver;
    }

    @Override
    public DBPConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }
}
