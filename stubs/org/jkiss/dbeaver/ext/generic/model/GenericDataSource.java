// Stand-in for the host tool's GenericDataSource: connects through DriverManager and lists the catalogs.
package org.jkiss.dbeaver.ext.generic.model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModel;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCDataSource;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;

public class GenericDataSource extends JDBCDataSource {

    private final GenericMetaModel metaModel;
    private final GenericExecutionContext executionContext;
    private final List<GenericCatalog> catalogs = new ArrayList<>();

    public GenericDataSource(DBRProgressMonitor monitor, DBPDataSourceContainer container, GenericMetaModel metaModel) throws DBException {
        super(container);
        this.metaModel = metaModel;
        DBPConnectionConfiguration configuration = container.getConnectionConfiguration();
        Properties properties = new Properties();
        properties.setProperty("user", configuration.getUserName());
        properties.setProperty("password", configuration.getUserPassword());
        Connection connection;
        try {
            Class.forName(container.getDriver().getDriverClassName());
            // Loads the driver class and connects through DriverManager inside the constructor;
            // the host tool's class opens its connections through the JDBC data source's own
            // driver handling.
            connection = DriverManager.getConnection(configuration.getUrl(), properties);
        } catch (ClassNotFoundException | SQLException e) {
            throw new DBException("Can't connect to " + configuration.getUrl() + ": " + e.getMessage(), e);
        }
        executionContext = new GenericExecutionContext(this, connection);
        try (ResultSet dbResult = connection.getMetaData().getCatalogs()) {
            while (dbResult.next()) {
                catalogs.add(metaModel.createCatalogImpl(this, dbResult.getString("TABLE_CAT")));
            }
        } catch (SQLException e) {
            try {
                connection.close();
            } catch (SQLException ignored) {
                // The read error is the one reported
            }
            throw new DBDatabaseException(e, this);
        }
    }

    public GenericMetaModel getMetaModel() {
        return metaModel;
    }

    @Override
    public GenericExecutionContext getDefaultContext() {
        return executionContext;
    }

    public List<GenericCatalog> getCatalogs() {
        return catalogs;
    }

    public GenericCatalog getCatalog(String name) {
        for (GenericCatalog catalog : catalogs) {
            if (catalog.getName().equals(name)) {
                return catalog;
            }
        }
        return null;
    }

    /**
     * A schema of the catalogs, by name.
     */
    public GenericSchema getSchema(String name) throws DBException {
        // Looks only at schemas under catalogs, so with no catalogs reported it finds none; the
        // host tool's class also keeps schemas directly under the data source.
        for (GenericCatalog catalog : catalogs) {
            GenericSchema schema = catalog.getSchema(new VoidProgressMonitor(), name);
            if (schema != null) {
                return schema;
            }
        }
        return null;
    }

    public GenericTableBase findTable(DBRProgressMonitor monitor, String catalogName, String schemaName, String tableName) throws DBException {
        GenericCatalog catalog = getCatalog(catalogName);
        GenericSchema schema = catalog == null ? null : catalog.getSchema(monitor, schemaName);
        return schema == null ? null : schema.getTable(monitor, tableName);
    }
}
