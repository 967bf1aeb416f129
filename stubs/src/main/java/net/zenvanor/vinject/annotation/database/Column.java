// Stand-in for the net.zenvanor.vinject library: annotation Column (a stored field).
package net.zenvanor.vinject.annotation.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** Column name; empty means the field name. */
    String name() default "";

    boolean nullable() default true;
}
