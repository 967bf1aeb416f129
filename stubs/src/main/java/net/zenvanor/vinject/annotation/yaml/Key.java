// Stand-in for the net.zenvanor.vinject library: annotation Key (the YAML path of a field).
package net.zenvanor.vinject.annotation.yaml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Key {
    /** Dotted YAML path; segments may contain spaces. */
    String value();
}
