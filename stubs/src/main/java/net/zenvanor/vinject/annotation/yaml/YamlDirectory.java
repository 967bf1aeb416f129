// Stand-in for the net.zenvanor.vinject library: annotation YamlDirectory (a class whose @YamlCollection holds every item of a folder).
package net.zenvanor.vinject.annotation.yaml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface YamlDirectory {
    /** Folder inside the plugin's data folder. */
    String dir();

    /** The @YamlItem class every root key of every file holds. */
    Class<?> target();
}
