/*
 * Finds tables, views, sequences, synonyms and procedures whose names, and optionally comments or
 * source text, match a LIKE mask, by querying DEFINITION_SCHEMA system views. Each search first
 * calls initializeContainers, which stores the catalog and schema that scope it in two instance
 * fields. The per-type finders then build SQL against those containers, bind the mask and run the
 * query. Each row becomes a lazy object reference whose resolveObject loads the real object from
 * its schema only on demand. Every finder passes its LIMIT as the maximum result count minus the
 * references already collected, so the combined result stays within that maximum.
 */
package com.renritor.db.netezza.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericCatalog;
import org.jkiss.dbeaver.ext.generic.model.GenericExecutionContext;
import org.jkiss.dbeaver.ext.generic.model.GenericProcedure;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericSequence;
import org.jkiss.dbeaver.ext.generic.model.GenericSynonym;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCDataSource;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCExecutionContext;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCStructureAssistant;
import org.jkiss.dbeaver.model.impl.struct.AbstractObjectReference;
import org.jkiss.dbeaver.model.impl.struct.RelationalObjectType;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSObjectReference;
import org.jkiss.dbeaver.model.struct.DBSObjectType;
import org.jkiss.utils.ArrayUtils;

public class NetezzaStructureAssistant extends JDBCStructureAssistant<JDBCExecutionContext> {

	/**
	 * Returned by getDataSource and used as the schema fallback in getGenericSchema and for
	 * qualified names in resolve errors.
	 */
	private final NetezzaDataSourceExt dataSource;
	/**
	 * Per-search state set by initializeContainers; when not null its quoted name prefixes every
	 * system view name, so queries read that catalog's definitions.
	 */
	private GenericCatalog catalog;
	/**
	 * Per-search state; when set, every query adds a SCHEMA = ? filter and getGenericSchema
	 * returns it for every row without any lookup.
	 */
	private GenericSchema parentSchema;

	NetezzaStructureAssistant(NetezzaDataSourceExt dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	protected JDBCDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Sequences are searchable here but are absent from getAutoCompleteObjectTypes below, so they
	 * are not offered as completion candidates.
	 */
	@Override
	public DBSObjectType[] getSupportedObjectTypes() {
		return new DBSObjectType[] { 
				RelationalObjectType.TYPE_TABLE, 
				RelationalObjectType.TYPE_VIEW, 
				RelationalObjectType.TYPE_PROCEDURE,
				RelationalObjectType.TYPE_SEQUENCE, 
				RelationalObjectType.TYPE_SYNONYM };
	}

	@Override
	public DBSObjectType[] getAutoCompleteObjectTypes() {
		return new DBSObjectType[] {
				RelationalObjectType.TYPE_TABLE,
				RelationalObjectType.TYPE_VIEW,
				RelationalObjectType.TYPE_PROCEDURE,
				RelationalObjectType.TYPE_SYNONYM };
	}

	@Override
	public List<DBSObjectReference> findObjectsByMask(DBRProgressMonitor monitor, JDBCExecutionContext executionContext,
			ObjectsSearchParams params) throws DBException {

		List<DBSObjectReference> result = new ArrayList<>();

		// Must run before any finder, because the finders read the catalog and schema fields that
		// this call resets and fills.
		initializeContainers(executionContext, params);

		try (JDBCSession session = executionContext.openSession(monitor, DBCExecutionPurpose.META,
				"Find objects by mask")) {

			DBSObjectType[] objectTypes = params.getObjectTypes();

			// Tables and views share one query over _V_OBJECTS, so requesting either type, or
			// both, runs it once.
			if (ArrayUtils.contains(objectTypes, RelationalObjectType.TYPE_TABLE)
					|| ArrayUtils.contains(objectTypes, RelationalObjectType.TYPE_VIEW))
				findTablesAndViewsByMask(session, this.catalog, this.parentSchema, params, result);

			if (ArrayUtils.contains(objectTypes, RelationalObjectType.TYPE_SEQUENCE))
				findSequencesByMask(session, this.catalog, this.parentSchema, params, result);

			if (ArrayUtils.contains(objectTypes, RelationalObjectType.TYPE_SYNONYM))
				findSynonymsByMask(session, this.catalog, this.parentSchema, params, result);

			if (ArrayUtils.contains(objectTypes, RelationalObjectType.TYPE_PROCEDURE))
				findProceduresByMask(session, this.catalog, this.parentSchema, params, result);

		} catch (SQLException ex) {
			// Any SQL failure from any finder ends the whole search, and references gathered so
			// far are not returned.
			throw new DBDatabaseException(ex, this.dataSource);
		}

		return result;
	}

	/**
	 * Per-type entry point that handles one object type per call; it recomputes the containers on
	 * each call because the fields may hold another search's values.
	 */
	@Override
	protected void findObjectsByMask(JDBCExecutionContext executionContext, JDBCSession session,
			DBSObjectType objectType, ObjectsSearchParams params, List<DBSObjectReference> references)
			throws DBException, SQLException {
		
		initializeContainers(executionContext, params);

		if (objectType == RelationalObjectType.TYPE_TABLE || objectType == RelationalObjectType.TYPE_VIEW)
			findTablesAndViewsByMask(session, this.catalog, this.parentSchema, params, references);

		if (objectType == RelationalObjectType.TYPE_SEQUENCE)
			findSequencesByMask(session, this.catalog, this.parentSchema, params, references);

		if (objectType == RelationalObjectType.TYPE_SYNONYM)
			findSynonymsByMask(session, this.catalog, this.parentSchema, params, references);

		if (objectType == RelationalObjectType.TYPE_PROCEDURE)
			findProceduresByMask(session, this.catalog, this.parentSchema, params, references);
	}

	/**
	 * Resolution order is: a catalog parent is used directly; otherwise a schema parent supplies
	 * both schema and catalog, except in a global search; then, if no catalog is found yet, a
	 * GenericExecutionContext supplies its default catalog.
	 */
	private void initializeContainers(JDBCExecutionContext executionContext, ObjectsSearchParams params) {
		// Containers are per-search state; drop anything left from a previous search
		this.catalog = null;
		this.parentSchema = null;

		DBSObject parentObject = params.getParentObject();

		if (parentObject instanceof GenericCatalog)
			this.catalog = (GenericCatalog) parentObject;
		else {
			// In a global search the schema stays null even when the parent is a schema, so the
			// queries get no SCHEMA filter and span the whole catalog.
			this.parentSchema = params.isGlobalSearch() ? null
					: parentObject instanceof GenericSchema ? (GenericSchema) parentObject : null;
			if (this.parentSchema != null)
				this.catalog = this.parentSchema.getCatalog();
		}

		if (this.catalog == null && executionContext instanceof GenericExecutionContext)
			this.catalog = ((GenericExecutionContext) executionContext).getDefaultCatalog();
	}

	private void findTablesAndViewsByMask(JDBCSession session, GenericCatalog catalog, GenericSchema parentSchema,
			ObjectsSearchParams params, List<DBSObjectReference> result) throws SQLException, DBException {
		// Set.of throws on duplicate or null elements, so the requested type array must hold each
		// type at most once.
		Set<DBSObjectType> objectTypes = Set.of(params.getObjectTypes());
		// Definition search needs the LEFT JOIN to _V_VIEW, so it is enabled only when views were
		// requested, even if the caller asked for it.
		boolean isSearchInDefinitions = params.isSearchInDefinitions()
				&& objectTypes.contains(RelationalObjectType.TYPE_VIEW);
		boolean isSearchInComments = params.isSearchInComments();

		// The builder gets the current result size so its LIMIT leaves room only for the remaining
		// results.
		String sql = this.findTablesAndViewsSearchSQL(params, objectTypes, isSearchInComments,
				isSearchInDefinitions, result.size());

		DBRProgressMonitor monitor = session.getProgressMonitor();
		try (JDBCPreparedStatement dbStat = session.prepareStatement(sql)) {

			String mask = params.getMask();

			// Upper-casing the mask matches the UPPER(...) columns the builder emits when the
			// search is case-insensitive.
			if (!params.isCaseSensitive())
				mask = mask.toUpperCase();

			// Parameters are bound in the same order the builder writes placeholders: name, then
			// comment, then definition, then schema. Skipping or reordering a step would shift
			// every later value.
			int addedParameterIndex = 1;
			dbStat.setString(addedParameterIndex++, mask);

			if (isSearchInComments)
				dbStat.setString(addedParameterIndex++, mask);

			if (isSearchInDefinitions)
				dbStat.setString(addedParameterIndex++, mask);

			// No increment is needed because the schema is always the last placeholder.
			if (parentSchema != null)
				dbStat.setString(addedParameterIndex, parentSchema.getName());

			try (JDBCResultSet dbResult = dbStat.executeQuery()) {
				// Checking cancellation before each row stops the fetch early and keeps the rows
				// already added.
				while (!monitor.isCanceled() && dbResult.next()) {
					String schemaName = dbResult.getString(1);
					String objectName = dbResult.getString(2);
					String tableType = dbResult.getString(3);
					String description = dbResult.getString(4);

					// Rows whose schema cannot be matched to a model object are skipped, not
					// reported.
					GenericSchema schema = getGenericSchema(catalog, parentSchema, monitor, schemaName, params);
					if (schema == null) {
						continue;
					}

					// Any type other than VIEW, in any letter case, is treated as a table.
					DBSObjectType objectType = RelationalObjectType.TYPE_TABLE;
					if ("VIEW".equalsIgnoreCase(tableType)) objectType = RelationalObjectType.TYPE_VIEW;
					result.add(new AbstractObjectReference<GenericSchema>(objectName, schema, description, GenericTableBase.class, objectType) {
						@Override
						public DBSObject resolveObject(DBRProgressMonitor monitor) throws DBException {
							// The lookup goes through the container schema, which may differ from
							// the row's schema when a fallback was used, and the error message
							// shows both names.
							GenericTableBase tableBase = getContainer().getTable(monitor, objectName);
							if (tableBase == null) {
								throw new DBException(tableType + " '" + objectName + "' not found in schema '" + schema.getName() + "', but found in schema: '" +schemaName +"'");
							}
							return tableBase;
						}
					});
				}
			}
		}

	}

	/**
	 * The lookup order is: the search's parent schema, then the catalog's schema with that name,
	 * then the data source's schema with that name, and last the params' parent object if it is a
	 * schema. When all four miss it returns null and the caller skips the row.
	 */
	private GenericSchema getGenericSchema(GenericCatalog catalog, GenericSchema parentSchema,
			DBRProgressMonitor monitor, String schemaName, ObjectsSearchParams params) throws DBException {
		if (parentSchema != null) {
			return parentSchema;
		}
		GenericSchema genericSchema = null;
		if (catalog != null) {
			genericSchema = catalog.getSchema(monitor, schemaName);
		}
		if (genericSchema == null) {
			genericSchema = this.dataSource.getSchema(schemaName);
		}
		// This last fallback can only apply in a global search, where initializeContainers left
		// the schema field null although the parent is a schema.
		if (genericSchema == null && params.getParentObject() instanceof GenericSchema paramsParentSchema) {
			genericSchema = paramsParentSchema;
		}
		return genericSchema;
	}

	/**
	 * Builds SELECT SCHEMA, OBJNAME, OBJTYPE, DESCRIPTION from _V_OBJECTS. For example, a
	 * case-insensitive search with comments, tables only, no schema and maxResults 100 with 30
	 * results already gives WHERE (UPPER(o.OBJNAME) LIKE ? OR UPPER(o.DESCRIPTION) LIKE ?) AND
	 * UPPER(o.OBJTYPE) IN ('TABLE') ORDER BY SCHEMA, o.OBJNAME LIMIT 70.
	 */
	private String findTablesAndViewsSearchSQL(ObjectsSearchParams params, Set<DBSObjectType> objectTypes,
			boolean isSearchInComments, boolean isSearchInDefinition, long size) {
		StringBuilder sql = new StringBuilder("SELECT o.SCHEMA, o.OBJNAME, o.OBJTYPE, o.DESCRIPTION \n");

		sql.append("FROM ");

		if (this.catalog != null)
			sql.append(DBUtils.getQuotedIdentifier(this.catalog)).append(".");

		sql.append("DEFINITION_SCHEMA._V_OBJECTS AS o");

		if (isSearchInDefinition)
			sql.append("\nLEFT JOIN _V_VIEW AS v ON O.OBJID = V.OBJID");

		sql.append("\nWHERE ");

		// The OR terms are wrapped in parentheses so that the schema and type filters joined by
		// AND apply to every alternative.
		if (isSearchInComments || isSearchInDefinition)
			sql.append("(");

		boolean isCaseSensitive = params.isCaseSensitive();
		sql.append(isCaseSensitive ? "o.OBJNAME" : "UPPER(o.OBJNAME)").append(" LIKE ?");

		if (isSearchInComments)
			sql.append(" OR ").append(isCaseSensitive ? "o.DESCRIPTION" : "UPPER(o.DESCRIPTION)").append(" LIKE ?");

		if (isSearchInDefinition)
			sql.append(" OR ").append(isCaseSensitive ? "v.DEFINITION" : "UPPER(v.DEFINITION)").append(" LIKE ?");

		if (isSearchInComments || isSearchInDefinition) {
			sql.append(")");
		}

		if (this.parentSchema != null) {
			sql.append(" AND SCHEMA = ?");
		}

		// The IN list receives TABLE, VIEW or both, comma-separated only when both are present;
		// the callers reach this method only when at least one of the two was requested.
		sql.append(" AND UPPER(o.OBJTYPE) IN (");

		boolean addTables = objectTypes.contains(RelationalObjectType.TYPE_TABLE);
		if (addTables)
			sql.append("'TABLE'");
		if (objectTypes.contains(RelationalObjectType.TYPE_VIEW)) {
			if (addTables)
				sql.append(",");
			sql.append("'VIEW'");
		}

		sql.append(")");
		// The LIMIT is the budget left after earlier finders have added their references to the
		// shared list.
		sql.append("\nORDER BY SCHEMA, o.OBJNAME LIMIT ").append(params.getMaxResults() - size);
		return sql.toString();
	}

	/**
	 * Follows the same pattern as the table search but matches only the sequence name; its SQL has
	 * at most two placeholders, the mask at 1 and the schema at 2.
	 */
	private void findSequencesByMask(JDBCSession session, GenericCatalog catalog, GenericSchema parentSchema,
			ObjectsSearchParams params, List<DBSObjectReference> result) throws SQLException, DBException {
		String sql = "SELECT SCHEMA, SEQNAME FROM "
				+ (catalog != null ? DBUtils.getQuotedIdentifier(catalog) + "." : "") + "DEFINITION_SCHEMA._V_SEQUENCE\n"
				+ "WHERE " + (params.isCaseSensitive() ? "SEQNAME" : "UPPER(SEQNAME)") + " LIKE ?";

		if (parentSchema != null) {
			sql += " AND SCHEMA = ?";
		}

		// For example, maxResults 50 with 12 references already found gives LIMIT 38.
		sql += "\nORDER BY SCHEMA, SEQNAME LIMIT " + (params.getMaxResults() - result.size());

		DBRProgressMonitor monitor = session.getProgressMonitor();
		try (JDBCPreparedStatement dbStat = session.prepareStatement(sql)) {
			String mask = params.getMask();

			if (!params.isCaseSensitive())
				mask = mask.toUpperCase();

			dbStat.setString(1, mask);

			if (parentSchema != null) {
				dbStat.setString(2, parentSchema.getName());
			}

			try (JDBCResultSet dbResult = dbStat.executeQuery()) {
				while (!monitor.isCanceled() && dbResult.next()) {
					String schemaName = dbResult.getString(1);
					String objectName = dbResult.getString(2);

					GenericSchema schema = getGenericSchema(catalog, parentSchema, monitor, schemaName, params);
					if (schema == null) {
						continue;
					}

					// Sequences carry no description; the reference is typed as
					// NetezzaGenericSequence, and resolveObject loads it by name from the
					// container schema.
					result.add(new AbstractObjectReference<GenericSchema>(objectName, schema, null,
							NetezzaGenericSequence.class, RelationalObjectType.TYPE_SEQUENCE) {
						@Override
						public DBSObject resolveObject(DBRProgressMonitor monitor) throws DBException {
							GenericSequence object = getContainer().getSequence(monitor, objectName);
							if (object == null)
								throw new DBException("Can't find object '" + getName() + "' in '"
										+ DBUtils.getFullQualifiedName(NetezzaStructureAssistant.this.dataSource, getContainer()) + "'");
							return object;
						}
					});
				}
			}
		}
	}

	/**
	 * Works like the sequence search but over _V_SYNONYM, matching only SYNONYM_NAME, and builds
	 * references that resolve through the schema's synonym lookup.
	 */
	private void findSynonymsByMask(JDBCSession session, GenericCatalog catalog, GenericSchema parentSchema,
			ObjectsSearchParams params, List<DBSObjectReference> result) throws SQLException, DBException {
		String sql = "SELECT SCHEMA, SYNONYM_NAME FROM "
				+ (catalog != null ? DBUtils.getQuotedIdentifier(catalog) + "." : "") + "DEFINITION_SCHEMA._V_SYNONYM\n"
				+ "WHERE " + (params.isCaseSensitive() ? "SYNONYM_NAME" : "UPPER(SYNONYM_NAME)") + " LIKE ?";
		if (parentSchema != null) {
			sql += " AND SCHEMA = ?";
		}
		sql += "\nORDER BY SCHEMA, SYNONYM_NAME LIMIT " + (params.getMaxResults() - result.size());

		DBRProgressMonitor monitor = session.getProgressMonitor();
		try (JDBCPreparedStatement dbStat = session.prepareStatement(sql)) {
			String mask = params.getMask();

			if (!params.isCaseSensitive())
				mask = mask.toUpperCase();

			dbStat.setString(1, mask);
			if (parentSchema != null) {
				dbStat.setString(2, parentSchema.getName());
			}

			try (JDBCResultSet dbResult = dbStat.executeQuery()) {
				while (!monitor.isCanceled() && dbResult.next()) {
					String schemaName = dbResult.getString(1);
					String objectName = dbResult.getString(2);

					GenericSchema schema = getGenericSchema(catalog, parentSchema, monitor, schemaName, params);
					if (schema == null) {
						continue;
					}

					result.add(new AbstractObjectReference<GenericSchema>(objectName, schema, null,
							NetezzaGenericSynonym.class, RelationalObjectType.TYPE_SYNONYM) {
						@Override
						public DBSObject resolveObject(DBRProgressMonitor monitor) throws DBException {
							GenericSynonym synonym = getContainer().getSynonym(monitor, objectName);
							if (synonym == null) {
								throw new DBException("Can't find object '" + getName() + "' in '"
										+ DBUtils.getFullQualifiedName(NetezzaStructureAssistant.this.dataSource, getContainer()) + "'");
							}
							return synonym;
						}
					});
				}
			}
		}
	}

	/**
	 * Searches _V_PROCEDURE by name and optionally by description and PROCEDURESOURCE. Unlike
	 * tables, definition search here does not depend on which other types were requested.
	 */
	private void findProceduresByMask(JDBCSession session, GenericCatalog catalog, GenericSchema parentSchema,
			ObjectsSearchParams params, List<DBSObjectReference> result) throws SQLException, DBException {
		boolean searchInComments = params.isSearchInComments();
		boolean searchInDefinitions = params.isSearchInDefinitions();

		// PROCEDURESIGNATURE is read so that overloaded procedures with the same name can be told
		// apart when resolving.
		StringBuilder sql = new StringBuilder("SELECT PROCEDURE, SCHEMA, PROCEDURESIGNATURE, DESCRIPTION FROM ");

		if (catalog != null)
			sql.append(DBUtils.getQuotedIdentifier(catalog)).append(".");

		sql.append("DEFINITION_SCHEMA._V_PROCEDURE").append("\nWHERE ");

		if (searchInComments || searchInDefinitions)
			sql.append("(");

		sql.append(params.isCaseSensitive() ? "PROCEDURE" : "UPPER(PROCEDURE)").append(" LIKE ?");

		if (searchInComments) {
			sql.append(" OR ").append(params.isCaseSensitive() ? "DESCRIPTION" : "UPPER(DESCRIPTION)")
					.append(" LIKE ?");
		}

		if (searchInDefinitions) {
			sql.append(" OR ").append(params.isCaseSensitive() ? "PROCEDURESOURCE" : "UPPER(PROCEDURESOURCE)")
					.append(" LIKE ?");
		}

		if (searchInComments || searchInDefinitions)
			sql.append(")");

		if (parentSchema != null)
			sql.append(" AND SCHEMA = ?");

		sql.append("\nORDER BY SCHEMA, PROCEDURE LIMIT ").append(params.getMaxResults() - result.size());

		DBRProgressMonitor monitor = session.getProgressMonitor();
		try (JDBCPreparedStatement dbStat = session.prepareStatement(sql.toString())) {

			String mask = params.getMask();

			if (!params.isCaseSensitive())
				mask = mask.toUpperCase();

			// The binding order follows the placeholders built above: name, comment, source, then
			// schema last.
			int parameterIndex = 1;
			dbStat.setString(parameterIndex++, mask);

			if (searchInComments)
				dbStat.setString(parameterIndex++, mask);

			if (searchInDefinitions)
				dbStat.setString(parameterIndex++, mask);

			if (parentSchema != null) {
				dbStat.setString(parameterIndex, parentSchema.getName());
			}

			try (JDBCResultSet dbResult = dbStat.executeQuery()) {
				while (!monitor.isCanceled() && dbResult.next()) {
					String procedureName = dbResult.getString(1);
					String schemaName = dbResult.getString(2);
					String uniqueProcedureName = dbResult.getString(3);
					String description = dbResult.getString(4);

					GenericSchema schema = getGenericSchema(catalog, parentSchema, monitor, schemaName, params);
					if (schema == null) {
						continue;
					}

					// The full name joins the quoted schema name and the signature, so each
					// overload gets a distinct reference while the display name stays the plain
					// procedure name.
					result.add(new AbstractObjectReference<GenericSchema>(procedureName, schema, description,
							NetezzaGenericProcedure.class, RelationalObjectType.TYPE_PROCEDURE, 
							DBUtils.getQuotedIdentifier(schema) + "." + uniqueProcedureName) {
						@Override
						public DBSObject resolveObject(DBRProgressMonitor monitor) throws DBException {
							// Resolving by signature rather than by plain name selects the exact
							// overload this row came from.
							GenericProcedure procedure = schema.getProcedure(monitor,
									uniqueProcedureName);
							if (procedure == null) {
								throw new DBException("Can't find procedure '" + uniqueProcedureName + "' in '"
										+ DBUtils.getFullQualifiedName(NetezzaStructureAssistant.this.dataSource, getContainer()) + "'");
							}
							return procedure;
						}
					});
				}
			}
		}
	}

	/**
	 * Must agree with the finders: comment search is built into the SQL only for the table/view
	 * and procedure queries.
	 */
	@Override
	public boolean supportsSearchInCommentsFor(DBSObjectType objectType) {
		return objectType == RelationalObjectType.TYPE_TABLE || objectType == RelationalObjectType.TYPE_VIEW
				|| objectType == RelationalObjectType.TYPE_PROCEDURE;
	}

	/**
	 * Tables are excluded because only the view query joins _V_VIEW for definition text;
	 * procedures match on PROCEDURESOURCE.
	 */
	@Override
	public boolean supportsSearchInDefinitionsFor(DBSObjectType objectType) {
		return objectType == RelationalObjectType.TYPE_VIEW || objectType == RelationalObjectType.TYPE_PROCEDURE;
	}

}
