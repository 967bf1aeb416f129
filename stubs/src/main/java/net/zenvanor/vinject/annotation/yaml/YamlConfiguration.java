// Stand-in for the net.zenvanor.vinject library: annotation YamlConfiguration (a class bound to a YAML file).
package net.zenvanor.vinject.annotation.yaml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface YamlConfiguration {
    /** File name inside the plugin's data folder. */
    String file();
}
