// Stand-in for the host tool's GenericStructContainer: a catalog or schema that holds tables.
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.struct.DBSStructContainer;
import org.jkiss.dbeaver.model.struct.cache.DBSObjectCache;

public interface GenericStructContainer extends DBSStructContainer {

    @Override
    GenericDataSource getDataSource();

    GenericCatalog getCatalog();

    GenericSchema getSchema();

    DBSObjectCache<GenericStructContainer, GenericSynonym> getSynonymCache();
}
