// Stand-in for the host tool's DBPDataSourceContainer: a connection's driver and settings.
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.registry.DriverDescriptor;

public interface DBPDataSourceContainer {

    DriverDescriptor getDriver();

    DBPConnectionConfiguration getConnectionConfiguration();
}
