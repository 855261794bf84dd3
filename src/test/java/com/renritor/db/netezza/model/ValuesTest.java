/*
 * Checks which value handler reads each column type and what value it returns. The three character
 * columns go through the model's string handler, and the integer column goes through the standard
 * object handler.
 */
package com.renritor.db.netezza.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.renritor.db.netezza.TestDatabase;
import com.renritor.db.netezza.model.data.NetezzaStringValueHandler;

import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.impl.jdbc.data.handlers.JDBCObjectValueHandler;
import org.junit.jupiter.api.Test;

class ValuesTest {

    @Test
    void charColumnsAreReadAsStringsAndIntegersByTheStandardHandler() throws Exception {
        NetezzaDataSourceExt ds = TestDatabase.open("VALUES_DB", "CREATE TABLE V(C CHAR(3), VC VARCHAR(10), NV NVARCHAR(10), I INT)",
            "INSERT INTO V VALUES ('ab', 'text', 'ünï', 7)");
        List<? extends GenericTableColumn> columns = ds.getDefaultContext().getDefaultCatalog().getSchema(TestDatabase.MONITOR, "PUBLIC")
            .getTable(TestDatabase.MONITOR, "V").getAttributes(TestDatabase.MONITOR);
        JDBCSession session = ds.getDefaultContext().openSession(TestDatabase.MONITOR, DBCExecutionPurpose.USER, "Read");
        Object[] expected = {"ab", "text", "ünï", 7};
        try (JDBCResultSet rs = session.prepareStatement("SELECT C, VC, NV, I FROM V").executeQuery()) {
            rs.next();
            for (int i = 0; i < expected.length; i++) {
                // Columns come back in declaration order, so index i lines up with both the SELECT
                // list and expected.
                DBDValueHandler handler = DBUtils.findValueHandler(session, columns.get(i));
                assertEquals(i < 3 ? NetezzaStringValueHandler.class : JDBCObjectValueHandler.class, handler.getClass());
                // JDBC positions start at 1, hence i + 1. CHAR(3) holding 'ab' must come back as
                // "ab" without padding, and NVARCHAR keeps its non-ASCII letters.
                assertEquals(expected[i], handler.fetchValueObject(session, rs, columns.get(i), i + 1));
            }
        }
    }
}
