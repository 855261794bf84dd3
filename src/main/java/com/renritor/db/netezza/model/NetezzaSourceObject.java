/*
 * Netezza database object whose script definition text can be replaced, a change that may fail
 * with a DBException.
 */
package com.renritor.db.netezza.model;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPScriptObject;
import org.jkiss.dbeaver.model.struct.DBSObject;

public interface NetezzaSourceObject extends DBPScriptObject, DBSObject {

    void setObjectDefinitionText(String source) throws DBException;

}
