// Stand-in for the CraftBukkit side of the Paper 1.20.4 API (implementations the API classes need): Serialization.
package standin.api;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

// The "==" marker of Bukkit's YAML for the serialisable classes the stand-in knows (no ConfigurationSerialization registry).
public final class Serialization {
    public static final String TYPE_KEY = "==";

    private Serialization() {
    }

    public static String alias(ConfigurationSerializable object) {
        if (object instanceof ItemStack) {
            return "org.bukkit.inventory.ItemStack";
        }
        if (object instanceof ItemMeta) {
            return "ItemMeta";
        }
        if (object instanceof Location) {
            return "org.bukkit.Location";
        }
        return object.getClass().getName();
    }

    public static Map<String, Object> withMarker(ConfigurationSerializable object) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(TYPE_KEY, alias(object));
        map.putAll(object.serialize());
        return map;
    }

    public static Object deserialize(Map<String, Object> map) {
        String alias = String.valueOf(map.get(TYPE_KEY));
        return switch (alias) {
            case "org.bukkit.inventory.ItemStack", "ItemStack" -> ItemStack.deserialize(map);
            case "ItemMeta", "org.bukkit.inventory.meta.ItemMeta" -> StandinItemMeta.deserialize(map);
            case "org.bukkit.Location", "Location" -> Location.deserialize(map);
            // Only these three classes are resolved, unlike Bukkit's ConfigurationSerialization,
            // which resolves every registered class, so a map marked with any other class name
            // fails here.
            default -> throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
        };
    }
}
