// Stand-in for the host tool's GenericMetaModelForeignKeyFetcher.
package org.jkiss.dbeaver.ext.generic.model.meta;

import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.struct.rdb.DBSForeignKeyDeferability;
import org.jkiss.dbeaver.model.struct.rdb.DBSForeignKeyModifyRule;

public interface GenericMetaModelForeignKeyFetcher {

    DBSForeignKeyModifyRule fetchUpdateRule(GenericMetaObject foreignKeyObject, JDBCResultSet dbResult);

    DBSForeignKeyModifyRule fetchDeleteRule(GenericMetaObject foreignKeyObject, JDBCResultSet dbResult);

    DBSForeignKeyDeferability fetchDeferability(GenericMetaObject foreignKeyObject, JDBCResultSet dbResult);
}
