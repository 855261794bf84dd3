/*
 * Checks the structure assistant's search by the mask %order% over tables, a view, a sequence, a
 * synonym and a routine in two schemas. find runs one search and turns the resolved results into a
 * string of schema.name entries. Each assertion therefore pins both which objects match and their
 * order.
 */
package com.renritor.db.netezza.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.renritor.db.netezza.TestDatabase;

import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCExecutionContext;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCStructureAssistant;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCStructureAssistant.ObjectsSearchParams;
import org.jkiss.dbeaver.model.impl.struct.RelationalObjectType;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSObjectReference;
import org.jkiss.dbeaver.model.struct.DBSObjectType;
import org.junit.jupiter.api.Test;

class SearchTest {

    /**
     * Tables and views only, for the searches that leave the other object kinds out.
     */
    private static final DBSObjectType[] TABLES = {RelationalObjectType.TYPE_TABLE, RelationalObjectType.TYPE_VIEW};

    private static NetezzaDataSourceExt open(String db) throws Exception {
        // OTHER matches the mask only through its comment 'past orders'. This shows when comments
        // are searched.
        return TestDatabase.open(db, "CREATE SCHEMA S1", "CREATE SCHEMA S2", "CREATE TABLE S1.ORDERS(ID INT)",
            "CREATE VIEW S1.ORDER_VIEW AS SELECT ID FROM S1.ORDERS", "CREATE TABLE S2.ORDER_ITEMS(ID INT)",
            "CREATE TABLE S2.OTHER(ID INT)", "COMMENT ON TABLE S2.OTHER IS 'past orders'", "CREATE SEQUENCE S1.ORDER_SEQ",
            "CREATE SYNONYM S2.ORDER_SYN FOR S1.ORDERS", "CREATE ALIAS S1.ORDER_PROC FOR \"java.lang.System.gc\"");
    }

    /** Names found, as schema.name, in the order the search gives them. */
    @SuppressWarnings("unchecked")
    private static String find(NetezzaDataSourceExt ds, DBSObjectType[] types, DBSObject parent, boolean comments, int max) throws Exception {
        // The raw adapter class is cast to a typed assistant, hence the unchecked warning.
        JDBCStructureAssistant<JDBCExecutionContext> assistant = DBUtils.getAdapter(JDBCStructureAssistant.class, ds);
        List<DBSObjectReference> found = assistant.findObjectsByMask(TestDatabase.MONITOR, ds.getDefaultContext(),
            new ObjectsSearchParams(types, "%order%", parent, false, comments, false, false, max));
        StringBuilder names = new StringBuilder();
        for (DBSObjectReference ref : found) {
            DBSObject object = ref.resolveObject(TestDatabase.MONITOR);
            // Each reference must resolve to an object of the same name, and that object's parent
            // is the schema printed in front of it.
            assertEquals(ref.getName(), object.getName());
            names.append(object.getParentObject().getName()).append('.').append(object.getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    void findsObjectsOfAllSchemasByMask() throws Exception {
        NetezzaDataSourceExt ds = open("SEARCH_DB");
        DBSObjectType[] all = {RelationalObjectType.TYPE_TABLE, RelationalObjectType.TYPE_VIEW, RelationalObjectType.TYPE_SEQUENCE,
            RelationalObjectType.TYPE_SYNONYM, RelationalObjectType.TYPE_PROCEDURE};

        // The lower-case mask still matches upper-case names. OTHER stays out while comments are
        // off.
        assertEquals("S1.ORDERS S1.ORDER_VIEW S2.ORDER_ITEMS", find(ds, TABLES, null, false, 100));
        // Results come grouped by object kind, in the order of the types array.
        assertEquals("S1.ORDERS S1.ORDER_VIEW S2.ORDER_ITEMS S1.ORDER_SEQ S2.ORDER_SYN S1.ORDER_PROC", find(ds, all, null, false, 100));
        // A limit of 4 cuts the list right after the sequence.
        assertEquals("S1.ORDERS S1.ORDER_VIEW S2.ORDER_ITEMS S1.ORDER_SEQ", find(ds, all, null, false, 4));
    }

    @Test
    void schemaParentAndCommentsNarrowAndWidenTheSearch() throws Exception {
        NetezzaDataSourceExt ds = open("SEARCH_SCOPE_DB");
        GenericSchema s2 = ds.getCatalogs().get(0).getSchema(TestDatabase.MONITOR, "S2");

        // With S2 as parent, S1's objects drop out. Turning comments on then adds OTHER.
        assertEquals("S2.ORDER_ITEMS", find(ds, TABLES, s2, false, 100));
        assertEquals("S2.ORDER_ITEMS S2.OTHER", find(ds, TABLES, s2, true, 100));
        assertEquals("S1.ORDERS S1.ORDER_VIEW S2.ORDER_ITEMS S2.OTHER", find(ds, TABLES, null, true, 100));
    }
}
