// Stand-in for the host tool's DBUtils.
package org.jkiss.dbeaver.model;

import java.util.Locale;
import java.util.StringJoiner;

import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.data.DBDValueHandlerProvider;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCTransactionManager;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCDataSource;
import org.jkiss.dbeaver.model.impl.jdbc.data.handlers.JDBCStandardValueHandlerProvider;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;
import org.jkiss.dbeaver.registry.DataSourceProviderRegistry;

public class DBUtils {

    /**
     * Names that the server keeps as written without quotes (upper case) stay plain; others are quoted.
     */
    public static String getQuotedIdentifier(DBPDataSource dataSource, String name) {
        // The data source is ignored, so no dialect quote string or reserved-word check is
        // applied, unlike the host tool.
        return name.matches("[A-Z_][A-Z0-9_$]*") ? name : '"' + name.replace("\"", "\"\"") + '"';
    }

    public static String getQuotedIdentifier(DBSObject object) {
        return getQuotedIdentifier(object.getDataSource(), object.getName());
    }

    public static String getFullQualifiedName(DBPDataSource dataSource, DBPNamedObject... path) {
        StringJoiner name = new StringJoiner(".");
        for (DBPNamedObject object : path) {
            if (object != null) {
                name.add(getQuotedIdentifier(dataSource, object.getName()));
            }
        }
        return name.toString();
    }

    public static String getObjectFullName(DBPNamedObject object, DBPEvaluationContext context) {
        return object instanceof DBPQualifiedObject qualified ? qualified.getFullyQualifiedName(context)
            : getQuotedIdentifier((DBSObject) object);
    }

    public static DBCSession openMetaSession(DBRProgressMonitor monitor, DBSObject object, String task) {
        return ((JDBCDataSource) object.getDataSource()).getDefaultContext().openSession(monitor, DBCExecutionPurpose.META, task);
    }

    public static DBCTransactionManager getTransactionManager(DBCExecutionContext executionContext) {
        return executionContext instanceof DBCTransactionManager manager ? manager : null;
    }

    public static <T> T getAdapter(Class<T> adapter, DBPDataSource dataSource) {
        return dataSource.getAdapter(adapter);
    }

    /**
     * The handler of the provider registered for the session's data source and the type name, else the standard one.
     */
    public static DBDValueHandler findValueHandler(DBCSession session, DBSTypedObject type) {
        DBPDataSource dataSource = session.getDataSource();
        DBDValueHandlerProvider provider = DataSourceProviderRegistry.getInstance().getValueHandlerProvider(
            dataSource.getContainer().getDriver().getProviderDescriptor().getId(), type.getTypeName().toUpperCase(Locale.ENGLISH));
        return (provider != null ? provider : new JDBCStandardValueHandlerProvider()).getValueHandler(dataSource, null, type);
    }

    public static boolean isNullValue(Object value) {
        // Only Java null counts here; the host tool also treats value objects that report
        // themselves null as null.
        return value == null;
    }
}
