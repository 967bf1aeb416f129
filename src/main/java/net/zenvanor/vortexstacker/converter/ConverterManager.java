/*
 * Finds the spawner converters registered in the dependency container, either listing all of them
 * or picking one by its name.
 */
package net.zenvanor.vortexstacker.converter;

import java.util.Collection;

import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vinject.di.DependencyContainer;

@Component
public class ConverterManager {

    public Collection<StackerConverter> getAvailableConverters() {
        return DependencyContainer.getInstance().collectElements(StackerConverter.class);
    }

    /**
     * Compares names case-insensitively and returns the first match in the container's iteration
     * order. A name that matches nothing, including null, yields null, so callers must check the
     * result.
     */
    public StackerConverter getConverter(String name) {
        for (StackerConverter converter : getAvailableConverters()) {
            if (converter.getName().equalsIgnoreCase(name)) {
                return converter;
            }
        }
        return null;
    }

}
