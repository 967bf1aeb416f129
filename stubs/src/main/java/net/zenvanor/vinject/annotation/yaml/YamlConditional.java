// Stand-in for the net.zenvanor.vinject library: annotation YamlConditional (a class that is used only while a YAML value is true).
package net.zenvanor.vinject.annotation.yaml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface YamlConditional {
    Class<?> configuration();

    String path();
}
