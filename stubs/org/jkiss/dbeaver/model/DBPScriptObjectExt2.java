// Stand-in for the host tool's DBPScriptObjectExt2.
package org.jkiss.dbeaver.model;

public interface DBPScriptObjectExt2 extends DBPScriptObject {

    boolean supportsObjectDefinitionOption(String option);
}
