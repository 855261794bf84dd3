// Stand-in for the host tool's GenericDataSourceProvider: opens a data source through the driver's registered meta model.
package org.jkiss.dbeaver.ext.generic;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModel;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPDataSourceProvider;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.registry.DataSourceProviderRegistry;

public abstract class GenericDataSourceProvider<T extends GenericDataSource> implements DBPDataSourceProvider {

    private final Class<T> dataSourceClass;

    protected GenericDataSourceProvider(Class<T> dataSourceClass) {
        this.dataSourceClass = dataSourceClass;
    }

    @Override
    public T openDataSource(DBRProgressMonitor monitor, DBPDataSourceContainer container) throws DBException {
        String driverClass = container.getDriver().getDriverClassName();
        GenericMetaModel metaModel = DataSourceProviderRegistry.getInstance().getMetaModel(driverClass);
        // A driver with no registered model throws here, whereas the host's provider falls back to
        // its standard meta model.
        if (metaModel == null) {
            throw new DBException("No meta model is registered for driver " + driverClass);
        }
        return dataSourceClass.cast(metaModel.createDataSourceImpl(monitor, container));
    }
}
