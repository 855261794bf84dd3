/*
 * Keeps a view's SQL body in a field. The field is filled lazily from the _V_VIEW catalog of the
 * view's database, or set directly through setObjectDefinitionText, and getDDL wraps whatever it
 * holds in CREATE OR REPLACE VIEW. Once the field holds a value, later reads return it without
 * querying the server. The schema used for the lookup comes from the row the view was built from,
 * or from the container when no row is given.
 */
package com.renritor.db.netezza.model;

import java.sql.SQLException;
import java.util.Map;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericView;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Netezza view; its definition is read from _V_VIEW and can be replaced before the view manager emits its DDL.
 */
public class NetezzaGenericView extends GenericView implements NetezzaSourceObject {

    private final String schema;
    private String definition;

    public NetezzaGenericView(GenericStructContainer container, String tableName, String tableType, JDBCResultSet dbResult) {
        super(container, tableName, tableType, dbResult);
        // A null row is how views built in code are created (for example an unnamed new view), and
        // the container's name is then the schema.
        this.schema = dbResult != null ? JDBCUtils.safeGetString(dbResult, "TABLE_SCHEM") : container.getName();
    }

    @Override
    public String getObjectDefinitionText(DBRProgressMonitor monitor, Map<String, Object> options) throws DBException {
        // The lookup runs only while nothing is stored and the view exists in the database. A new,
        // unsaved view returns null until text is set, and any set value, even an empty string, is
        // never replaced by a read.
        if (definition == null && isPersisted()) {
            try (JDBCSession session = (JDBCSession) DBUtils.openMetaSession(monitor, this, "Read view definition");
                 JDBCPreparedStatement dbStat = session.prepareStatement(
                         "SELECT DEFINITION FROM " + DBUtils.getQuotedIdentifier(getCatalog()) + ".DEFINITION_SCHEMA._V_VIEW WHERE SCHEMA=? AND VIEWNAME=?")) {
                dbStat.setString(1, schema);
                dbStat.setString(2, getName());
                try (JDBCResultSet dbResult = dbStat.executeQuery()) {
                    // When no row matches, the field stays null, so the next call queries again.
                    if (dbResult.next()) {
                        definition = dbResult.getString("DEFINITION");
                    }
                }
            } catch (SQLException e) {
                // SQL failures are rethrown as DBDatabaseException tied to this data source.
                throw new DBDatabaseException(e, getDataSource());
            }
        }
        return definition;
    }

    @Override
    public void setObjectDefinitionText(String source) {
        this.definition = source;
    }

    public String getDDL() {
        // Reads the field directly and does not trigger the lookup, so the definition must already
        // be loaded or set before the DDL is built.
        return "CREATE OR REPLACE VIEW " + getFullyQualifiedName(DBPEvaluationContext.DDL) + " AS " + definition;
    }
}
