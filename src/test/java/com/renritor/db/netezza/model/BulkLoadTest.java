/*
 * Loads three rows through the bulk loader adapter and reads them back over plain JDBC. The check
 * is that null, empty string, tab, newline, backslash, pipe and a fractional-second timestamp all
 * survive the trip unchanged. It also checks that a load closed with no rows leaves the session
 * usable for the next load. Finally, starting a load on a table dropped behind the model fails at
 * createBulkLoad with the server's COPY error.
 */
package com.renritor.db.netezza.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Map;

import com.renritor.db.netezza.TestDatabase;

import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.struct.DBSAttributeBase;
import org.jkiss.dbeaver.model.struct.DBSDataBulkLoader;
import org.junit.jupiter.api.Test;

class BulkLoadTest {

    @Test
    void loadsRowsWithCopyAndFailsOnAMissingTable() throws Exception {
        NetezzaDataSourceExt ds = TestDatabase.open("BULK_DB", "CREATE SCHEMA S",
            "CREATE TABLE S.T(ID INT, NAME VARCHAR(20), NOTE VARCHAR(20), AT TIMESTAMP)", "CREATE TABLE S.GONE(ID INT)");
        GenericSchema schema = ds.getCatalogs().get(0).getSchema(TestDatabase.MONITOR, "S");
        GenericTableBase table = schema.getTable(TestDatabase.MONITOR, "T");
        // GONE is fetched while it still exists, so the model holds its columns; then it is
        // dropped directly on the server.
        GenericTableBase gone = schema.getTable(TestDatabase.MONITOR, "GONE");
        TestDatabase.execute("BULK_DB", "DROP TABLE S.GONE");
        DBSDataBulkLoader loader = DBUtils.getAdapter(DBSDataBulkLoader.class, ds);
        DBCSession session = ds.getDefaultContext().openSession(TestDatabase.MONITOR, DBCExecutionPurpose.USER, "Transfer");
        Timestamp at = Timestamp.valueOf("2024-02-29 13:45:01.5");
        // IDs 1, -20 and -30 make ID DESC return the rows in array order. The values include
        // characters a delimited text load has to escape.
        Object[][] rows = {{1, null, "", at}, {-20, "a\tb", "line\nfeed", null}, {-30, "Bo\\back", "a|b", null}};

        DBSAttributeBase[] attributes = table.getAttributes(TestDatabase.MONITOR).toArray(new DBSAttributeBase[0]);
        // A load that ends before finishBulkLoad still ends its COPY, so the next load on the session runs
        loader.createBulkLoad(session, table, attributes, () -> table, 100, Map.of()).close();

        try (DBSDataBulkLoader.BulkLoadManager load = loader.createBulkLoad(session, table, attributes, () -> table, 100, Map.of())) {
            for (Object[] row : rows) {
                load.addRow(session, row);
            }
            load.finishBulkLoad(session);
        }
        try (Connection c = DriverManager.getConnection(TestDatabase.url("BULK_DB"), "ADMIN", "password");
             ResultSet rs = c.createStatement().executeQuery("SELECT * FROM S.T ORDER BY ID DESC")) {
            for (Object[] row : rows) {
                rs.next();
                // Comparing whole rows checks that null and the empty string stay distinct after
                // loading.
                assertArrayEquals(row, new Object[] {rs.getObject(1), rs.getObject(2), rs.getObject(3), rs.getObject(4)});
            }
        }

        // The failure comes from createBulkLoad itself, before any row is added.
        DBCException error = assertThrows(DBCException.class, () -> loader.createBulkLoad(session, gone,
            gone.getAttributes(TestDatabase.MONITOR).toArray(new DBSAttributeBase[0]), () -> gone, 100, Map.of()));
        // Only the text before the first semicolon of the cause's message is compared, so any
        // detail after it is ignored.
        assertEquals("COPY error: Table \"GONE\" not found", error.getCause().getMessage().split(";")[0]);
    }
}
