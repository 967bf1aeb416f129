// Stand-in for the net.zenvanor.vinject library: annotation TemplateDependency (a template artifact named by @Root; no effect here).
package net.zenvanor.vinject.annotation.template;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface TemplateDependency {
    String groupId();

    String artifactId();

    String version();
}
