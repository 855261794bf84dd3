// Stand-in for the host tool's GenericTableBase: a table or view with its columns, keys and DDL.
package org.jkiss.dbeaver.ext.generic.model;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModel;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaObject;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBPQualifiedObject;
import org.jkiss.dbeaver.model.DBPRefreshableObject;
import org.jkiss.dbeaver.model.DBPScriptObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSDataContainer;
import org.jkiss.dbeaver.model.struct.DBSEntity;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.registry.DataSourceProviderRegistry;

public abstract class GenericTableBase extends GenericObject<GenericStructContainer> implements DBSEntity, DBSDataContainer, DBPQualifiedObject, DBPScriptObject, DBPRefreshableObject {

    private final boolean persisted;
    private List<GenericTableColumn> attributes;
    private List<GenericUniqueKey> constraints;
    private List<GenericTableForeignKey> associations;
    private List<GenericTableForeignKey> references;

    protected GenericTableBase(GenericStructContainer container, String tableName, String tableType, JDBCResultSet dbResult) {
        super(container, tableName, dbResult != null ? JDBCUtils.safeGetString(dbResult, "REMARKS") : null);
        this.persisted = dbResult != null;
    }

    @Override
    public boolean isPersisted() {
        return persisted;
    }

    public GenericCatalog getCatalog() {
        return getParentObject().getCatalog();
    }

    public GenericSchema getSchema() {
        return getParentObject().getSchema();
    }

    @Override
    public String getFullyQualifiedName(DBPEvaluationContext context) {
        return DBUtils.getFullQualifiedName(getDataSource(), getCatalog(), getSchema(), this);
    }

    /**
     * Columns from DatabaseMetaData.getColumns, made by the meta model.
     */
    public synchronized List<? extends GenericTableColumn> getAttributes(DBRProgressMonitor monitor) throws DBException {
        if (attributes == null) {
            attributes = new ArrayList<>();
            // Runs its own getColumns call for each table and keeps the result on the table; in
            // the host tool the columns come from the container's table cache.
            try (JDBCSession session = (JDBCSession) DBUtils.openMetaSession(monitor, this, "Load columns");
                 JDBCResultSet dbResult = (JDBCResultSet) session.getMetaData().getColumns(getCatalog().getName(),
                     getSchema() == null ? null : getSchema().getName(), getName(), null)) {
                while (dbResult.next()) {
                    addAttribute(getDataSource().getMetaModel().createTableColumnImpl(monitor, dbResult, this,
                        JDBCUtils.safeGetString(dbResult, "COLUMN_NAME"), JDBCUtils.safeGetString(dbResult, "TYPE_NAME"),
                        JDBCUtils.safeGetInt(dbResult, "DATA_TYPE"), JDBCUtils.safeGetInt(dbResult, "SOURCE_DATA_TYPE"),
                        JDBCUtils.safeGetInt(dbResult, "ORDINAL_POSITION"), JDBCUtils.safeGetLong(dbResult, "COLUMN_SIZE"),
                        JDBCUtils.safeGetLong(dbResult, "CHAR_OCTET_LENGTH"), JDBCUtils.safeGetInt(dbResult, "DECIMAL_DIGITS"),
                        JDBCUtils.safeGetInt(dbResult, "COLUMN_SIZE"), JDBCUtils.safeGetInt(dbResult, "NUM_PREC_RADIX"),
                        JDBCUtils.safeGetInt(dbResult, "NULLABLE") == DatabaseMetaData.columnNoNulls,
                        JDBCUtils.safeGetString(dbResult, "REMARKS"), JDBCUtils.safeGetString(dbResult, "COLUMN_DEF"),
                        "YES".equals(JDBCUtils.safeGetString(dbResult, "IS_AUTOINCREMENT")),
                        "YES".equals(JDBCUtils.safeGetString(dbResult, "IS_GENERATEDCOLUMN"))));
                }
            } catch (SQLException e) {
                attributes = null;
                throw new DBDatabaseException(e, getDataSource());
            }
        }
        return attributes;
    }

    public GenericTableColumn getAttribute(DBRProgressMonitor monitor, String columnName) throws DBException {
        for (GenericTableColumn column : getAttributes(monitor)) {
            if (column.getName().equals(columnName)) {
                return column;
            }
        }
        return null;
    }

    public void addAttribute(GenericTableColumn column) {
        attributes.add(column);
    }

    /**
     * Unique and primary keys: the meta model's rows grouped by key name.
     */
    public synchronized List<GenericUniqueKey> getConstraints(DBRProgressMonitor monitor) throws DBException {
        GenericMetaModel model = getDataSource().getMetaModel();
        if (constraints == null && model.supportsUniqueKeys()) {
            Map<String, GenericUniqueKey> keys = new LinkedHashMap<>();
            // Groups the key rows here and keeps the keys on the table; the host tool reads them
            // through the container's constraint cache.
            try (JDBCSession session = (JDBCSession) DBUtils.openMetaSession(monitor, this, "Load unique keys");
                 JDBCPreparedStatement dbStat = (JDBCPreparedStatement) model.prepareUniqueConstraintsLoadStatement(session, getParentObject(), this);
                 JDBCResultSet dbResult = dbStat.executeQuery()) {
                while (dbResult.next()) {
                    String keyName = JDBCUtils.safeGetString(dbResult, "PK_NAME");
                    GenericUniqueKey key = keys.get(keyName);
                    if (key == null) {
                        key = model.createConstraintImpl(this, keyName, model.getUniqueConstraintType(dbResult), dbResult, true);
                        keys.put(keyName, key);
                    }
                    key.addColumn(getAttribute(monitor, JDBCUtils.safeGetString(dbResult, "COLUMN_NAME")));
                }
            } catch (SQLException e) {
                throw new DBDatabaseException(e, getDataSource());
            }
            constraints = new ArrayList<>(keys.values());
        }
        return constraints == null ? List.of() : constraints;
    }

    /**
     * Foreign keys of this table.
     */
    public synchronized List<GenericTableForeignKey> getAssociations(DBRProgressMonitor monitor) throws DBException {
        if (associations == null) {
            GenericMetaModel model = getDataSource().getMetaModel();
            // Runs one statement for each table; the host tool reads foreign keys through the
            // container's foreign key cache.
            try (JDBCSession session = (JDBCSession) DBUtils.openMetaSession(monitor, this, "Load foreign keys");
                 JDBCPreparedStatement dbStat = (JDBCPreparedStatement) model.prepareForeignKeysLoadStatement(session, getParentObject(), this);
                 JDBCResultSet dbResult = dbStat.executeQuery()) {
                associations = makeForeignKeys(monitor, readForeignKeys(new GenericMetaObject(model), dbResult));
            } catch (SQLException e) {
                throw new DBDatabaseException(e, getDataSource());
            }
        }
        return associations;
    }

    /**
     * Foreign keys of other tables that point at this one.
     */
    public synchronized List<GenericTableForeignKey> getReferences(DBRProgressMonitor monitor) throws DBException {
        if (references == null) {
            try (JDBCSession session = (JDBCSession) DBUtils.openMetaSession(monitor, this, "Load references")) {
                references = makeForeignKeys(monitor, loadReferenceInfoList(session, new GenericMetaObject(getDataSource().getMetaModel())));
            } catch (SQLException e) {
                throw new DBDatabaseException(e, getDataSource());
            }
        }
        return references;
    }

    public List<ForeignKeyInfo> loadReferenceInfoList(JDBCSession session, GenericMetaObject fkObject) throws SQLException {
        try (JDBCResultSet dbResult = (JDBCResultSet) session.getMetaData().getExportedKeys(getCatalog().getName(),
            getSchema() == null ? null : getSchema().getName(), getName())) {
            return readForeignKeys(fkObject, dbResult);
        }
    }

    private static List<ForeignKeyInfo> readForeignKeys(GenericMetaObject fkObject, JDBCResultSet dbResult) throws SQLException {
        List<ForeignKeyInfo> fkInfos = new ArrayList<>();
        while (dbResult.next()) {
            ForeignKeyInfo fkInfo = new ForeignKeyInfo();
            fkInfo.fetchColumnsInfo(fkObject, dbResult);
            fkInfos.add(fkInfo);
        }
        return fkInfos;
    }

    private List<GenericTableForeignKey> makeForeignKeys(DBRProgressMonitor monitor, List<ForeignKeyInfo> fkInfos) throws DBException {
        Map<String, GenericTableForeignKey> keys = new LinkedHashMap<>();
        for (ForeignKeyInfo fkInfo : fkInfos) {
            GenericTableForeignKey key = keys.get(fkInfo.fkName);
            if (key == null) {
                GenericTableBase table = getDataSource().findTable(monitor, fkInfo.fkTableCatalog, fkInfo.fkTableSchema, fkInfo.fkTableName);
                GenericTableBase referencedTable = getDataSource().findTable(monitor, fkInfo.pkTableCatalog, fkInfo.pkTableSchema, fkInfo.pkTableName);
                key = new GenericTableForeignKey(table, fkInfo.fkName, referencedTable, fkInfo);
                keys.put(fkInfo.fkName, key);
            }
            key.addColumn(key.getParentObject().getAttribute(monitor, fkInfo.fkColumnName));
        }
        return new ArrayList<>(keys.values());
    }

    /**
     * The script of a create command made through the manager registered for this table's class.
     */
    @Override
    public String getObjectDefinitionText(DBRProgressMonitor monitor, Map<String, Object> options) throws DBException {
        // Builds the text from the registered manager's create command; the host tool's class asks
        // the meta model for the table DDL, which by default is generated from the table's
        // structure.
        SQLObjectEditor<GenericTableBase, ?> manager = DataSourceProviderRegistry.getInstance().getObjectManager(getClass());
        DBECommandContext context = new DBECommandContext(getDataSource().getDefaultContext());
        context.addCommand(new SQLObjectEditor.ObjectCreateCommand(manager, this));
        return context.getPersistActions(monitor, options).stream().map(DBEPersistAction::getScript).collect(Collectors.joining("\n"));
    }

    @Override
    public synchronized DBSObject refreshObject(DBRProgressMonitor monitor) throws DBException {
        attributes = null;
        constraints = null;
        associations = null;
        references = null;
        return this;
    }
}
