/*
 * Builds the SQL that creates, alters, renames and drops Netezza users for the object editor.
 * createDatabaseObject makes an unsaved user inside a database, and the add*Actions methods turn
 * each queued create, change, rename or delete command into one statement, quoting names through
 * the user's data source. Users live in the owning database's user cache, which getObjectsCache
 * hands to the framework so the shown list follows each command. renameObject goes through
 * processObjectRename, whose SQL comes from addObjectRenameActions.
 */
package com.renritor.db.netezza.edit;

import com.renritor.db.netezza.model.NetezzaDataSourceExt;
import com.renritor.db.netezza.model.NetezzaGenericDatabase;
import com.renritor.db.netezza.model.NetezzaUser;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEObjectRenamer;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.DBObjectNameCaseTransformer;
import org.jkiss.dbeaver.model.impl.edit.SQLDatabasePersistAction;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.sql.SQLUtils;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.cache.DBSObjectCache;

/**
 * Netezza user manager
 */

public class NetezzaUserManager extends SQLObjectEditor<NetezzaUser, NetezzaGenericDatabase> implements DBEObjectRenamer<NetezzaUser> {


    @Override
    public boolean canDeleteObject(NetezzaUser object) {
        return true;
    }

    @Override
    public boolean canCreateObject(Object container) {
        return true;
    }

    @Override
    protected String getBaseObjectName() {
        return "NEW_USER";
    }

    /*
     * Here we create a user object
     */
    @Override
    protected NetezzaUser createDatabaseObject(
            DBRProgressMonitor monitor,
            DBECommandContext context,
            Object container,
            Object copyFrom,
            Map<String, Object> options) throws DBException {
        // Only a database can hold a user; for any other container no object is made and null is
        // returned.
        if (container instanceof NetezzaGenericDatabase database) {
            // The null last argument means there is no result-set row to read fields from, unlike
            // users loaded by the database's user cache.
            NetezzaUser user = new NetezzaUser(
                    "NEW_USER",
                    (NetezzaDataSourceExt) database.getDataSource(),
                    database,
                    null);
            // Lets the base editor set the new user's name within this database before the user is
            // returned.
            setNewObjectName(monitor, database, user);
            return user;
        }
        return null;
    }

    /*
     * Here we create a user.
     */
    @Override
    protected void addObjectCreateActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectCreateCommand command, Map<String, Object> options) throws DBException {
        // Get user info and data source pointing to a database
        NetezzaUser user = command.getObject();
        NetezzaDataSourceExt dataSource = user.getDataSource();
        // The statement carries the password as plain text, so session logging is turned off for
        // this command to keep it out of the query log.
        command.setDisableSessionLogging(true);
        String preparedPassword = SQLUtils.quoteString(dataSource, user.getUserPassword());
        // The name is case-transformed by the data source's rules and written back to the user, so
        // the model holds the same name the server will store.
        String userName = DBObjectNameCaseTransformer.transformName(dataSource, user.getName());
        user.setUserName(userName);
        String preparedUserName = DBUtils.getQuotedIdentifier(dataSource, userName);
        // For a user NEW_USER with password pw this gives CREATE USER, the quoted name, WITH
        // PASSWORD and 'pw' as a quoted string literal.
        actions.add(new SQLDatabasePersistAction(
                "Create user",
                "CREATE USER " + preparedUserName + " WITH PASSWORD " + preparedPassword
        ));
    }

    @Override
    protected void addObjectModifyActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actionList, ObjectChangeCommand command, Map<String, Object> options) throws DBException {
        NetezzaUser user = command.getObject();
        Map<Object, Object> properties = command.getProperties();
        // Only properties present in the command's changed set are added, each as a keyword
        // followed by the user's current value.
        StringBuilder userOptions = new StringBuilder(64);
        if (properties.containsKey("rowLimit")) {
            userOptions.append(" ROWSETLIMIT ").append(user.getRowLimit());
        }
        if (properties.containsKey("sessionTimeout")) {
            userOptions.append(" SESSIONTIMEOUT ").append(user.getSessionTimeout());
        }
        if (properties.containsKey("queryTimeout")) {
            userOptions.append(" QUERYTIMEOUT ").append(user.getQueryTimeout());
        }
        if (properties.containsKey("defPriority")) {
            userOptions.append(" DEFPRIORITY ").append(user.getDefPriority());
        }
        if (properties.containsKey("maxPriority")) {
            userOptions.append(" MAXPRIORITY ").append(user.getMaxPriority());
        }
        // With nothing changed no ALTER is queued; otherwise one statement carries every option,
        // e.g. changed rowLimit 1000 and queryTimeout 30 give ALTER USER name WITH ROWSETLIMIT
        // 1000 QUERYTIMEOUT 30.
        if (userOptions.length() != 0) {
            actionList.add(new SQLDatabasePersistAction(
                    "Alter user",
                    "ALTER USER " + DBUtils.getQuotedIdentifier(user) + " WITH" + userOptions.toString()
            ));
        }
        // The base class then adds its own actions for the command after the ALTER.
        super.addObjectModifyActions(monitor, executionContext, actionList, command, options);
    }

    @Override
    protected void addObjectRenameActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectRenameCommand command, Map<String, Object> options) {
        // The command's old name identifies the user on the server and its new name is the target,
        // both quoted for the user's data source.
        actions.add(new SQLDatabasePersistAction(
                "Rename sequence",
                "ALTER USER " +
                        DBUtils.getQuotedIdentifier(command.getObject().getDataSource(), command.getOldName()) +
                        " RENAME TO " +
                        DBUtils.getQuotedIdentifier(command.getObject().getDataSource(), command.getNewName())));
    }

    @Override
    protected void addObjectDeleteActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectDeleteCommand command, Map<String, Object> options) throws DBException {
        // The user is identified by its current name, quoted.
        actions.add(new SQLDatabasePersistAction(
                "Drop user",
                "DROP USER " + DBUtils.getQuotedIdentifier(command.getObject())
        ));
    }

    @Override
    public long getMakerOptions(DBPDataSource dataSource) {
        return 1L;
    }

    @Override
    public DBSObjectCache<? extends DBSObject, NetezzaUser> getObjectsCache(NetezzaUser object) {
        // The framework updates this cache when users are created, renamed or dropped, so the
        // parent database's user list stays in step.
        return object.getParentObject().getUserCache();
    }

    @Override
    public void renameObject(DBECommandContext commandContext, NetezzaUser object, Map<String, Object> options, String newName) throws DBException {
        // Only queues a rename command; the SQL is produced later by addObjectRenameActions.
        processObjectRename(commandContext, object, options, newName);
    }
}
