// Stand-in for the host tool's DriverDescriptor: a driver that plugin.xml registers for a provider.
package org.jkiss.dbeaver.registry;

public class DriverDescriptor {

    private final DataSourceProviderDescriptor providerDescriptor;
    private final String id;
    private final String driverClassName;
    private final String sampleURL;
    private final String defaultPort;

    /**
     * All five values are fixed when the descriptor is built, whereas the host tool's driver
     * descriptor can be changed after loading, for instance through the user's driver settings.
     */
    public DriverDescriptor(DataSourceProviderDescriptor providerDescriptor, String id, String driverClassName, String sampleURL, String defaultPort) {
        this.providerDescriptor = providerDescriptor;
        this.id = id;
        this.driverClassName = driverClassName;
        this.sampleURL = sampleURL;
        this.defaultPort = defaultPort;
    }

    public DataSourceProviderDescriptor getProviderDescriptor() {
        return providerDescriptor;
    }

    public String getId() {
        return id;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public String getSampleURL() {
        return sampleURL;
    }

    public String getDefaultPort() {
        return defaultPort;
    }
}
