/*
 * Opens databases built from setup SQL and checks how the model reads them. The tests cover the
 * schema list with system flags and owner data, and the fallback to plain generic schemas when the
 * _V_SCHEMA view is missing. They also cover tables and views at schema and database level, column
 * order, types and nullability, and users with their limits and owned objects. Each test uses its
 * own database name, so setups do not affect one another.
 */
package com.renritor.db.netezza.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.renritor.db.netezza.NetezzaConstants;
import com.renritor.db.netezza.TestDatabase;

import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.junit.jupiter.api.Test;

class BrowseTest {

    private static final DBRProgressMonitor M = TestDatabase.MONITOR;

    private static NetezzaGenericDatabase open(String name, String... sql) throws Exception {
        // Every opened data source here has one catalog; it is cast to the Netezza database type.
        return (NetezzaGenericDatabase) TestDatabase.open(name, sql).getCatalogs().get(0);
    }

    @Test
    void schemasWithOwnerDateIdAndSystemFlag() throws Exception {
        NetezzaGenericDatabase db = open("BROWSE_SCHEMAS", "CREATE USER SO PASSWORD 'x' ADMIN", "CREATE SCHEMA S1 AUTHORIZATION SO");

        // Schemas come back in name order; DEFINITION_SCHEMA and INFORMATION_SCHEMA are flagged as
        // system, while PUBLIC and S1 are not.
        assertEquals(List.of("DEFINITION_SCHEMA true", "INFORMATION_SCHEMA true", "PUBLIC false", "S1 false"),
            db.getSchemas(M).stream().map(s -> s.getName() + " " + s.isSystem()).toList());
        NetezzaGenericSchema s1 = (NetezzaGenericSchema) db.getSchema(M, "S1");
        assertEquals("SO", s1.getOwner());
        assertNotNull(s1.getCreateDate());
        assertTrue(s1.getSchemaId() > 0);
    }

    @Test
    void failedSchemaQueryFallsBackToTheGenericLoader() throws Exception {
        // Dropping _V_SCHEMA makes the Netezza schema query fail; the exact class check proves
        // that plain GenericSchema objects were loaded instead.
        NetezzaGenericDatabase db = open("BROWSE_FALLBACK", "CREATE SCHEMA S1", "DROP VIEW DEFINITION_SCHEMA._V_SCHEMA");

        assertEquals(GenericSchema.class, db.getSchema(M, "S1").getClass());
    }

    @Test
    void tablesAndViewsOfASchemaAndOfTheDatabase() throws Exception {
        NetezzaGenericDatabase db = open("BROWSE_TABLES", "CREATE USER TO1 PASSWORD 'x' ADMIN", "CREATE SCHEMA S1 AUTHORIZATION TO1",
            "CREATE SCHEMA S2", "CREATE TABLE S1.T1(A INT)", "CREATE VIEW S1.V1 AS SELECT A FROM S1.T1", "CREATE TABLE S2.T2(B INT)");
        GenericSchema s1 = db.getSchema(M, "S1");

        // Sorted before comparing, so the order in which tables and views are loaded does not
        // matter.
        assertEquals(List.of("NetezzaGenericTable T1", "NetezzaGenericView V1"),
            s1.getTables(M).stream().map(t -> t.getClass().getSimpleName() + " " + t.getName()).sorted().toList());
        NetezzaGenericTable t1 = (NetezzaGenericTable) s1.getTable(M, "T1");
        // Inside its own schema a table's overloaded name is just its table name.
        assertEquals("TO1 S1 false T1", t1.getOwner() + " " + t1.getSchemaName() + " " + t1.isSystem() + " " + t1.getOverloadedName());
        assertNotNull(t1.getCreateDate());

        // Looked up on the database rather than a schema, the table gets its schema from the row,
        // and its overloaded name is prefixed with that schema, as in S2.T2.
        NetezzaGenericTable t2 = (NetezzaGenericTable) db.getTable(M, "T2");
        assertEquals("S2 S2.T2", t2.getSchemaName() + " " + t2.getOverloadedName());
        assertInstanceOf(NetezzaGenericView.class, db.getTable(M, "V1"));

        DBPConnectionConfiguration configuration = new DBPConnectionConfiguration(TestDatabase.url("BROWSE_TABLES"), "ADMIN", "password");
        configuration.setProviderProperty(NetezzaConstants.PROP_SWITCH_OWNER_NAME, "true");
        // With the switch-owner-name property set, the prefix is the owner TO1 instead of the
        // schema.
        assertEquals("TO1.T1", ((NetezzaGenericTable) TestDatabase.connect(configuration).getSchema("S1").getTable(M, "T1")).getOverloadedName());
    }

    @Test
    void columnsInOrderWithTypesAndNullability() throws Exception {
        // With no schema given, T is created in PUBLIC.
        NetezzaGenericDatabase db = open("BROWSE_COLUMNS", "CREATE TABLE T(ID INTEGER NOT NULL, NAME VARCHAR(20), AMOUNT DECIMAL(10, 2))");

        List<String> columns = db.getSchema(M, "PUBLIC").getTable(M, "T").getAttributes(M).stream()
            .map(c -> c.getClass().getSimpleName() + " " + c.getName() + " " + c.getTypeName() + " " + c.isRequired()).toList();
        // Columns keep their declared order, type names drop length and precision, and only the
        // NOT NULL column is required.
        assertEquals(List.of("NetezzaGenericTableColumn ID INTEGER true", "NetezzaGenericTableColumn NAME VARCHAR false",
            "NetezzaGenericTableColumn AMOUNT DECIMAL false"), columns);
    }

    @Test
    void usersWithLimitsAndOwnedTables() throws Exception {
        NetezzaGenericDatabase db = open("BROWSE_USERS", "CREATE USER U1 PASSWORD 'x' ADMIN", "CREATE SCHEMA S1 AUTHORIZATION U1",
            "CREATE TABLE S1.T1(A INT)", "CREATE VIEW S1.V1 AS SELECT A FROM S1.T1", "CREATE TABLE PUBLIC.OTHER(A INT)",
            "INSERT INTO DEFINITION_SCHEMA._T_USER_LIMITS VALUES ('U1', NULL, 100, 30, 60, 90, 'LOW', 'HIGH', TRUE)");

        NetezzaUser user = (NetezzaUser) db.getChild(M, "U1");
        List<? extends DBSObject> children = List.copyOf(db.getChildren(M));
        // The database's children mix users and schemas.
        assertTrue(children.contains(user) && children.contains(db.getSchema(M, "S1")));
        assertEquals("100 30 60 90 LOW HIGH true", user.getRowLimit() + " " + user.getSessionTimeout() + " " + user.getQueryTimeout()
            + " " + user.getPasswordExpiry() + " " + user.getDefPriority() + " " + user.getMaxPriority() + " " + user.isExpirePassword());
        // A user's children are the tables and views in schemas it owns, here T1 then V1;
        // PUBLIC.OTHER is left out.
        assertEquals(List.of("T1", "V1"), user.getChildren(M).stream().map(DBSObject::getName).toList());
        GenericTableBase t1 = db.getSchema(M, "S1").getTable(M, "T1");
        // The user's child is the same instance the schema holds, not a copy.
        assertSame(t1, user.getChild(M, "T1"));
    }
}
