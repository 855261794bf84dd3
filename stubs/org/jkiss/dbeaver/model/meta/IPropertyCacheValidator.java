// Stand-in for the host tool's IPropertyCacheValidator.
package org.jkiss.dbeaver.model.meta;

public interface IPropertyCacheValidator<OBJECT_TYPE> {

    boolean isPropertyCached(OBJECT_TYPE object, Object propertyId);
}
