// Stand-in for the net.zenvanor.vinject library: annotation EnableCaching (repository caching settings; no effect here).
package net.zenvanor.vinject.annotation.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.zenvanor.vinject.database.cache.CachePolicy;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableCaching {
    boolean preload() default false;

    CachePolicy policy() default CachePolicy.STATIC;

    int maxSize() default Integer.MAX_VALUE;
}
