// Stand-in for the CraftBukkit side of the Paper 1.20.4 API (implementations the API classes need): MaterialTag.
package standin.api;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Tag;

public final class MaterialTag implements Tag<Material> {
    private final NamespacedKey key;
    private final Set<Material> values;

    public MaterialTag(NamespacedKey key, Material... values) {
        this.key = key;
        EnumSet<Material> set = EnumSet.noneOf(Material.class);
        Collections.addAll(set, values);
        this.values = Collections.unmodifiableSet(set);
    }

    @Override
    public boolean isTagged(Material item) {
        return values.contains(item);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }
}
