/*
 * Makes the generic data source provider build NetezzaDataSource connections and report a fixed
 * feature value.
 */
package com.renritor.db.netezza;

import org.jkiss.dbeaver.ext.generic.GenericDataSourceProvider;
import org.jkiss.dbeaver.ext.netezza.model.NetezzaDataSource;

public class NetezzaDataSourceProvider extends GenericDataSourceProvider<NetezzaDataSource>
{
    public NetezzaDataSourceProvider() {
        super(NetezzaDataSource.class);
    }

    @Override
    public long getFeatures()
    {
        // The value is constant and does not depend on the connection or driver.
        return 3L;
    }

}
