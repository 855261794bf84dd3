// Stand-in for the host tool's ForeignKeyInfo: one column row of a foreign key.
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModelForeignKeyFetcher;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaObject;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.struct.rdb.DBSForeignKeyDeferability;
import org.jkiss.dbeaver.model.struct.rdb.DBSForeignKeyModifyRule;

public class ForeignKeyInfo {

    public String pkTableCatalog;
    public String pkTableSchema;
    public String pkTableName;
    public String fkTableCatalog;
    public String fkTableSchema;
    public String fkTableName;
    public String fkColumnName;
    public String fkName;
    public DBSForeignKeyModifyRule updateRule;
    public DBSForeignKeyModifyRule deleteRule;
    public DBSForeignKeyDeferability deferability;

    /**
     * Reads a row with the getImportedKeys column names; the rules come through the meta model when it fetches them.
     */
    public void fetchColumnsInfo(GenericMetaObject fkObject, JDBCResultSet dbResult) {
        // Reads no PKCOLUMN_NAME, KEY_SEQ or PK_NAME column, and leaves the rules null unless the
        // meta model fetches them; the host tool's class also reads those columns and the numeric
        // rule codes.
        pkTableCatalog = GenericUtils.safeGetStringTrimmed(fkObject, dbResult, "PKTABLE_CAT");
        pkTableSchema = GenericUtils.safeGetStringTrimmed(fkObject, dbResult, "PKTABLE_SCHEM");
        pkTableName = GenericUtils.safeGetStringTrimmed(fkObject, dbResult, "PKTABLE_NAME");
        fkTableCatalog = GenericUtils.safeGetStringTrimmed(fkObject, dbResult, "FKTABLE_CAT");
        fkTableSchema = GenericUtils.safeGetStringTrimmed(fkObject, dbResult, "FKTABLE_SCHEM");
        fkTableName = GenericUtils.safeGetStringTrimmed(fkObject, dbResult, "FKTABLE_NAME");
        fkColumnName = GenericUtils.safeGetStringTrimmed(fkObject, dbResult, "FKCOLUMN_NAME");
        fkName = GenericUtils.safeGetStringTrimmed(fkObject, dbResult, "FK_NAME");
        if (fkObject.getModel() instanceof GenericMetaModelForeignKeyFetcher fetcher) {
            updateRule = fetcher.fetchUpdateRule(fkObject, dbResult);
            deleteRule = fetcher.fetchDeleteRule(fkObject, dbResult);
            deferability = fetcher.fetchDeferability(fkObject, dbResult);
        }
    }
}
