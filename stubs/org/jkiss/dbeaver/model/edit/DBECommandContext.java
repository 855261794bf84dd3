// Stand-in for the host tool's DBECommandContext: the pending changes of an editor, in order.
package org.jkiss.dbeaver.model.edit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class DBECommandContext {

    private final DBCExecutionContext executionContext;
    private final List<DBECommand> commands = new ArrayList<>();

    public DBECommandContext(DBCExecutionContext executionContext) {
        this.executionContext = executionContext;
    }

    public void addCommand(DBECommand command) {
        commands.add(command);
    }

    public List<DBECommand> getCommands() {
        return commands;
    }

    public DBECommand findCommand(Object object) {
        for (DBECommand command : commands) {
            if (command.getObject() == object) {
                return command;
            }
        }
        return null;
    }

    /**
     * The script that the host shows and runs: every command's statements, in order.
     */
    public List<DBEPersistAction> getPersistActions(DBRProgressMonitor monitor, Map<String, Object> options) throws DBException {
        List<DBEPersistAction> actions = new ArrayList<>();
        for (DBECommand command : commands) {
            actions.addAll(command.getPersistActions(monitor, executionContext, options));
        }
        return actions;
    }
}
