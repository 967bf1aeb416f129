// Stand-in for the net.zenvanor.vinject library: annotation Component (a class created once, eagerly, at load).
package net.zenvanor.vinject.annotation.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Component {
    /** Extra types (supertypes or interfaces) the instance is also registered under. */
    Class<?>[] registerSubclasses() default {};
}
