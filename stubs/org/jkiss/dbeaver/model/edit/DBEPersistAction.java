// Stand-in for the host tool's DBEPersistAction.
package org.jkiss.dbeaver.model.edit;

public interface DBEPersistAction {

    String getScript();
}
