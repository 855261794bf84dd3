// Stand-in for the host tool's TableCache: a container's tables and views, through the meta model.
package org.jkiss.dbeaver.ext.generic.model;

import java.sql.SQLException;

import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.impl.jdbc.cache.JDBCObjectCache;

/**
 * Loads only a container's tables and views, while the host's cache also loads their columns and
 * looks up single tables by name.
 */
public class TableCache extends JDBCObjectCache<GenericStructContainer, GenericTableBase> {

    private final GenericDataSource dataSource;

    public TableCache(GenericDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected JDBCStatement prepareObjectsStatement(JDBCSession session, GenericStructContainer owner) throws SQLException {
        return dataSource.getMetaModel().prepareTableLoadStatement(session, owner, null, null);
    }

    @Override
    protected GenericTableBase fetchObject(JDBCSession session, GenericStructContainer owner, JDBCResultSet resultSet) {
        return dataSource.getMetaModel().createTableOrViewImpl(owner, JDBCUtils.safeGetString(resultSet, "TABLE_NAME"),
            JDBCUtils.safeGetString(resultSet, "TABLE_TYPE"), resultSet);
    }
}
