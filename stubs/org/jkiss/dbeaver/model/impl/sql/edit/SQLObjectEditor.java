// Stand-in for the host tool's SQLObjectEditor: an object manager whose changes become SQL commands.
package org.jkiss.dbeaver.model.impl.sql.edit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPNamedObject2;
import org.jkiss.dbeaver.model.edit.DBECommand;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSStructContainer;
import org.jkiss.dbeaver.model.struct.cache.DBSObjectCache;

public abstract class SQLObjectEditor<OBJECT_TYPE extends DBSObject, CONTAINER_TYPE> {

    protected static final Log log = Log.getLog(SQLObjectEditor.class);

    public static class PropertyHandler {
    }

    public interface NestedObjectCommand<OBJECT, HANDLER> {

        <T extends OBJECT> T getObject();

        boolean hasProperty(String id);

        Map<Object, Object> getProperties();
    }

    /**
     * A command of an editor on one object; the editor makes its statements.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public abstract static class ObjectCommand implements DBECommand {
        final SQLObjectEditor editor;
        private final DBSObject object;

        ObjectCommand(SQLObjectEditor<?, ?> editor, DBSObject object) {
            this.editor = editor;
            this.object = object;
        }

        @Override
        public <T extends DBSObject> T getObject() {
            return (T) object;
        }
    }

    /**
     * Changed properties of an object: validated, then the modify statements and the extra ones.
     */
    @SuppressWarnings("unchecked")
    public static class ObjectChangeCommand extends ObjectCommand implements NestedObjectCommand<DBSObject, PropertyHandler> {
        private final Map<Object, Object> properties = new LinkedHashMap<>();

        public ObjectChangeCommand(SQLObjectEditor<?, ?> editor, DBSObject object) {
            super(editor, object);
        }

        @Override
        public boolean hasProperty(String id) {
            return properties.containsKey(id);
        }

        @Override
        public Map<Object, Object> getProperties() {
            return properties;
        }

        @Override
        public List<DBEPersistAction> getPersistActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, Map<String, Object> options) throws DBException {
            editor.validateObjectProperties(monitor, this, options);
            List<DBEPersistAction> actions = new ArrayList<>();
            addObjectActions(monitor, executionContext, actions, options);
            editor.addObjectExtraActions(monitor, executionContext, actions, this, options);
            return actions;
        }

        void addObjectActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, Map<String, Object> options) throws DBException {
            editor.addObjectModifyActions(monitor, executionContext, actions, this, options);
        }
    }

    public static class ObjectCreateCommand extends ObjectChangeCommand {
        private boolean disableSessionLogging;

        public ObjectCreateCommand(SQLObjectEditor<?, ?> editor, DBSObject object) {
            super(editor, object);
        }

        public boolean isDisableSessionLogging() {
            return disableSessionLogging;
        }

        public void setDisableSessionLogging(boolean disableSessionLogging) {
            this.disableSessionLogging = disableSessionLogging;
        }

        @Override
        void addObjectActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, Map<String, Object> options) throws DBException {
            editor.addObjectCreateActions(monitor, executionContext, actions, this, options);
        }
    }

    public static class ObjectDeleteCommand extends ObjectCommand {
        ObjectDeleteCommand(SQLObjectEditor<?, ?> editor, DBSObject object) {
            super(editor, object);
        }

        @Override
        public List<DBEPersistAction> getPersistActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, Map<String, Object> options) throws DBException {
            List<DBEPersistAction> actions = new ArrayList<>();
            editor.addObjectDeleteActions(monitor, executionContext, actions, this, options);
            return actions;
        }
    }

    public static class ObjectRenameCommand extends ObjectCommand {
        private final String oldName;
        private final String newName;

        ObjectRenameCommand(SQLObjectEditor<?, ?> editor, DBSObject object, String newName) {
            super(editor, object);
            this.oldName = object.getName();
            this.newName = newName;
        }

        public String getOldName() {
            return oldName;
        }

        public String getNewName() {
            return newName;
        }

        @Override
        public List<DBEPersistAction> getPersistActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, Map<String, Object> options) throws DBException {
            List<DBEPersistAction> actions = new ArrayList<>();
            editor.addObjectRenameActions(monitor, executionContext, actions, this, options);
            return actions;
        }
    }

    public boolean canCreateObject(Object container) {
        return true;
    }

    public boolean canDeleteObject(OBJECT_TYPE object) {
        return true;
    }

    public long getMakerOptions(DBPDataSource dataSource) {
        return 0;
    }

    /**
     * Returns null here. In the host tool's editor this method is abstract, and each editor
     * returns the cache that holds its objects.
     */
    public DBSObjectCache<? extends DBSObject, OBJECT_TYPE> getObjectsCache(OBJECT_TYPE object) {
        return null;
    }

    /**
     * Makes a new object in the container and the command that creates it.
     */
    public OBJECT_TYPE createNewObject(DBRProgressMonitor monitor, DBECommandContext context, Object container, Object copyFrom, Map<String, Object> options) throws DBException {
        if (!canCreateObject(container)) {
            throw new DBException("Can't create an object in " + container);
        }
        OBJECT_TYPE object = createDatabaseObject(monitor, context, container, copyFrom, options);
        context.addCommand(new ObjectCreateCommand(this, object));
        return object;
    }

    public void deleteObject(DBECommandContext context, OBJECT_TYPE object, Map<String, Object> options) throws DBException {
        if (!canDeleteObject(object)) {
            throw new DBException("Can't delete " + object.getName());
        }
        context.addCommand(new ObjectDeleteCommand(this, object));
    }

    public void processObjectRename(DBECommandContext context, OBJECT_TYPE object, Map<String, Object> options, String newName) throws DBException {
        context.addCommand(new ObjectRenameCommand(this, object, newName));
    }

    /**
     * Sets a property through its setter, as the host's property editor does, and records it as changed.
     */
    public void setObjectProperty(DBECommandContext context, OBJECT_TYPE object, String property, Object value) throws DBException {
        try {
            for (Method setter : object.getClass().getMethods()) {
                if (setter.getName().equalsIgnoreCase("set" + property) && setter.getParameterCount() == 1) {
                    setter.invoke(object, value);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DBException("Can't set " + property, e);
        }
        if (context.findCommand(object) instanceof NestedObjectCommand<?, ?> command) {
            command.getProperties().put(property, value);
        } else {
            ObjectChangeCommand command = new ObjectChangeCommand(this, object);
            command.getProperties().put(property, value);
            context.addCommand(command);
        }
    }

    protected String getBaseObjectName() {
        return null;
    }

    /**
     * Names a new object after the base name (or its own), numbered while the container has that name.
     */
    protected void setNewObjectName(DBRProgressMonitor monitor, Object container, OBJECT_TYPE object) throws DBException {
        String baseName = getBaseObjectName() != null ? getBaseObjectName() : object.getName();
        String name = baseName;
        for (int i = 2; container instanceof DBSStructContainer parent && parent.getChild(monitor, name) != null; i++) {
            name = baseName + "_" + i;
        }
        if (object instanceof DBPNamedObject2 named) {
            named.setName(name);
        }
    }

    /**
     * Throws in this stub when not overridden. In the host tool, createDatabaseObject,
     * addObjectCreateActions and addObjectDeleteActions are abstract, so every editor must supply
     * them.
     */
    protected OBJECT_TYPE createDatabaseObject(DBRProgressMonitor monitor, DBECommandContext context, Object container, Object copyFrom, Map<String, Object> options) throws DBException {
        throw unsupported("create");
    }

    protected void validateObjectProperties(DBRProgressMonitor monitor, ObjectChangeCommand command, Map<String, Object> options) throws DBException {
    }

    protected void addObjectCreateActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectCreateCommand command, Map<String, Object> options) throws DBException {
        throw unsupported("create");
    }

    /**
     * Empty in this stub, so a property change yields no statement; the host tool's default throws
     * IllegalStateException instead.
     */
    protected void addObjectModifyActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actionList, ObjectChangeCommand command, Map<String, Object> options) throws DBException {
    }

    protected void addObjectExtraActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, NestedObjectCommand<OBJECT_TYPE, PropertyHandler> command, Map<String, Object> options) throws DBException {
    }

    /**
     * Throws DBException here; the host tool's default throws IllegalStateException.
     */
    protected void addObjectRenameActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectRenameCommand command, Map<String, Object> options) throws DBException {
        throw unsupported("rename");
    }

    protected void addObjectDeleteActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectDeleteCommand command, Map<String, Object> options) throws DBException {
        throw unsupported("delete");
    }

    private DBException unsupported(String action) {
        return new DBException(getClass().getSimpleName() + " can't " + action + " objects");
    }
}
