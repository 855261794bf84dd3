// Stand-in for the base Netezza module's NetezzaDataSource, the generic data source that the plug-in extends.
package org.jkiss.dbeaver.ext.netezza.model;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class NetezzaDataSource extends GenericDataSource {

    public NetezzaDataSource(DBRProgressMonitor monitor, DBPDataSourceContainer container, NetezzaMetaModel metaModel) throws DBException {
        super(monitor, container, metaModel);
    }
}
