package net.zenvanor.vortexstacker.stack;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Checks whether a {@link PersistentDataContainer} carries a value at a given key,
 * regardless of the value's type.
 *
 * <p>Bukkit's {@code PersistentDataContainer.has(key, type)} requires a concrete type at
 * call time, so this helper probes a fixed set of common types.</p>
 */
public final class PdcKey {

    /**
     * The types probed, in order.
     */
    private static final PersistentDataType<?, ?>[] COMMON_TYPES = {
            PersistentDataType.STRING,
            PersistentDataType.BYTE,
            PersistentDataType.SHORT,
            PersistentDataType.INTEGER,
            PersistentDataType.LONG,
            PersistentDataType.FLOAT,
            PersistentDataType.DOUBLE,
            PersistentDataType.BYTE_ARRAY,
            PersistentDataType.INTEGER_ARRAY,
            PersistentDataType.LONG_ARRAY
    };

    /**
     * Not instantiable; the class only offers a static check.
     */
    private PdcKey() {
    }

    /**
     * Returns {@code true} if the container has a value of any common primitive or array
     * PersistentDataType at {@code key}.
     */
    public static boolean isPresentOn(PersistentDataContainer pdc, NamespacedKey key) {
        // Returns at the first type that matches. A value stored under a type outside COMMON_TYPES
        // is reported as absent.
        for (PersistentDataType<?, ?> type : COMMON_TYPES) {
            if (pdc.has(key, type)) return true;
        }
        return false;
    }
}
