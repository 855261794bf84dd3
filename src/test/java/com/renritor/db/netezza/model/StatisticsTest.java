/*
 * Checks the storage and size figures the model reads from system views. It covers table
 * statistics from one storage row, schema-wide collection with its caching and refresh, a table's
 * distribution and organize columns, and database sizes from a result row. The system views are
 * filled by direct inserts, so each expected number traces back to them.
 */
package com.renritor.db.netezza.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.renritor.db.netezza.TestDatabase;

import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.junit.jupiter.api.Test;

class StatisticsTest {

    private static final DBRProgressMonitor M = TestDatabase.MONITOR;

    private static NetezzaGenericSchema open(String database, String... sql) throws Exception {
        // Three fixed statements come first: schema S1, then tables T1 and T2. The caller's
        // statements are copied in from index 3.
        String[] all = new String[sql.length + 3];
        all[0] = "CREATE SCHEMA S1";
        all[1] = "CREATE TABLE S1.T1(A INT, B INT, C INT)";
        all[2] = "CREATE TABLE S1.T2(A INT)";
        System.arraycopy(sql, 0, all, 3, sql.length);
        return (NetezzaGenericSchema) TestDatabase.open(database, all).getCatalogs().get(0).getSchema(M, "S1");
    }

    private static NetezzaGenericTable table(NetezzaGenericSchema schema, String name) throws Exception {
        return (NetezzaGenericTable) schema.getTable(M, name);
    }

    private static String stat(String table, int used) {
        // The eleven values go, in order, to: schema, table, block size 128, allocated blocks 4,
        // allocated bytes 512, allocated average 256, used blocks 3, used bytes, used min 10, used
        // max 90 and spread 80. This matches the getter order checked below.
        return "INSERT INTO DEFINITION_SCHEMA._V_TABLE_STORAGE_STAT VALUES('S1', '" + table + "', 128, 4, 512, 256, 3, " + used + ", 10, 90, 80)";
    }

    @Test
    void tableStatisticsGettersGiveTheStorageRow() throws Exception {
        NetezzaGenericTable t1 = table(open("TABLE_STAT_DB", stat("T1", 300)), "T1");

        assertEquals(128, t1.getBlockSize(M));
        assertEquals(List.of(4L, 512L, 256L, 3L, 300L, 10L, 90L, 80L), List.of(t1.getAllocatedBlocks(M), t1.getAllocatedBytes(M),
            t1.getAllocatedAvg(M), t1.getUsedBlocks(M), t1.getUsedBytes(M), t1.getUsedMin(M), t1.getUsedMax(M), t1.getUsedSpread(M)));
    }

    @Test
    void schemaCollectsStatisticsOfItsTablesOnlyAgainAfterRefreshOrWhenForced() throws Exception {
        NetezzaGenericSchema schema = open("SCHEMA_STAT_DB", stat("T1", 300), stat("T2", 200));
        // Adds one to every table's used bytes, the figure getStatObjectSize reports.
        String update = "UPDATE DEFINITION_SCHEMA._V_TABLE_STORAGE_STAT SET USED_BYTES = USED_BYTES + 1";

        schema.collectObjectStatistics(M, false, false);
        assertTrue(schema.isStatisticsCollected());
        assertEquals(300, table(schema, "T1").getStatObjectSize());
        assertEquals(200, table(schema, "T2").getStatObjectSize());
        TestDatabase.execute("SCHEMA_STAT_DB", update);
        // A second unforced collect keeps the cached 300, although the row now holds 301.
        schema.collectObjectStatistics(M, false, false);
        assertEquals(300, table(schema, "T1").getStatObjectSize());
        // The third argument forces a reload, which gives 301.
        schema.collectObjectStatistics(M, false, true);
        assertEquals(301, table(schema, "T1").getStatObjectSize());
        TestDatabase.execute("SCHEMA_STAT_DB", update);
        // Refresh clears the collected flag. After the second update T2 holds 200 + 2 = 202, which
        // the next unforced collect picks up.
        schema.refreshObject(M);
        assertFalse(schema.isStatisticsCollected());
        schema.collectObjectStatistics(M, false, false);
        assertTrue(table(schema, "T2").hasStatistics());
        assertEquals(202, table(schema, "T2").getStatObjectSize());
    }

    @Test
    void tablesShowTheirDistributionAndOrganizeColumns() throws Exception {
        // Distribution rows go in with position 2 before 1, yet the result lists A before B, so
        // columns are ordered by position.
        NetezzaGenericSchema schema = open("DIST_DB",
            "INSERT INTO DEFINITION_SCHEMA._V_TABLE_DIST_MAP VALUES('S1', 'T1', 2, 'B'), ('S1', 'T1', 1, 'A')",
            "INSERT INTO DEFINITION_SCHEMA._V_TABLE_ORGANIZE_COLUMN VALUES('S1', 'T1', 1, 'C')");
        NetezzaGenericTable.AdditionalInfo t1 = table(schema, "T1").getAdditionalInfo(M);
        NetezzaGenericTable.AdditionalInfo t2 = table(schema, "T2").getAdditionalInfo(M);

        assertEquals("A, B", t1.getDistributeOn());
        assertEquals("C", t1.getOrganizedOn());
        // T2 has no distribution rows and reads as RANDOM. With no organize rows it gives null.
        assertEquals("RANDOM", t2.getDistributeOn());
        assertNull(t2.getOrganizedOn());
    }

    @Test
    void databaseStatisticsRowBecomesItsSizes() throws Exception {
        NetezzaDataSourceExt dataSource = TestDatabase.open("DB_STAT_DB");
        NetezzaGenericDatabase db = (NetezzaGenericDatabase) dataSource.getCatalogs().get(0);
        // A literal SELECT gives one row with ALLOCATESPACE, USEDSPACE and FREESPACE. The cursor
        // must be moved onto it with next before fetchStatistics reads it.
        try (JDBCResultSet row = new JDBCSession(dataSource.getDefaultContext(), M)
                .prepareStatement("SELECT 1000 ALLOCATESPACE, 600 USEDSPACE, 400 FREESPACE").executeQuery()) {
            row.next();
            db.fetchStatistics(row);
        }

        assertEquals(1000L, db.getDatabaseFullSize(M));
        assertEquals(600L, db.getDatabaseSize(M));
        assertEquals(400L, db.getDatabaseFreeSize(M));
    }
}
