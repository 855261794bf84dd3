/*
 * Checks how synonyms, sequences and routines are listed per schema, along with their
 * descriptions, targets and signatures. Every fixture has two schemas, so each test can show that
 * a schema-level list leaves out the other schema's objects. Synonyms are also listed and looked
 * up at catalog level.
 */
package com.renritor.db.netezza.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import com.renritor.db.netezza.TestDatabase;

import org.jkiss.dbeaver.ext.generic.model.GenericCatalog;
import org.jkiss.dbeaver.ext.generic.model.GenericFunctionResultType;
import org.jkiss.dbeaver.ext.generic.model.GenericProcedure;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericSequence;
import org.jkiss.dbeaver.ext.generic.model.GenericSynonym;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.rdb.DBSProcedureType;
import org.junit.jupiter.api.Test;

class SynonymSequenceProcedureTest {

    private static final DBRProgressMonitor M = TestDatabase.MONITOR;

    private static GenericCatalog open(String database, String... sql) throws Exception {
        // S1 and S2 are always created first. The caller's statements follow from index 2.
        String[] all = new String[sql.length + 2];
        all[0] = "CREATE SCHEMA S1";
        all[1] = "CREATE SCHEMA S2";
        System.arraycopy(sql, 0, all, 2, sql.length);
        return TestDatabase.open(database, all).getCatalogs().get(0);
    }

    private static List<String> names(List<? extends DBSObject> objects) {
        return objects.stream().map(DBSObject::getName).toList();
    }

    @Test
    void synonymsListWithDescriptionsAndResolveToTheirTargets() throws Exception {
        // SYN1's description is stored in the added-description table against the synonym's object
        // id. SYN2 gets none and reads as null.
        GenericCatalog db = open("SYNONYM_DB", "CREATE TABLE S1.T1(A INT)", "CREATE TABLE S2.T2(A INT)",
            "CREATE SYNONYM S1.SYN1 FOR S2.T2", "CREATE SYNONYM S2.SYN2 FOR S1.T1",
            "INSERT INTO DEFINITION_SCHEMA._T_ADDED_DESCRIPTION SELECT OBJID, 'to T2' FROM DEFINITION_SCHEMA._V_SYNONYM WHERE SYNONYM_NAME = 'SYN1'");
        GenericSchema s1 = db.getSchema(M, "S1");
        List<GenericSynonym> synonyms = s1.getSynonyms(M);

        assertEquals(List.of("SYN1"), names(synonyms));
        assertEquals("to T2", synonyms.get(0).getDescription());
        // A synonym's target resolves to the same table object already loaded from the other
        // schema.
        assertSame(db.getSchema(M, "S2").getTable(M, "T2"), synonyms.get(0).getTargetObject(M));
        // At catalog level the synonyms of both schemas appear.
        assertEquals(List.of("SYN1", "SYN2"), names(db.getSynonyms(M)));
        NetezzaGenericSynonym syn2 = (NetezzaGenericSynonym) db.getSynonym(M, "SYN2");
        // A synonym fetched through the catalog still reports its own schema.
        assertEquals("S2", syn2.getSchemaName());
        assertNull(syn2.getDescription());
        assertSame(s1.getTable(M, "T1"), syn2.getTargetObject(M));
    }

    @Test
    void sequencesListWithTheirDescriptions() throws Exception {
        GenericCatalog db = open("SEQUENCE_DB", "CREATE SEQUENCE S1.Q1", "CREATE SEQUENCE S1.Q2", "CREATE SEQUENCE S2.Q3",
            "COMMENT ON SEQUENCE S1.Q1 IS 'ids'");
        List<GenericSequence> sequences = db.getSchema(M, "S1").getSequences(M);

        assertEquals(List.of("Q1", "Q2"), names(sequences));
        assertEquals("ids", sequences.get(0).getDescription());
        assertNull(sequences.get(1).getDescription());
    }

    @Test
    void proceduresAndFunctionsAreFoundAgainBySignature() throws Exception {
        // Integer.toString has overloads taking one and two ints, so the alias TO_TEXT yields two
        // routines of the same name. Math.abs sits in S2 and stays out of S1's list.
        GenericCatalog db = open("ROUTINE_DB", "CREATE ALIAS S1.TO_TEXT FOR \"java.lang.Integer.toString\"",
            "CREATE ALIAS S1.COLLECT FOR \"java.lang.System.gc\"", "CREATE ALIAS S2.OTHER FOR \"java.lang.Math.abs(int)\"");
        GenericSchema s1 = db.getSchema(M, "S1");

        assertEquals(List.of("COLLECT", "TO_TEXT", "TO_TEXT"), names(s1.getProcedures(M)).stream().sorted().toList());
        // A routine is looked up by its name plus parameter types, which tells the two TO_TEXT
        // overloads apart.
        GenericProcedure one = s1.getProcedure(M, "TO_TEXT(INTEGER)");
        GenericProcedure two = s1.getProcedure(M, "TO_TEXT(INTEGER, INTEGER)");
        // Routines that return a value are functions with an UNKNOWN result type.
        assertEquals(DBSProcedureType.FUNCTION, one.getProcedureType());
        assertEquals(GenericFunctionResultType.UNKNOWN, one.getFunctionResultType());
        assertEquals(GenericFunctionResultType.UNKNOWN, two.getFunctionResultType());
        assertNotSame(one, two);
        // The void System.gc takes no arguments, so its signature has empty parentheses. It
        // becomes a procedure with no result type at all.
        GenericProcedure collect = s1.getProcedure(M, "COLLECT()");
        assertEquals(DBSProcedureType.PROCEDURE, collect.getProcedureType());
        assertNull(collect.getFunctionResultType());
    }
}
