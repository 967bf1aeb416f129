package net.zenvanor.vortexstacker.core.vinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a reload hook to be instantiated and registered on startup.
 * The class must implement {@link net.zenvanor.vortexstacker.core.hooks.internal.ReloadHook}.
 * Dependencies are automatically injected.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterReloadHook {
    /**
     * Priority of the reload hook.
     */
    int priority() default 10;
}
