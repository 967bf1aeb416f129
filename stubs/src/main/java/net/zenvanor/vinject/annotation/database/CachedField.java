// Stand-in for the net.zenvanor.vinject library: annotation CachedField (a method that changes a cached field; no effect here).
package net.zenvanor.vinject.annotation.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CachedField {
    String value();
}
