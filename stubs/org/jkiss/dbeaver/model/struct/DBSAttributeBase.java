// Stand-in for the host tool's DBSAttributeBase.
package org.jkiss.dbeaver.model.struct;

public interface DBSAttributeBase extends DBSTypedObject {

    String getName();

    int getOrdinalPosition();

    boolean isRequired();
}
