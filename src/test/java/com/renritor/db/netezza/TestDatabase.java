/*
 * Test helper with two steps. execute runs raw statements over a plain JDBC connection, and
 * connect opens a data source through the registered "netezza" provider, the way the host would.
 * open chains them, so setup statements have run and their connection has closed before the model
 * reads any metadata. MONITOR is a shared no-op progress monitor used by every test.
 */
package com.renritor.db.netezza;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import com.renritor.db.netezza.model.NetezzaDataSourceExt;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.jkiss.dbeaver.registry.DataSourceProviderRegistry;
import org.jkiss.dbeaver.registry.DriverDescriptor;

/**
 * Makes a test's input with SQL on the Netezza stand-in and opens it through the provider that plugin.xml registers.
 */
public final class TestDatabase {

    public static final DBRProgressMonitor MONITOR = new VoidProgressMonitor();

    private TestDatabase() {
    }

    public static String url(String database) {
        // Host and port are fixed, and the database name is appended as given, with no escaping.
        return "jdbc:netezza://localhost:5480/" + database;
    }

    public static void execute(String database, String... sql) throws Exception {
        // Loads the driver class on every call so DriverManager can resolve the URL; reloading an
        // already loaded class is harmless.
        Class.forName("org.netezza.Driver");
        try (Connection connection = DriverManager.getConnection(url(database), "ADMIN", "password");
             Statement statement = connection.createStatement()) {
            for (String query : sql) {
                // Statements run in the given order on one Statement. The first failure throws and
                // stops the rest, and with no statements the connection is only opened and closed.
                statement.execute(query);
            }
        }
    }

    public static NetezzaDataSourceExt open(String database, String... sql) throws Exception {
        execute(database, sql);
        return connect(new DBPConnectionConfiguration(url(database), "ADMIN", "password"));
    }

    public static NetezzaDataSourceExt connect(DBPConnectionConfiguration configuration) throws DBException {
        DriverDescriptor driver = DataSourceProviderRegistry.getInstance().getDataSourceProvider("netezza").getDriver("netezza");
        // The cast assumes the provider yields this module's data source. Connection failures come
        // out as DBException, as DataSourceTest relies on.
        return (NetezzaDataSourceExt) driver.getProviderDescriptor().getInstance().openDataSource(MONITOR, new DataSourceDescriptor(driver, configuration));
    }
}
