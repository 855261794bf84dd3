/*
 * Checks how the meta model reads keys. It covers a table's primary and unique constraints with
 * their columns, a child's foreign key with its rules, and the parent's reverse list of
 * references. A second test feeds handmade rows to the model's rule and deferability readers, to
 * pin how each raw text maps to a constant.
 */
package com.renritor.db.netezza.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import com.renritor.db.netezza.TestDatabase;

import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.ext.generic.model.GenericTableForeignKey;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaObject;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.junit.jupiter.api.Test;

class KeysTest {

    private static final DBRProgressMonitor M = TestDatabase.MONITOR;

    /**
     * Gives the column names of a key in the order the key returns them, so multi-column keys such
     * as [CODE, PART] compare as lists.
     */
    private static List<String> names(List<GenericTableColumn> columns) {
        return columns.stream().map(GenericTableColumn::getName).toList();
    }

    @Test
    void keysForeignKeysAndReferences() throws Exception {
        GenericSchema s = TestDatabase.open("KEYS_DB", "CREATE SCHEMA S",
            "CREATE TABLE S.PARENT(ID INT, CODE VARCHAR(9), PART INT, CONSTRAINT PARENT_PK PRIMARY KEY(ID), CONSTRAINT PARENT_UK UNIQUE(CODE, PART))",
            "CREATE TABLE S.CHILD(ID INT PRIMARY KEY, PARENT_ID INT, CONSTRAINT CHILD_FK FOREIGN KEY(PARENT_ID) REFERENCES S.PARENT(ID) ON DELETE CASCADE)")
            .getSchema("S");
        GenericTableBase parent = s.getTable(M, "PARENT");

        // Each key is rendered as class, name, type and columns, and the strings are sorted. The
        // check therefore does not rest on the order getConstraints returns.
        assertEquals(List.of("NetezzaGenericConstraint PARENT_PK PRIMARY_KEY [ID]", "NetezzaGenericConstraint PARENT_UK UNIQUE_KEY [CODE, PART]"),
            parent.getConstraints(M).stream().map(k -> k.getClass().getSimpleName() + " " + k.getName() + " " + k.getConstraintType()
                + " " + names(k.getAttributeReferences())).sorted().toList());
        List<GenericTableForeignKey> fks = s.getTable(M, "CHILD").getAssociations(M);
        assertEquals(1, fks.size());
        GenericTableForeignKey fk = fks.get(0);
        // The foreign key's target must be the very table object already loaded from the schema,
        // not a second copy.
        assertSame(parent, fk.getReferencedTable());
        // The DDL sets only ON DELETE CASCADE, yet the update rule is expected to read as
        // RESTRICT.
        assertEquals("CHILD_FK [PARENT_ID] CASCADE RESTRICT NOT_DEFERRABLE",
            fk.getName() + " " + names(fk.getAttributeReferences()) + " " + fk.getDeleteRule() + " " + fk.getUpdateRule() + " " + fk.getDeferability());
        // The parent sees the same key from its side through getReferences.
        assertEquals(List.of("CHILD_FK"), parent.getReferences(M).stream().map(GenericTableForeignKey::getName).toList());
    }

    @Test
    void ruleAndDeferabilityTextsMapToTheirConstants() throws Exception {
        NetezzaDataSourceExt dataSource = TestDatabase.open("KEYS_RULES");
        NetezzaMetaModelExt model = (NetezzaMetaModelExt) dataSource.getMetaModel();
        // A bare meta object of the model is all the fetch methods get as their first argument
        // here.
        GenericMetaObject fkObject = new GenericMetaObject(model);
        List<String> seen = new ArrayList<>();
        // Each row carries raw texts for the three readers, including padding spaces, lower case,
        // an empty string and NULL.
        try (JDBCSession session = dataSource.getDefaultContext().openSession(M, DBCExecutionPurpose.META, "Rules");
             JDBCResultSet rows = session.createStatement().executeQuery(
                 "SELECT 1 N, ' CASCADE ' UPDATE_RULE, 'SET NULL' DELETE_RULE, 'INITIALLY DEFERRED ' DEFERRABILITY"
                     + " UNION ALL SELECT 2, 'NO ACTION', 'RESTRICT', ' INITIALLY IMMEDIATE'"
                     + " UNION ALL SELECT 3, 'SET DEFAULT', 'CASCADE', 'NOT DEFERRABLE'"
                     + " UNION ALL SELECT 4, 'none', '', 'not deferrable'"
                     + " UNION ALL SELECT 5, 'CASCADE', 'CASCADE', NULL ORDER BY N")) {
            while (rows.next()) {
                seen.add(model.fetchUpdateRule(fkObject, rows) + " " + model.fetchDeleteRule(fkObject, rows) + " " + model.fetchDeferability(fkObject, rows));
            }
        }
        // Surrounding spaces are ignored, so ' CASCADE ' gives CASCADE, and inner spaces become
        // underscores, so SET NULL gives SET_NULL. Lower-case text, 'none', '' and NULL all give
        // UNKNOWN, so only exact upper-case wording matches.
        assertEquals(List.of("CASCADE SET_NULL INITIALLY_DEFERRED", "NO_ACTION RESTRICT INITIALLY_IMMEDIATE",
            "SET_DEFAULT CASCADE NOT_DEFERRABLE", "UNKNOWN UNKNOWN UNKNOWN", "CASCADE CASCADE UNKNOWN"), seen);
    }
}
