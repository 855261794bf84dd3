package com.renritor.db.netezza.model;

import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.TableCache;

/**
 * Table cache of Netezza databases and schemas; tables and views come from the meta model's _V_TABLE and
 * _V_VIEW query.
 */
public class NetezzaTableCache extends TableCache {

    public NetezzaTableCache(GenericDataSource dataSource) {
        super(dataSource);
    }
}
