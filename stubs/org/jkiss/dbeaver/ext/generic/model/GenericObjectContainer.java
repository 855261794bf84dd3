// Stand-in for the host tool's GenericObjectContainer: the tables, synonyms, sequences and procedures of a catalog or schema.
package org.jkiss.dbeaver.ext.generic.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModel;
import org.jkiss.dbeaver.model.DBPRefreshableObject;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.impl.jdbc.cache.JDBCObjectCache;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

public abstract class GenericObjectContainer implements GenericStructContainer, DBPRefreshableObject {

    private final GenericDataSource dataSource;
    private TableCache tableCache;
    private List<GenericProcedure> procedures;

    private final JDBCObjectCache<GenericStructContainer, GenericSynonym> synonymCache = new JDBCObjectCache<>() {
        @Override
        protected JDBCStatement prepareObjectsStatement(JDBCSession session, GenericStructContainer owner) throws SQLException {
            return getMetaModel().prepareSynonymsLoadStatement(session, owner);
        }

        @Override
        protected GenericSynonym fetchObject(JDBCSession session, GenericStructContainer owner, JDBCResultSet resultSet) {
            return getMetaModel().createSynonymImpl(session, owner, resultSet);
        }
    };

    private final JDBCObjectCache<GenericStructContainer, GenericSequence> sequenceCache = new JDBCObjectCache<>() {
        @Override
        protected JDBCStatement prepareObjectsStatement(JDBCSession session, GenericStructContainer owner) throws SQLException {
            return getMetaModel().prepareSequencesLoadStatement(session, owner);
        }

        @Override
        protected GenericSequence fetchObject(JDBCSession session, GenericStructContainer owner, JDBCResultSet resultSet) {
            return getMetaModel().createSequenceImpl(session, owner, resultSet);
        }
    };

    protected GenericObjectContainer(GenericDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public GenericDataSource getDataSource() {
        return dataSource;
    }

    private GenericMetaModel getMetaModel() {
        return dataSource.getMetaModel();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean isPersisted() {
        return true;
    }

    public TableCache createTableCache(GenericDataSource datasource) {
        return new TableCache(datasource);
    }

    public TableCache getTableCache() {
        if (tableCache == null) {
            tableCache = createTableCache(dataSource);
        }
        return tableCache;
    }

    public List<? extends GenericTableBase> getTables(DBRProgressMonitor monitor) throws DBException {
        return getTableCache().getAllObjects(monitor, this);
    }

    public List<? extends GenericTable> getPhysicalTables(DBRProgressMonitor monitor) throws DBException {
        List<GenericTable> tables = new ArrayList<>();
        for (GenericTableBase table : getTables(monitor)) {
            if (table instanceof GenericTable physicalTable) {
                tables.add(physicalTable);
            }
        }
        return tables;
    }

    public GenericTableBase getTable(DBRProgressMonitor monitor, String name) throws DBException {
        return getTableCache().getObject(monitor, this, name);
    }

    @Override
    public JDBCObjectCache<GenericStructContainer, GenericSynonym> getSynonymCache() {
        return synonymCache;
    }

    public List<GenericSynonym> getSynonyms(DBRProgressMonitor monitor) throws DBException {
        return getMetaModel().supportsSynonyms(dataSource) ? synonymCache.getAllObjects(monitor, this) : List.of();
    }

    public GenericSynonym getSynonym(DBRProgressMonitor monitor, String name) throws DBException {
        return getMetaModel().supportsSynonyms(dataSource) ? synonymCache.getObject(monitor, this, name) : null;
    }

    public List<GenericSequence> getSequences(DBRProgressMonitor monitor) throws DBException {
        return getMetaModel().supportsSequences(dataSource) ? sequenceCache.getAllObjects(monitor, this) : List.of();
    }

    public GenericSequence getSequence(DBRProgressMonitor monitor, String name) throws DBException {
        return getMetaModel().supportsSequences(dataSource) ? sequenceCache.getObject(monitor, this, name) : null;
    }

    public List<GenericProcedure> getProcedures(DBRProgressMonitor monitor) throws DBException {
        if (procedures == null) {
            procedures = new ArrayList<>();
            try {
                getMetaModel().loadProcedures(monitor, this);
            } catch (DBException e) {
                procedures = null;
                throw e;
            }
        }
        return procedures;
    }

    /**
     * Finds a procedure by its unique name, which keeps overloads of one name apart.
     */
    public GenericProcedure getProcedure(DBRProgressMonitor monitor, String uniqueName) throws DBException {
        for (GenericProcedure procedure : getProcedures(monitor)) {
            if (procedure.getUniqueName().equals(uniqueName)) {
                return procedure;
            }
        }
        return null;
    }

    public void addProcedure(GenericProcedure procedure) {
        procedures.add(procedure);
    }

    @Override
    public Collection<? extends DBSObject> getChildren(DBRProgressMonitor monitor) throws DBException {
        return getTables(monitor);
    }

    @Override
    public DBSObject getChild(DBRProgressMonitor monitor, String childName) throws DBException {
        return getTable(monitor, childName);
    }

    @Override
    public Class<? extends DBSObject> getPrimaryChildType(DBRProgressMonitor monitor) throws DBException {
        return GenericTable.class;
    }

    @Override
    public void cacheStructure(DBRProgressMonitor monitor, int scope) throws DBException {
        // Ignores scope and loads only the tables; the host tool's class also caches columns, keys
        // and foreign keys when scope asks for them.
        getTables(monitor);
    }

    @Override
    public DBSObject refreshObject(DBRProgressMonitor monitor) throws DBException {
        getTableCache().clearCache();
        synonymCache.clearCache();
        sequenceCache.clearCache();
        procedures = null;
        return this;
    }
}
