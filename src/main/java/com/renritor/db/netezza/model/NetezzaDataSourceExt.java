/*
 * Widens the host's Netezza data source in three ways. Adapter lookups for the structure
 * assistant, session manager and bulk loader return this module's implementations, and query plans
 * are built by NetezzaExecutionPlan. It also reads the switch-owner-name flag from the
 * connection's provider properties. Every adapter request builds a new object bound to this data
 * source, and any other adapter type is passed to the parent.
 */
package com.renritor.db.netezza.model;

import com.renritor.db.netezza.NetezzaConstants;
import com.renritor.db.netezza.model.plan.NetezzaExecutionPlan;
import com.renritor.db.netezza.model.session.NetezzaSessionManager;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.netezza.model.NetezzaDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.admin.sessions.DBAServerSessionManager;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.plan.DBCQueryPlanner;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCStructureAssistant;
import org.jkiss.dbeaver.model.impl.plan.AbstractExecutionPlan;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSDataBulkLoader;
import org.jkiss.utils.CommonUtils;

/**
 * Netezza data source made by NetezzaMetaModelExt; it hands the host its object search, session manager,
 * bulk loader and query planner.
 */
public class NetezzaDataSourceExt extends NetezzaDataSource implements DBCQueryPlanner {

    public NetezzaDataSourceExt(DBRProgressMonitor monitor, DBPDataSourceContainer container, NetezzaMetaModelExt metaModel) throws DBException {
        super(monitor, container, metaModel);
    }

    /**
     * Tables are named after their owners when the connection's switch-owner-name@ property is on.
     */
    public boolean showOwnerNamesForTables() {
        // The property is read from the live connection configuration on every call, so changing
        // it takes effect without reopening. A value such as "true" turns the flag on.
        return CommonUtils.toBoolean(getContainer().getConnectionConfiguration().getProviderProperty(NetezzaConstants.PROP_SWITCH_OWNER_NAME));
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // Each branch compares the requested class by identity and builds a new instance on every
        // call; nothing is cached here.
        if (adapter == JDBCStructureAssistant.class) {
            return adapter.cast(new NetezzaStructureAssistant(this));
        } else if (adapter == DBAServerSessionManager.class) {
            return adapter.cast(new NetezzaSessionManager(this));
        } else if (adapter == DBSDataBulkLoader.class) {
            return adapter.cast(new NetezzaBulkLoader());
        }
        return super.getAdapter(adapter);
    }

    @Override
    public AbstractExecutionPlan planQueryExecution(DBCSession session, String query) throws DBException {
        // The session must be a JDBC session for this cast. explain runs before the plan is
        // returned, so a failing EXPLAIN throws here and no plan object reaches the caller.
        NetezzaExecutionPlan plan = new NetezzaExecutionPlan((JDBCSession) session, query);
        plan.explain();
        return plan;
    }
}
