// Stand-in for the host tool's DataSourceProviderDescriptor: a provider that plugin.xml registers, with its drivers.
package org.jkiss.dbeaver.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jkiss.dbeaver.model.DBPDataSourceProvider;

public class DataSourceProviderDescriptor {

    private final String id;
    private final DBPDataSourceProvider instance;
    private final Map<String, DriverDescriptor> drivers = new LinkedHashMap<>();

    public DataSourceProviderDescriptor(String id, DBPDataSourceProvider instance) {
        this.id = id;
        this.instance = instance;
    }

    public String getId() {
        return id;
    }

    public DBPDataSourceProvider getInstance() {
        return instance;
    }

    public DriverDescriptor getDriver(String driverId) {
        return drivers.get(driverId);
    }

    void addDriver(DriverDescriptor driver) {
        drivers.put(driver.getId(), driver);
    }
}
