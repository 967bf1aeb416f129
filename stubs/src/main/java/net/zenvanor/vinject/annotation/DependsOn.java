// Stand-in for the net.zenvanor.vinject library: annotation DependsOn (an @Element is skipped when this class is not on the classpath).
package net.zenvanor.vinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DependsOn {
    Class<?> value();
}
