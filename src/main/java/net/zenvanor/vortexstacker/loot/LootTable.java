/*
 * Holds one loot table, identified by an entity type name and mapped to YAML through the
 * annotations on the class and its fields. Entries live in two places: a keyed "Loot" map and a
 * list of pools. getEntries reads the map when it has anything and otherwise flattens the pools.
 * addEntry writes only to the map. removeEntry clears an entry from both. isEmpty looks at the
 * map, the pools and the experience bounds.
 */
package net.zenvanor.vortexstacker.loot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlId;
import net.zenvanor.vinject.annotation.yaml.YamlItem;

import org.bukkit.entity.EntityType;

@Setter
@Getter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@YamlItem
public class LootTable implements net.zenvanor.vortexstacker.api.modules.loot.LootTable {
    /**
     * This field is the table's id; getId and setId read and write it.
     */
    @YamlId
    private String entityType;
    private List<LootPool> pools = new ArrayList<>();
    @Key("Loot")
    private Map<String, LootEntry> loot = new LinkedHashMap<>();
    @Key("Exp Min") private Integer expMin;
    @Key("Exp Max") private Integer expMax;
    @Key("Rolls Min") private Integer rollsMin;
    @Key("Rolls Max") private Integer rollsMax;

    public LootTable(String entityType) {
        this.entityType = entityType;
    }

    public LootTable(EntityType entityType) {
        // Stores the enum constant's name, for example ZOMBIE.
        this.entityType = entityType.name();
    }

    @Override
    public String getId() {
        return entityType;
    }

    public void setId(String id) {
        this.entityType = id;
    }

    public List<LootEntry> getEntries() {
        // If the map has any entry, pool entries are left out entirely. Either way a new list is
        // returned, so changing it does not change the table.
        if (loot != null && !loot.isEmpty()) {
            return new ArrayList<>(loot.values());
        }
        
        List<LootEntry> allEntries = new ArrayList<>();
        if (pools != null) {
            for (LootPool pool : pools) {
                allEntries.addAll(pool.getEntries());
            }
        }
        return allEntries;
    }

    public void addEntry(LootEntry entry) {
        String key = entry.getId();
        if (key == null) {
            // The key falls back to the id, then to the name without "minecraft:"
            // ("minecraft:bone" becomes "bone"), then to "entry_" plus the current map size.
            key = entry.getName() != null ? entry.getName().replace("minecraft:", "") : "entry_" + (loot == null ? 0 : loot.size());
        }
        
        if (loot == null) loot = new LinkedHashMap<>();
        
        // Append a numeric suffix until the key is unique
        String baseKey = key;
        int count = 1;
        // If "bone" and "bone_1" are both taken, the key becomes "bone_2". The counter restarts at
        // 1 on each call.
        while (loot.containsKey(key)) {
            key = baseKey + "_" + (count++);
        }
        
        // The entry's id is overwritten with the final key, so the entry and its map key stay in
        // step.
        entry.setId(key);
        loot.put(key, entry);
    }

    public void removeEntry(LootEntry entry) {
        if (loot != null) {
            // Removing through values() drops a single mapping whose value equals the entry.
            loot.values().remove(entry);
        }
        if (pools != null) {
            for (LootPool pool : pools) {
                pool.getEntries().remove(entry);
            }
        }
    }

    public boolean isEmpty() {
        // rollsMin and rollsMax play no part here.
        return (loot == null || loot.isEmpty()) && 
               (pools == null || pools.isEmpty()) && 
               expMin == null && expMax == null;
    }

    public EntityType getEntityTypeEnum() {
        try {
            // Upper-casing lets "zombie" match. An unknown name, or a null id through its
            // exception, yields null.
            return EntityType.valueOf(entityType.toUpperCase());
        } catch (Exception e) {
            return null;
        }
    }
}
