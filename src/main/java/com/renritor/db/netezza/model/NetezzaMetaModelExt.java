/*
 * Extends the Netezza meta model so that DBeaver's generic model reads Netezza metadata straight
 * from the DEFINITION_SCHEMA system views: schemas, tables and views, synonyms, sequences, unique
 * and foreign keys, and routines. Each prepare method builds SQL qualified by the container's
 * catalog and adds a schema filter only when the container is not a NetezzaGenericDatabase. In
 * that database-level case schemas are hidden, the schema placeholders disappear, and every later
 * parameter index moves down. The create factories turn result rows into Netezza model objects.
 * Schema loading falls back to the inherited implementation when its own query fails for any
 * reason other than a lost connection.
 */
package com.renritor.db.netezza.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericCatalog;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.GenericFunctionResultType;
import org.jkiss.dbeaver.ext.generic.model.GenericObjectContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericProcedure;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericSequence;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericSynonym;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.ext.generic.model.GenericUniqueKey;
import org.jkiss.dbeaver.ext.generic.model.GenericUtils;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModelForeignKeyFetcher;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaObject;
import org.jkiss.dbeaver.ext.netezza.model.NetezzaMetaModel;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPErrorAssistant;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSEntityConstraintType;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.rdb.DBSForeignKeyDeferability;
import org.jkiss.dbeaver.model.struct.rdb.DBSForeignKeyModifyRule;
import org.jkiss.dbeaver.model.struct.rdb.DBSProcedureType;
import org.jkiss.utils.CommonUtils;

/**
 * Netezza meta model extensions
 */
public class NetezzaMetaModelExt extends NetezzaMetaModel implements GenericMetaModelForeignKeyFetcher {
   /**
    * Passes this meta model into the data source it builds, tying the data source to these
    * overrides.
    */
   @Override
   public GenericDataSource createDataSourceImpl(DBRProgressMonitor monitor, DBPDataSourceContainer container) throws DBException {
      return new NetezzaDataSourceExt(monitor, container, this);
   }

   @Override
    public boolean isSystemSchema(GenericSchema schema)
    {
        // The match is exact and case-sensitive, so only these two upper-case names count as
        // system schemas.
        return schema.getName().equals("DEFINITION_SCHEMA") || schema.getName().equals("INFORMATION_SCHEMA");
    }

   @Override
   public boolean isSchemasOptional() {
      // Returning false marks schemas as a required level of the navigator tree.
      return false;
   }

   @Override
   public List<GenericSchema> loadSchemas(JDBCSession session, GenericDataSource dataSource, GenericCatalog catalog) throws DBException {
      // With a null catalog the view name is left unqualified and resolves in the database the
      // session is connected to; the rows come back ordered by schema name.
      final String sql = "SELECT * FROM " + (catalog != null ? DBUtils.getQuotedIdentifier(catalog) + "." : "") + "DEFINITION_SCHEMA._V_SCHEMA ORDER BY SCHEMA";
      boolean schemaReadFailed = false;
      List<GenericSchema> result = new ArrayList<>();
      try (JDBCStatement dbStat = session.createStatement()) {
         try (JDBCResultSet dbResult = dbStat.executeQuery(sql)) {
            while (dbResult.next()) {
               String name = JDBCUtils.safeGetString(dbResult, "SCHEMA");
               String owner = JDBCUtils.safeGetString(dbResult, "OWNER");
               Date createDate = JDBCUtils.safeGetTimestamp(dbResult, "CREATEDATE");
               long schemaId = JDBCUtils.safeGetLong(dbResult, "SCHEMAID");

               // The numeric SCHEMAID, owner and creation time are kept on the schema object along
               // with its name.
               final NetezzaGenericSchema schema = new NetezzaGenericSchema(dataSource, catalog, name, schemaId, owner, createDate);

               result.add(schema);
            }
         }
      } catch (SQLException e) {
         // Only a lost connection is rethrown, because retrying over a dead session cannot
         // succeed; any other SQL error just marks the read as failed.
         DBPErrorAssistant.ErrorType errorType = dataSource.discoverErrorType(e);
         if (errorType == DBPErrorAssistant.ErrorType.CONNECTION_LOST) {
            throw new DBDatabaseException(e, dataSource);
         }
         schemaReadFailed = true;
      }
      // On failure, any schemas already collected are discarded and the inherited loader produces
      // the whole list instead.
      if (schemaReadFailed) {
         return super.loadSchemas(session, dataSource, catalog);
      }
      return result;
   }

   @Override
   public JDBCStatement prepareTableLoadStatement(JDBCSession session, GenericStructContainer owner, GenericTableBase object, String objectName) throws SQLException {
      // A database-level owner hides schemas, so no schema filter is added and tables and views
      // from every schema are listed.
      boolean hideSchemas = owner instanceof NetezzaGenericDatabase;
      // A single object is looked up when either argument is given, and the object's own name
      // takes precedence over objectName.
      boolean useObjectName = object != null || objectName != null;

        // Tables and views are combined with UNION ALL, and each half repeats the same filters, so
        // every placeholder appears twice. Parameter order with schemas and a name is schema,
        // table name, schema, view name; with hidden schemas and a name it is the two names; with
        // schemas and no name it is the schema twice; with hidden schemas and no name there are
        // none.
        String sql = "SELECT VT.TABLENAME AS TABLE_NAME, VT.OWNER, VT.CREATEDATE, VT.OBJTYPE AS TABLE_TYPE, VT.DESCRIPTION AS REMARKS, " +
                "VT.SCHEMA AS TABLE_SCHEM  FROM " + DBUtils.getQuotedIdentifier(owner.getCatalog()) + ".DEFINITION_SCHEMA._V_TABLE VT " +
                (hideSchemas ? "" : "WHERE VT.SCHEMA=?") +
                (useObjectName ? (hideSchemas ? " WHERE VT.TABLENAME=?" : " AND VT.TABLENAME=?") : "") +
                "\nUNION ALL\n" +
                "SELECT VV.VIEWNAME AS TABLE_NAME, VV.OWNER, VV.CREATEDATE, VV.OBJTYPE AS TABLE_TYPE, VV.DESCRIPTION AS REMARKS, " +
                "VV.SCHEMA AS TABLE_SCHEM  FROM " + DBUtils.getQuotedIdentifier(owner.getCatalog()) + ".DEFINITION_SCHEMA._V_VIEW VV\n" +
                (hideSchemas ? "" : "WHERE VV.SCHEMA=?") +
                (useObjectName ? (hideSchemas ? " WHERE VV.VIEWNAME=?" : " AND VV.VIEWNAME=?") : "");

      // The statement is returned unexecuted and left open, so the caller owns running and closing
      // it.
      final JDBCPreparedStatement dbStat = session.prepareStatement(sql);
      if (!hideSchemas) {
              dbStat.setString(1, owner.getName());
      }
      if (useObjectName) {
         // The index is 2 when a schema parameter precedes the name and 1 when schemas are hidden.
         dbStat.setString(hideSchemas ? 1 : 2, object != null ? object.getName() : objectName);
         if (!hideSchemas) {
            dbStat.setString(3, owner.getName());
         }
         // The view-half name lands at index 4 after the second schema parameter, or at 2 when
         // schemas are hidden.
         dbStat.setString(hideSchemas ? 2 : 4, object != null ? object.getName() : objectName);
      } else {
         // Without a name filter, both halves still need the schema value, at indexes 1 and 2.
         if (!hideSchemas) {
            dbStat.setString(2, owner.getName());
         }
      }
      return dbStat;
   }

   @Override
   public GenericTableBase createTableOrViewImpl(GenericStructContainer container, String tableName, String tableType, JDBCResultSet dbResult) {
      // The check ignores case, and the null result tells the caller to skip the row; synonyms are
      // built by createSynonymImpl instead.
      if ("SYNONYM".equalsIgnoreCase(tableType)) {
         // Synonyms are not created as tables
         return null;
      }
      // A null table type skips the view test and produces a table.
      if (tableType != null && isView(tableType)) {
         return new NetezzaGenericView(container, tableName, tableType, dbResult);
      } else {
         return new NetezzaGenericTable(container, tableName, tableType, dbResult);
      }
   }

   @Override
   public boolean supportsSynonyms(GenericDataSource dataSource) {
      // Synonyms are read from the _V_SYNONYM view
      return true;
   }

   @Override
   public JDBCStatement prepareSynonymsLoadStatement(JDBCSession session, GenericStructContainer container) throws SQLException {
      // Follows the same schema-hiding rule as table loading; results are ordered by synonym name,
      // with one placeholder only when a schema is filtered.
      boolean hideSchemas = container instanceof NetezzaGenericDatabase;
      JDBCPreparedStatement dbStat = session.prepareStatement(
              "SELECT * FROM " + DBUtils.getQuotedIdentifier(container.getCatalog()) +
                      ".DEFINITION_SCHEMA._V_SYNONYM " +
                      (hideSchemas ? "" : "WHERE SCHEMA = ?") +
                      " ORDER BY SYNONYM_NAME");
      if (!hideSchemas) {
         dbStat.setString(1, container.getName());
      }
      return dbStat;
   }

   @Override
   public GenericSynonym createSynonymImpl(JDBCSession session, GenericStructContainer container, JDBCResultSet dbResult) {
      String name = JDBCUtils.safeGetString(dbResult, "SYNONYM_NAME");
      // A row with a null or empty SYNONYM_NAME yields null instead of a nameless synonym.
      if (CommonUtils.isEmpty(name)) {
         return null;
      }
      // The referenced schema and object name are stored as text on the synonym, not resolved to
      // model objects here.
      String targetObjectSchema = JDBCUtils.safeGetString(dbResult, "REFSCHEMA");
      String targetObjectName = JDBCUtils.safeGetString(dbResult, "REFOBJNAME");
      String description = JDBCUtils.safeGetString(dbResult, "DESCRIPTION");
      return new NetezzaGenericSynonym(container, name, targetObjectSchema, targetObjectName, description, dbResult);
   }

   @Override
   public boolean supportsSequences(GenericDataSource dataSource) {
      // For all the Netezza versions we support sequences
      return true;
   }

    @Override
    public JDBCStatement prepareSequencesLoadStatement(JDBCSession session, GenericStructContainer container) throws SQLException
    {
        boolean hideSchemas = container instanceof NetezzaGenericDatabase;
        final String catalogName = DBUtils.getQuotedIdentifier(container.getCatalog());
        // The LEFT JOIN keeps sequences that have no description row, leaving their DESCRIPTION
        // null; the schema filter and ordering are appended only as needed.
        JDBCPreparedStatement dbStat = session.prepareStatement(
                "SELECT VS.*, TD.DESCRIPTION FROM " + catalogName + ".DEFINITION_SCHEMA._V_SEQUENCE VS LEFT JOIN\n" +
                        catalogName + ".DEFINITION_SCHEMA._T_DESCRIPTION TD ON VS.OBJID = TD.OBJOID\n" +
                        (hideSchemas ? "" : " WHERE SCHEMA = ?") + " ORDER BY SEQNAME");
        if (!hideSchemas)
        {
            dbStat.setString(1, container.getName());
        }
        return dbStat;
    }

    @Override
    public GenericSequence createSequenceImpl(JDBCSession session, GenericStructContainer container, JDBCResultSet dbResult)
    {
        String name = JDBCUtils.safeGetString(dbResult, "SEQNAME");
        // As with synonyms, a row with no sequence name is skipped by returning null.
        if (CommonUtils.isEmpty(name)) {
            return null;
        }
        String description = JDBCUtils.safeGetString(dbResult, "DESCRIPTION");
        return new NetezzaGenericSequence(container, name, description, dbResult);
    }

   @Override
   @NotNull
   public NetezzaGenericDatabase createCatalogImpl(@NotNull GenericDataSource dataSource, @NotNull String catalogName) {
      // Catalogs are built as NetezzaGenericDatabase, the type that the prepare methods test to
      // decide whether schemas are hidden.
      return new NetezzaGenericDatabase(dataSource, catalogName);
   }

   // Unique and primary keys are read from the _V_RELATION_KEYDATA view
   // and created as NetezzaGenericConstraint instances
    public JDBCStatement prepareUniqueConstraintsLoadStatement(JDBCSession session, GenericStructContainer owner, GenericTableBase forParent) throws SQLException {
        // When schemas are hidden the owner itself is the database used to qualify the view;
        // otherwise the schema's parent is.
        boolean hideSchemas = owner instanceof NetezzaGenericDatabase;
        DBSObject database;
        if (hideSchemas)    database = owner;
        else                database = owner.getParentObject();

        JDBCPreparedStatement dbStat = session.prepareStatement(
            "SELECT RELATION AS TABLE_NAME, ATTNAME as COLUMN_NAME, " +
                "CONSTRAINTNAME AS PK_NAME, CONTYPE FROM " +
                (database != null ? DBUtils.getQuotedIdentifier(database) + ".DEFINITION_SCHEMA." : "") +
                "_V_RELATION_KEYDATA WHERE (CONTYPE='u' OR CONTYPE='p')" +
                (hideSchemas ? "" : " AND SCHEMA=?") +
                (forParent != null ? " AND RELATION=?" : ""));
        if (forParent != null) {
            if (!hideSchemas)
            {
                // An owner that is not a NetezzaGenericSchema does not name the schema, so the
                // parent table's schema supplies the filter value.
                dbStat.setString(1, owner instanceof NetezzaGenericSchema ? owner.getName() : forParent.getSchema().getName());
            }

            // The table name takes index 2 after the schema parameter, or index 1 when schemas are
            // hidden.
            dbStat.setString(hideSchemas ? 1 : 2, forParent.getName());
        } else if (!hideSchemas) {
            // With no parent table, only the schema filter remains, and only when schemas are not
            // hidden.
            dbStat.setString(1, owner.getName());
        }
        return dbStat;
    }

    @Override
    public DBSEntityConstraintType getUniqueConstraintType(JDBCResultSet dbResult) {
        // Only an exact "u" gives a unique key; "p", null or any other value is treated as a
        // primary key.
        String type = JDBCUtils.safeGetString(dbResult, "CONTYPE");
        if (type != null && type.equals("u")) {
            return DBSEntityConstraintType.UNIQUE_KEY;
        } else {
            return DBSEntityConstraintType.PRIMARY_KEY;
        }
    }

    @Override
    public boolean supportsUniqueKeys() {
        return true;
    }

    @Override
    public GenericUniqueKey createConstraintImpl(GenericTableBase table, String constraintName, DBSEntityConstraintType constraintType, JDBCResultSet dbResult, boolean persisted) {
        // The constraint is built from the table, name and type alone; the result row is not read
        // and the remarks argument is null.
        return new NetezzaGenericConstraint(table, constraintName, null, constraintType, persisted);
    }

    // Foreign keys are read from the _V_RELATION_KEYDATA view
    @Override
    public JDBCStatement prepareForeignKeysLoadStatement(JDBCSession session, GenericStructContainer owner, GenericTableBase forParent) throws SQLException {
        // Database and schema resolution and parameter binding mirror the unique-constraint
        // loader, but rows are filtered to CONTYPE 'f'. The columns are aliased to the standard
        // JDBC imported-key names such as FKTABLE_NAME and KEY_SEQ, and the rule and deferrability
        // columns are decoded later by the fetch methods below.
        boolean hideSchemas = owner instanceof NetezzaGenericDatabase;
        DBSObject database;
        if (hideSchemas)    database = owner;
        else                database = owner.getParentObject();
        JDBCPreparedStatement dbStat = session.prepareStatement(
                "SELECT RELATION AS FKTABLE_NAME, CONSTRAINTNAME AS FK_NAME,\n" +
                        "PKDATABASE AS PKTABLE_CAT, PKSCHEMA AS PKTABLE_SCHEM, PKRELATION AS PKTABLE_NAME,\n" +
                        "DATABASE AS FKTABLE_CAT, SCHEMA AS FKTABLE_SCHEM, CONSEQ AS KEY_SEQ,\n" +
                        "UPDT_TYPE AS UPDATE_RULE, DEL_TYPE AS DELETE_RULE, " +
                        "DEFERRABLECONSTR AS DEFERRABILITY, " +
                        "REFCONSTRNAME AS PK_NAME, PKATTNAME AS PKCOLUMN_NAME, " +
                        "ATTNAME AS FKCOLUMN_NAME FROM " +
                        (database != null ? DBUtils.getQuotedIdentifier(database) + ".DEFINITION_SCHEMA." : "") +
                        "_V_RELATION_KEYDATA WHERE CONTYPE='f'" +
                        (hideSchemas ? "" : " AND SCHEMA=?") +
                        (forParent != null ? " AND RELATION=?" : ""));
        if (forParent != null) {
            if (!hideSchemas) {
                dbStat.setString(1, owner instanceof NetezzaGenericSchema ? owner.getName() : forParent.getSchema().getName());
            }
            dbStat.setString(hideSchemas ? 1 : 2, forParent.getName());
        } else if (!hideSchemas) {
            dbStat.setString(1, owner.getName());
        }
        return dbStat;
    }

   /**
    * Returning true marks table comments as editable.
    */
   @Override
   public boolean isTableCommentEditable()
   {
      return true;
   }

   /**
    * Returning true marks column comments as editable.
    */
   @Override
   public boolean isTableColumnCommentEditable()
   {
      return true;
   }

    // Procedures and functions are read from the _V_PROCEDURE and _V_FUNCTION views
    @Override
    public void loadProcedures(DBRProgressMonitor monitor, GenericObjectContainer container) throws DBException {
        // Unlike the other loaders, this method opens its own metadata session, runs the query and
        // adds each routine to the container itself.
        boolean hideSchemas = container instanceof NetezzaGenericDatabase;

        try (JDBCSession session = (JDBCSession) DBUtils.openMetaSession(monitor, container, "Load procedures and functions")) {
            // PROCEDURE and FUNCTION are quoted because they are SQL keywords. Functions have no
            // source column, so NULL fills that slot to keep the two UNION halves aligned. The
            // TYPE literal marks which view each row came from.
            try (JDBCPreparedStatement dbStat = session.prepareStatement("SELECT \"PROCEDURE\" AS PROCEDURE_NAME, OWNER, CREATEDATE, 'PROCEDURE' AS TYPE, DESCRIPTION,\n" +
                    "RESULT, PROCEDURESIGNATURE AS SIGNATURE, PROCEDURESOURCE AS SOURCE, RETURNS FROM " + DBUtils.getQuotedIdentifier(container.getCatalog()) +
                    ".DEFINITION_SCHEMA._V_PROCEDURE " + (hideSchemas ? "" : (" WHERE SCHEMA = ?")) + "\n" +
                    "UNION ALL\n" +
                    "SELECT \"FUNCTION\" AS PROCEDURE_NAME, OWNER, CREATEDATE, 'FUNCTION' AS TYPE, DESCRIPTION,\n" +
                    "RESULT, FUNCTIONSIGNATURE AS SIGNATURE, NULL AS SOURCE, RETURNS FROM " + DBUtils.getQuotedIdentifier(container.getCatalog()) +
                    ".DEFINITION_SCHEMA._V_FUNCTION " + (hideSchemas ? "" : (" WHERE SCHEMA = ?")))) {
                // Each UNION half has its own schema placeholder, so the schema name is bound
                // twice.
                if (!hideSchemas) {
                    dbStat.setString(1, container.getName());
                    dbStat.setString(2, container.getName());
                }

                try (JDBCResultSet dbResult = dbStat.executeQuery()) {
                    while (dbResult.nextRow()) {
                        String routineName = JDBCUtils.safeGetString(dbResult, "PROCEDURE_NAME");
                        // The signature, not the plain name, is passed as the routine's unique
                        // name.
                        String uniqueName = JDBCUtils.safeGetString(dbResult, "SIGNATURE");
                        String description = JDBCUtils.safeGetString(dbResult, "DESCRIPTION");
                        String objType = JDBCUtils.safeGetString(dbResult, "TYPE");

                       DBSProcedureType dbsProcedureType = DBSProcedureType.PROCEDURE;
                       GenericFunctionResultType resultType = null;
                       // Only rows tagged 'FUNCTION' become functions, with an UNKNOWN result
                       // type; all others are procedures with a null result type.
                       if (objType != null && objType.equals("FUNCTION")) {
                            dbsProcedureType = DBSProcedureType.FUNCTION;
                            resultType = GenericFunctionResultType.UNKNOWN;
                        }
                        GenericProcedure proc = new NetezzaGenericProcedure(
                                container,
                                routineName,
                                uniqueName,
                                description,
                                dbsProcedureType,
                                resultType);

                        container.addProcedure(proc);
                    }

                }
            } catch (SQLException e) {
                // SQL errors are wrapped in a DBException; the statement and session are still
                // closed by the try-with-resources blocks.
                throw new DBException("Can't read procedures/functions from database", e);
            }
        }


    }

    @Override
    public GenericProcedure createProcedureImpl(
            GenericStructContainer container,
            String procedureName,
            String specificName,
            String remarks,
            @NotNull DBSProcedureType procedureType,
            @Nullable GenericFunctionResultType functionResultType) {
        // Builds the same Netezza routine type that loadProcedures creates directly.
        return new NetezzaGenericProcedure(container, procedureName, specificName, remarks, procedureType, functionResultType);
    }

    @Override
    public GenericTableColumn createTableColumnImpl(
            DBRProgressMonitor monitor, JDBCResultSet dbResult,
            GenericTableBase table, String columnName, String typeName, int valueType,
            int sourceType, int ordinalPos, long columnSize, long charLength, Integer scale, Integer precision,
            int radix, boolean notNull, String remarks, String defaultValue, boolean autoIncrement, boolean autoGenerated)
            throws DBException {
        // Passes every column attribute through unchanged; the monitor and result row are not
        // used.
        return new NetezzaGenericTableColumn(table, columnName, typeName, valueType, sourceType, ordinalPos, columnSize, charLength, scale, precision,
                radix, notNull, remarks, defaultValue, autoIncrement, autoGenerated);
    }

    @Override
    public DBSForeignKeyModifyRule fetchUpdateRule(GenericMetaObject foreignKeyObject, JDBCResultSet dbResult) {
        // The rule text is trimmed before the name lookup, so padding in the view's column does
        // not affect the match.
        String updateRuleName = GenericUtils.safeGetStringTrimmed(foreignKeyObject, dbResult, "UPDATE_RULE");
        return JDBCUtils.getCascadeFromName(updateRuleName);
    }

    @Override
    public DBSForeignKeyModifyRule fetchDeleteRule(GenericMetaObject foreignKeyObject, JDBCResultSet dbResult) {
        // Decodes the delete rule in the same way as the update rule.
        String deleteRuleName = GenericUtils.safeGetStringTrimmed(foreignKeyObject, dbResult, "DELETE_RULE");
        return JDBCUtils.getCascadeFromName(deleteRuleName);
    }

    @Override
    public DBSForeignKeyDeferability fetchDeferability(GenericMetaObject foreignKeyObject, JDBCResultSet dbResult) {
        // Reads the DEFERRABILITY alias set by the foreign-key query, trimmed like the rule
        // columns.
        String deferabilityName = GenericUtils.safeGetStringTrimmed(foreignKeyObject, dbResult, "DEFERRABILITY");
        // Matching is exact and case-sensitive after trimming. Other text, or none, maps to UNKNOWN.
        return switch (CommonUtils.notEmpty(deferabilityName)) {
            case "INITIALLY DEFERRED" -> DBSForeignKeyDeferability.INITIALLY_DEFERRED;
            case "INITIALLY IMMEDIATE" -> DBSForeignKeyDeferability.INITIALLY_IMMEDIATE;
            case "NOT DEFERRABLE" -> DBSForeignKeyDeferability.NOT_DEFERRABLE;
            default -> DBSForeignKeyDeferability.UNKNOWN;
        };
    }
}
