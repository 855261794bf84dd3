/*
 * Loads a SQL script into the SALES database over plain JDBC, then opens the same URL through the
 * registered "netezza" provider and walks the model it builds. For each database it prints the
 * users, the schemas, and the tables and columns of every non-system schema. The driver descriptor
 * supplies both the JDBC class and the URL template, so the raw connection and the provider-opened
 * data source reach the same server. The script's connection is closed before the data source
 * opens, so the model is read after every script statement has run.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import com.renritor.db.netezza.model.NetezzaGenericDatabase;
import com.renritor.db.netezza.model.NetezzaUser;

import org.jkiss.dbeaver.ext.generic.model.GenericCatalog;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.jkiss.dbeaver.registry.DataSourceProviderRegistry;
import org.jkiss.dbeaver.registry.DriverDescriptor;

/**
 * The start: runs an SQL script against the Netezza stand-in, then opens the data source as the host does and
 * prints what it holds.
 */
public class NetezzaExample {

    public static void main(String[] args) throws Exception {
        DriverDescriptor driver = DataSourceProviderRegistry.getInstance().getDataSourceProvider("netezza").getDriver("netezza");
        // The driver's sample URL is a template: {host}, {port} and {database} are filled in by
        // plain string replacement, and the port is the driver's default.
        String url = driver.getSampleURL().replace("{host}", "localhost").replace("{port}", driver.getDefaultPort()).replace("{database}", "SALES");
        // Loading the driver class makes it known to DriverManager, so getConnection can match the
        // URL.
        Class.forName(driver.getDriverClassName());
        try (Connection connection = DriverManager.getConnection(url, "ADMIN", "password"); Statement statement = connection.createStatement()) {
            // The script path is the first argument, or example/sample.sql when none is given. The
            // text is split at a semicolon followed by optional whitespace and a newline, so
            // "A;\nB;\n" gives "A" and "B". A semicolon in the middle of a line stays inside its
            // statement, and a last statement with no newline after it keeps its semicolon.
            for (String sql : Files.readString(Path.of(args.length > 0 ? args[0] : "example/sample.sql")).split(";\\s*\n")) {
                // Pieces that are empty or only whitespace are skipped, so execute is never called
                // with an empty statement.
                if (!sql.isBlank()) {
                    statement.execute(sql);
                }
            }
        }
        DBRProgressMonitor monitor = new VoidProgressMonitor();
        // The cast assumes the provider returns a generic data source. The descriptor pairs the
        // driver with a fresh connection configuration, as the host would for a saved connection.
        GenericDataSource dataSource = (GenericDataSource) driver.getProviderDescriptor().getInstance()
            .openDataSource(monitor, new DataSourceDescriptor(driver, new DBPConnectionConfiguration(url, "ADMIN", "password")));
        for (GenericCatalog catalog : dataSource.getCatalogs()) {
            System.out.println("Database " + catalog.getName());
            // Each catalog is assumed to be a NetezzaGenericDatabase; any other catalog type would
            // fail this cast.
            for (NetezzaUser user : ((NetezzaGenericDatabase) catalog).getUsers(monitor)) {
                System.out.println("  User " + user.getName());
            }
            for (GenericSchema schema : catalog.getSchemas(monitor)) {
                System.out.println("  Schema " + schema.getName() + (schema.isSystem() ? " (system)" : ""));
                // System schemas are printed but their tables are not fetched; an empty list
                // stands in for them.
                for (GenericTableBase table : schema.isSystem() ? List.<GenericTableBase>of() : schema.getTables(monitor)) {
                    // The runtime class name is printed so that tables and views can be told apart
                    // in the output.
                    System.out.println("    " + table.getClass().getSimpleName() + " " + table.getName());
                    for (GenericTableColumn column : table.getAttributes(monitor)) {
                        System.out.println("      " + column.getName() + " " + column.getTypeName());
                    }
                }
            }
        }
    }
}
