// Stand-in for the host tool's @Property annotation.
package org.jkiss.dbeaver.model.meta;

public @interface Property {

    boolean viewable() default false;

    boolean editable() default false;

    boolean updatable() default false;

    int order() default Integer.MAX_VALUE;

    String category() default "";

    Class<?> formatter() default Object.class;
}
