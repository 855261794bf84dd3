// Stand-in for the host tool's DBPConnectionConfiguration: URL, credentials and provider properties.
package org.jkiss.dbeaver.model.connection;

import java.util.HashMap;
import java.util.Map;

public class DBPConnectionConfiguration {

    private final String url;
    private final String userName;
    private final String userPassword;
    private final Map<String, String> providerProperties = new HashMap<>();

    public DBPConnectionConfiguration(String url, String userName, String userPassword) {
        this.url = url;
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getProviderProperty(String name) {
        return providerProperties.get(name);
    }

    public void setProviderProperty(String name, String value) {
        providerProperties.put(name, value);
    }
}
