/*
 * Adds item flags by name through reflection, so a flag is applied only where the running server's
 * ItemFlag enum has it.
 */
package net.zenvanor.vortexstacker.core.compatibility.item;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

/**
 * Item flags that only newer servers know ({@code HIDE_ADDITIONAL_TOOLTIP} is 1.20.5+).
 */
public enum CompatibleItemFlags {

    HIDE_ADDITIONAL_TOOLTIP;

    /**
     * Null when ItemFlag is missing or isn't an enum, and then applyAll does nothing.
     */
    private static final Class<?> ITEM_FLAG = findItemFlag();

    /**
     * Adds the flags the server's ItemFlag enum has; the others are skipped.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void applyAll(ItemMeta meta, CompatibleItemFlags... flags) {
        if (ITEM_FLAG == null || meta == null) return;
        List<Object> supported = new ArrayList<>();
        for (CompatibleItemFlags flag : flags) {
            try {
                // The raw cast lets Enum.valueOf run on a class known only at runtime; a name the
                // enum lacks throws and is skipped.
                supported.add(Enum.valueOf((Class<? extends Enum>) ITEM_FLAG, flag.name()));
            } catch (IllegalArgumentException ignored) {
                // not on this server
            }
        }
        // With nothing to add, the reflective call is skipped.
        if (supported.isEmpty()) return;
        // addItemFlags takes ItemFlag varargs, so the values must sit in an array of the runtime
        // ItemFlag type; an Object[] would not match its parameter type.
        Object array = Array.newInstance(ITEM_FLAG, supported.size());
        for (int i = 0; i < supported.size(); i++) {
            Array.set(array, i, supported.get(i));
        }
        try {
            // The method is looked up by that array's class and invoked with the array as its
            // single argument.
            Method addItemFlags = ItemMeta.class.getMethod("addItemFlags", array.getClass());
            addItemFlags.invoke(meta, array);
        } catch (ReflectiveOperationException ignored) {
            // the API has no item flags
        }
    }

    private static Class<?> findItemFlag() {
        try {
            Class<?> type = Class.forName("org.bukkit.inventory.ItemFlag");
            return type.isEnum() ? type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
