// Stand-in for the net.zenvanor.vinject library: annotation YamlCollection (the list that receives the items of a @YamlDirectory).
package net.zenvanor.vinject.annotation.yaml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface YamlCollection {
}
