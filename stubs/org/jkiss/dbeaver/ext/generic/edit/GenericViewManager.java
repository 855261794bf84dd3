// Stand-in for the host tool's GenericViewManager.
package org.jkiss.dbeaver.ext.generic.edit;

import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;

/**
 * Declares no members of its own, unlike the host tool's class, which builds the scripts for
 * views.
 */
public abstract class GenericViewManager extends SQLObjectEditor<GenericTableBase, GenericStructContainer> {
}
