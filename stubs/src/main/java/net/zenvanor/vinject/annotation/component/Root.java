// Stand-in for the net.zenvanor.vinject library: annotation Root (the plugin's root package).
package net.zenvanor.vinject.annotation.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.zenvanor.vinject.annotation.template.TemplateDependency;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Root {
    String packageName();

    boolean createInstance() default true;

    TemplateDependency[] templateDependencies() default {};
}
