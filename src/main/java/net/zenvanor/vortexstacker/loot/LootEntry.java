package net.zenvanor.vortexstacker.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlItem;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * One entry of a loot table: an item (by name or as a custom ItemStack), or a child loot table.
 * The keys match those LootableReader writes to LootTables/*.yml.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@YamlItem
public class LootEntry {
    // The key of the entry in its table's Loot map
    private String id;
    // The entry type of the vanilla JSON (minecraft:item, minecraft:loot_table, ...)
    private String type;

    @Key("Name") private String name;
    @Key("Item") private ItemStack itemStack;
    @Key("Weight") private double weight = 1.0;
    @Key("Quality") private int quality = 0;
    @Key("Min") private int minAmount = 1;
    @Key("Max") private int maxAmount = 1;
    @Key("Looting Min") private int lootingMin = 0;
    @Key("Looting Max") private int lootingMax = 0;
    @Key("Use Vanilla Looting") private boolean useVanillaLooting;
    @Key("Guaranteed Child Drop") private boolean guaranteedChildDrop;
    @Key("Min Child Drops") private int minChildDrops = 1;
    @Key("Max Child Drops") private int maxChildDrops = 1;
    @Key("Chance") private double chance = 1.0;
    @Key("Looting Chance Bonus") private double lootingChanceBonus = 0;
    @Key("Min Stack Size") private int minStackSize = 1;
    @Key("Per Stack Scaling") private boolean perStackScaling;
    @Key("shouldSmelt") private boolean shouldSmelt;
    @Key("Ominous Bottle Amplifier") private Integer ominousBottleAmplifier;
    @Key("Child Loot ID") private String childLootId;
    @Key("Child Loot") private LootTable childLoot;
    @Key("Conditions") private List<String> conditions = new ArrayList<>();

    public void setConditions(List<String> conditions) {
        this.conditions = conditions == null ? new ArrayList<>() : new ArrayList<>(conditions);
    }

    /**
     * The drop chance (0..1), the same value as {@link #getChance()}.
     */
    public double getDropChance() {
        return chance;
    }

    /**
     * The item this entry drops: the custom item when set, else the material of the name, else AIR.
     */
    public ItemStack getItem() {
        if (itemStack != null) {
            return itemStack;
        }
        if (name != null) {
            Material material = Material.getMaterial(name.replace("minecraft:", "").toUpperCase(Locale.ROOT));
            if (material != null) {
                return new ItemStack(material);
            }
        }
        return new ItemStack(Material.AIR);
    }

    /**
     * Sets a custom item for this entry. It is stored as one item: the amount comes from Min/Max.
     */
    public void setItem(ItemStack item) {
        if (item == null) {
            this.itemStack = null;
            return;
        }
        ItemStack single = item.clone();
        single.setAmount(1);
        this.itemStack = single;
        if (name == null) {
            name = "minecraft:" + item.getType().name().toLowerCase(Locale.ROOT);
        }
    }

    public void addCondition(String condition) {
        if (condition != null && !conditions.contains(condition)) {
            conditions.add(condition);
        }
    }

    public void addCondition(DropCondition condition) {
        addCondition(condition.name());
    }

    public void removeCondition(DropCondition condition) {
        conditions.remove(condition.name());
    }

    public boolean hasCondition(DropCondition condition) {
        return conditions.contains(condition.name());
    }
}
