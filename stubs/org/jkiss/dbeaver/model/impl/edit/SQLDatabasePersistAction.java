// Stand-in for the host tool's SQLDatabasePersistAction: one titled SQL statement of an edit.
package org.jkiss.dbeaver.model.impl.edit;

import org.jkiss.dbeaver.model.edit.DBEPersistAction;

public class SQLDatabasePersistAction implements DBEPersistAction {

    private final String script;

    public SQLDatabasePersistAction(String title, String script) {
        this.script = script;
    }

    @Override
    public String getScript() {
        return script;
    }
}
