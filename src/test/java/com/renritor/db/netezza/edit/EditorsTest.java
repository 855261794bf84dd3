/*
 * Drives the object managers that the registry assigns to each Netezza model class, and compares
 * the SQL they queue. Each test builds a database from setup SQL and queues creations, renames,
 * deletes or property changes in a DBECommandContext. script then joins the persist actions' SQL
 * with newlines, so each assertion fixes both the text of every statement and the order in which
 * the commands were queued. The tests only read the generated scripts; they never run them against
 * the server.
 */
package com.renritor.db.netezza.edit;

import static com.renritor.db.netezza.TestDatabase.MONITOR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.stream.Collectors;

import com.renritor.db.netezza.TestDatabase;
import com.renritor.db.netezza.model.NetezzaDataSourceExt;
import com.renritor.db.netezza.model.NetezzaGenericDatabase;
import com.renritor.db.netezza.model.NetezzaGenericView;
import com.renritor.db.netezza.model.NetezzaUser;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEObjectRenamer;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.registry.DataSourceProviderRegistry;
import org.junit.jupiter.api.Test;

/**
 * The registry hands back managers without type parameters, so raw types and unchecked calls are
 * used throughout.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class EditorsTest {

    private static SQLObjectEditor manager(DBSObject object) {
        // The manager is chosen by the object's runtime class, so a view and a table get different
        // managers.
        return DataSourceProviderRegistry.getInstance().getObjectManager(object.getClass());
    }

    private static void rename(DBECommandContext context, DBSObject object, String newName) throws DBException {
        ((DBEObjectRenamer) manager(object)).renameObject(context, object, Map.of(), newName);
    }

    private static String script(DBECommandContext context) throws DBException {
        // An empty context produces an empty string, which the user test relies on after a
        // password-only change.
        return context.getPersistActions(MONITOR, Map.of()).stream().map(DBEPersistAction::getScript).collect(Collectors.joining("\n"));
    }

    private static GenericSchema schema(NetezzaDataSourceExt dataSource) throws DBException {
        // Each test database has a single catalog, and the tests work in its schema S.
        return dataSource.getCatalogs().get(0).getSchema(MONITOR, "S");
    }

    @Test
    void tableDdlEndsInDistributionOrganizeAndCommentsAndRenames() throws Exception {
        // The rows written into _V_TABLE_DIST_MAP and _V_TABLE_ORGANIZE_COLUMN are what give T its
        // distribution on A, B (positions 1 and 2) and its organize column C. CREATE TABLE itself
        // declares neither.
        NetezzaDataSourceExt dataSource = TestDatabase.open("EDIT_TABLE_DB", "CREATE SCHEMA S",
            "CREATE TABLE S.T(A INT NOT NULL, B VARCHAR(10), C INT, Q DECIMAL(8,1), \"Mixed\" INT)", "CREATE TABLE S.R(X INT)",
            "COMMENT ON TABLE S.T IS 'it''s T'", "COMMENT ON COLUMN S.T.B IS 'bee'", "COMMENT ON COLUMN S.T.\"Mixed\" IS 'm'",
            "INSERT INTO DEFINITION_SCHEMA._V_TABLE_DIST_MAP VALUES ('S', 'T', 1, 'A'), ('S', 'T', 2, 'B')",
            "INSERT INTO DEFINITION_SCHEMA._V_TABLE_ORGANIZE_COLUMN VALUES ('S', 'T', 1, 'C')");
        GenericTableBase table = schema(dataSource).getTable(MONITOR, "T");

        // The expected text fixes several details. INT is shown as INTEGER, the case-sensitive
        // column "Mixed" stays quoted, and the apostrophe in the table comment is doubled. With
        // ddl.includeComments set, comment statements follow, and the exact punctuation, such as
        // the semicolons after ORGANIZE and after each column comment, is asserted.
        assertEquals("CREATE TABLE EDIT_TABLE_DB.S.T (\n    A INTEGER NOT NULL,\n    B VARCHAR(10),\n    C INTEGER,\n    Q DECIMAL(8,1),\n    \"Mixed\" INTEGER\n)"
            + "\nDISTRIBUTE ON HASH (A, B)\nORGANIZE ON (C);\nCOMMENT ON TABLE EDIT_TABLE_DB.S.T IS 'it''s T'"
            + "\nCOMMENT ON COLUMN EDIT_TABLE_DB.S.T.B IS 'bee';\nCOMMENT ON COLUMN EDIT_TABLE_DB.S.T.\"Mixed\" IS 'm';", table.getObjectDefinitionText(MONITOR, Map.of("ddl.includeComments", true)));
        // R has no distribution rows, so its DDL ends with random distribution.
        assertTrue(schema(dataSource).getTable(MONITOR, "R").getObjectDefinitionText(MONITOR, Map.of()).endsWith(")\nDISTRIBUTE ON RANDOM;"));
        DBECommandContext context = new DBECommandContext(dataSource.getDefaultContext());
        rename(context, table, "T2");
        // The rename statement names the old table with its database but the new name only with
        // its schema.
        assertEquals("ALTER TABLE EDIT_TABLE_DB.S.T RENAME TO S.T2", script(context));
    }

    @Test
    void viewEditChecksThenCommentsOrReplaces() throws Exception {
        NetezzaDataSourceExt dataSource = TestDatabase.open("EDIT_VIEW_DB", "CREATE SCHEMA S", "CREATE VIEW S.V AS SELECT 1 AS A");
        GenericTableBase view = schema(dataSource).getTable(MONITOR, "V");
        SQLObjectEditor manager = manager(view);
        DBECommandContext unnamed = new DBECommandContext(dataSource.getDefaultContext());
        // A new view with an empty name and no row. The empty name is only rejected when the
        // persist actions are built, not when the property is set.
        manager.setObjectProperty(unnamed, new NetezzaGenericView(schema(dataSource), "", "VIEW", null), "objectDefinitionText", "SELECT 1");
        assertEquals("View name cannot be empty", assertThrows(DBException.class, () -> script(unnamed)).getMessage());

        DBECommandContext comment = new DBECommandContext(dataSource.getDefaultContext());
        manager.setObjectProperty(comment, view, "description", "it's V");
        // A description change on its own produces only a COMMENT statement, with the apostrophe
        // doubled.
        assertEquals("COMMENT ON VIEW EDIT_VIEW_DB.S.V IS 'it''s V'", script(comment));
        DBECommandContext replace = new DBECommandContext(dataSource.getDefaultContext());
        manager.setObjectProperty(replace, view, "objectDefinitionText", "SELECT 2 AS A");
        assertEquals("CREATE OR REPLACE VIEW EDIT_VIEW_DB.S.V AS SELECT 2 AS A", script(replace));
        manager.setObjectProperty(replace, view, "description", "V2");
        // Both changes in one context give the replace first and the comment after it, in a single
        // script.
        assertEquals("CREATE OR REPLACE VIEW EDIT_VIEW_DB.S.V AS SELECT 2 AS A\nCOMMENT ON VIEW EDIT_VIEW_DB.S.V IS 'V2'", script(replace));
        manager.setObjectProperty(replace, view, "objectDefinitionText", "");
        // Clearing the definition in the same context makes script building fail with the
        // empty-definition check.
        assertEquals("View definition cannot be empty", assertThrows(DBException.class, () -> script(replace)).getMessage());
    }

    @Test
    void schemaCreateDropAndRename() throws Exception {
        NetezzaDataSourceExt dataSource = TestDatabase.open("EDIT_SCHEMA_DB", "CREATE SCHEMA NEW_SCHEMA", "CREATE SCHEMA S");
        GenericSchema schema = schema(dataSource);
        SQLObjectEditor manager = manager(schema);
        DBECommandContext context = new DBECommandContext(dataSource.getDefaultContext());
        // NEW_SCHEMA already exists, so the created schema is named NEW_SCHEMA_2.
        DBSObject created = manager.createNewObject(MONITOR, context, schema.getCatalog(), null, Map.of());
        manager.deleteObject(context, schema, Map.of());
        rename(context, schema, "S2");
        assertEquals("NEW_SCHEMA_2", created.getName());
        // The three commands are not merged: the drop uses RESTRICT, and the rename still names S
        // even though its drop was queued first.
        assertEquals("CREATE SCHEMA EDIT_SCHEMA_DB.NEW_SCHEMA_2\nDROP SCHEMA EDIT_SCHEMA_DB.S RESTRICT"
            + "\nALTER SCHEMA EDIT_SCHEMA_DB.S RENAME TO S2", script(context));
    }

    @Test
    void sequenceAndSynonymRenameSynonymDropAndComment() throws Exception {
        NetezzaDataSourceExt dataSource = TestDatabase.open("EDIT_SYNONYM_DB", "CREATE SCHEMA S", "CREATE TABLE S.T(A INT)",
            "CREATE SEQUENCE S.Q", "CREATE SYNONYM S.Y FOR S.T");
        GenericSchema schema = schema(dataSource);
        DBSObject synonym = schema.getSynonym(MONITOR, "Y");
        DBECommandContext context = new DBECommandContext(dataSource.getDefaultContext());
        // Sequence and synonym renames both qualify the new name with the schema.
        rename(context, schema.getSequence(MONITOR, "Q"), "Q2");
        rename(context, synonym, "Y2");
        manager(synonym).deleteObject(context, synonym, Map.of());
        // Drop and comment on the same synonym are both kept, in the order they were queued.
        manager(synonym).setObjectProperty(context, synonym, "description", "it's Y");
        assertEquals("ALTER SEQUENCE EDIT_SYNONYM_DB.S.Q RENAME TO S.Q2\nALTER SYNONYM EDIT_SYNONYM_DB.S.Y RENAME TO S.Y2"
            + "\nDROP SYNONYM EDIT_SYNONYM_DB.S.Y\nCOMMENT ON SYNONYM EDIT_SYNONYM_DB.S.Y IS 'it''s Y'", script(context));
    }

    @Test
    void userCreateAlterRenameAndDrop() throws Exception {
        NetezzaDataSourceExt dataSource = TestDatabase.open("EDIT_USER_DB", "CREATE USER U PASSWORD 'x'");
        NetezzaGenericDatabase database = (NetezzaGenericDatabase) dataSource.getCatalogs().get(0);
        NetezzaUser existing = database.getUser(MONITOR, "U");
        SQLObjectEditor manager = manager(existing);
        DBECommandContext create = new DBECommandContext(dataSource.getDefaultContext());
        NetezzaUser user = (NetezzaUser) manager.createNewObject(MONITOR, create, database, null, Map.of());
        // The mixed-case name New_User is upper-cased in both the SQL and the object's name.
        manager.setObjectProperty(create, user, "userName", "New_User");
        manager.setObjectProperty(create, user, "userPassword", "it's");
        assertEquals("CREATE USER NEW_USER WITH PASSWORD 'it''s'", script(create));
        assertEquals("NEW_USER", user.getName());
        // The create command must be flagged to disable session logging, since its statement
        // carries the password.
        assertTrue(((SQLObjectEditor.ObjectCreateCommand) create.getCommands().get(0)).isDisableSessionLogging());

        DBECommandContext alter = new DBECommandContext(dataSource.getDefaultContext());
        manager.setObjectProperty(alter, existing, "userPassword", "y");
        // Changing an existing user's password queues no SQL at all.
        assertEquals("", script(alter));
        manager.setObjectProperty(alter, existing, "rowLimit", 100L);
        manager.setObjectProperty(alter, existing, "maxPriority", NetezzaUser.PriorityType.HIGH);
        rename(alter, existing, "V");
        manager.deleteObject(alter, existing, Map.of());
        // The row limit and the priority are merged into one ALTER USER ... WITH statement, and
        // the rename and the drop follow, each naming U.
        assertEquals("ALTER USER U WITH ROWSETLIMIT 100 MAXPRIORITY HIGH\nALTER USER U RENAME TO V\nDROP USER U", script(alter));
    }

    @Test
    void primaryKeyDropsWithRestrict() throws Exception {
        NetezzaDataSourceExt dataSource = TestDatabase.open("EDIT_KEY_DB", "CREATE SCHEMA S",
            "CREATE TABLE S.T(A INT, CONSTRAINT PK_T PRIMARY KEY(A))");
        // PK_T is the table's only constraint, so index 0 is the primary key.
        DBSObject key = schema(dataSource).getTable(MONITOR, "T").getConstraints(MONITOR).get(0);
        DBECommandContext context = new DBECommandContext(dataSource.getDefaultContext());
        manager(key).deleteObject(context, key, Map.of());
        // A primary key drop uses the ALTER TABLE form with RESTRICT.
        assertEquals("ALTER TABLE EDIT_KEY_DB.S.T DROP CONSTRAINT PK_T RESTRICT", script(context));
    }
}
