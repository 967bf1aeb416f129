// Stand-in for the CraftBukkit side of the Paper 1.20.4 API (implementations the API classes need): StandinEnchantment.
package standin.api;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;

public final class StandinEnchantment extends Enchantment {
    private final NamespacedKey key;
    private final String name;
    private final int maxLevel;

    public StandinEnchantment(NamespacedKey key, String name, int maxLevel) {
        this.key = key;
        this.name = name;
        this.maxLevel = maxLevel;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public int getStartLevel() {
        return 1;
    }
}
