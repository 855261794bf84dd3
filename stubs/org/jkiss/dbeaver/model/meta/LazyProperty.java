// Stand-in for the host tool's @LazyProperty annotation.
package org.jkiss.dbeaver.model.meta;

public @interface LazyProperty {

    Class<? extends IPropertyCacheValidator<?>> cacheValidator();
}
