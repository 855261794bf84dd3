// Stand-in for the host tool's GenericSynonym.
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBPQualifiedObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

public abstract class GenericSynonym extends GenericObject<GenericStructContainer> implements DBPQualifiedObject {

    protected GenericSynonym(GenericStructContainer container, String name, String description) {
        super(container, name, description);
    }

    public abstract DBSObject getTargetObject(DBRProgressMonitor monitor) throws DBException;

    @Override
    public String getFullyQualifiedName(DBPEvaluationContext context) {
        return DBUtils.getFullQualifiedName(getDataSource(), getParentObject().getCatalog(), getParentObject().getSchema(), this);
    }
}
