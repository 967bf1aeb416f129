/*
 * Resolves loot tables for a killed entity and turns them into drops and experience for a whole
 * stack of mobs in one pass. Tables come from the injected config list first and from a runtime
 * map keyed by entity type. An entity lookup tries a variant id such as "sheep/green" before its
 * type name, and lookups by type or id register a blank table when nothing matches. generateLoot
 * walks the table's pools, then its direct loot map, then the entity's equipment, and adds
 * everything to one map of single-item stacks to BigInteger counts. Stacks above one use normal
 * approximations of the per-mob rolls instead of rolling each mob.
 */
package net.zenvanor.vortexstacker.stack.entity;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vinject.di.ConfigurationContainer;
import net.zenvanor.vortexstacker.api.common.Keys;
import net.zenvanor.vortexstacker.api.modules.loot.LootManager;
import net.zenvanor.vortexstacker.config.LootTablesConfig;
import net.zenvanor.vortexstacker.core.compatibility.entity.CompatibleEntity;
import net.zenvanor.vortexstacker.core.compatibility.entity.impl.CompatibleFrog;
import net.zenvanor.vortexstacker.loot.DropCondition;
import net.zenvanor.vortexstacker.loot.LootEntry;
import net.zenvanor.vortexstacker.loot.LootPool;
import net.zenvanor.vortexstacker.loot.LootTable;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Axolotl;
import org.bukkit.entity.Cat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Panda;
import org.bukkit.entity.Parrot;
import org.bukkit.entity.Player;
import org.bukkit.entity.Raider;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Villager;
import org.bukkit.entity.ZombieVillager;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * The interface passes tables and entries as Object, so every value crossing this API is cast to
 * LootTable or LootEntry, and any other type throws ClassCastException.
 */
@Component(registerSubclasses = LootManager.class)
public class LootManagerImpl implements LootManager {

    /**
     * This may be null, for example before injection. Every lookup checks it, and its table list,
     * before use; with no config, tables live only in runtimeLootTables.
     */
    @Inject
    private LootTablesConfig lootTablesConfig;

    /**
     * Holds tables keyed by entity type. These are reached by type lookups when the config or its
     * list is null, through setLootTable, by generateLoot only when the table it found is empty,
     * by child-id lookups, and by getAllLootTables, where they override config tables of the same
     * type.
     */
    private final Map<EntityType, LootTable> runtimeLootTables = new HashMap<>();
    /**
     * One generator is shared by every roll in this class: pool rolls, weighted picks, Gaussian
     * draws, stochastic rounding, equipment and experience.
     */
    private final Random random = new Random();

    @Override
    public Object getLootTable(Entity entity) {
        // Try specialized ID first (e.g. sheep/green)
        String specializedId = getSpecializedId(entity);
        if (specializedId != null) {
            LootTable lt = findLootTable(specializedId);
            // A variant table wins only if it exists and is non-empty. An empty or missing one
            // falls back to the type lookup, which may register a blank table.
            if (lt != null && !lt.isEmpty()) return lt;
        }
        
        return getLootTable(entity.getType());
    }
    
    /**
     * Searches only the config list, in list order, with the normalizing match. It never looks at
     * runtimeLootTables and never creates a table.
     */
    private LootTable findLootTable(String id) {
        if (lootTablesConfig != null && lootTablesConfig.getTables() != null) {
            for (LootTable table : lootTablesConfig.getTables()) {
                if (matches(table.getId(), id)) {
                    return table;
                }
            }
        }
        return null;
    }

    /**
     * Builds lowercase "<kind>/<variant>" ids. Because matches turns underscores into slashes on
     * both sides, a light blue sheep gives "sheep/light_blue", which normalizes to
     * "sheep/light/blue" and also matches a table id of "sheep_light_blue".
     */
    private String getSpecializedId(Entity entity) {
        if (entity instanceof Sheep sheep) {
            return "sheep/" + sheep.getColor().toString().toLowerCase();
        }
        if (CompatibleEntity.FROG.isEntity(entity)) {
            CompatibleFrog frog = new CompatibleFrog(entity);
            return "frog/" + frog.getVariant().toString().toLowerCase();
        }
        if (entity instanceof Cat cat) {
            // If the reflective call returns an enum rather than a NamespacedKey, the cast throws,
            // and the catch uses the enum name. A null key skips both returns and falls through to
            // the remaining checks, which end at null for a cat.
            try {
                // Reflective lookup for APIs where the cat type is a NamespacedKey; falls back to the enum name
                Method m = cat.getClass().getMethod("getCatType");
                NamespacedKey key = (NamespacedKey) m.invoke(cat);
                if (key != null) return "cat/" + key.getKey().toLowerCase();
            } catch (Exception e) {
                return "cat/" + cat.getCatType().name().toLowerCase();
            }
        }
        if (entity instanceof Villager villager) {
            // Villager ids have three segments: the path part of the villager type key, then the
            // profession's string form, both lowercased.
            return "villager/" + villager.getVillagerType().getKey().getKey().toLowerCase() + "/" + villager.getProfession().toString().toLowerCase();
        }
        if (entity instanceof ZombieVillager zv) {
            return "zombie_villager/" + zv.getVillagerType().getKey().getKey().toLowerCase() + "/" + zv.getVillagerProfession().toString().toLowerCase();
        }
        if (entity instanceof MushroomCow cow) {
            return "mooshroom/" + cow.getVariant().toString().toLowerCase();
        }
        if (entity instanceof Parrot parrot) {
            return "parrot/" + parrot.getVariant().toString().toLowerCase();
        }
        if (entity instanceof Panda panda) {
            return "panda/" + panda.getMainGene().toString().toLowerCase();
        }
        return null;
    }

    /**
     * A table matches when its entity type equals the requested one, or when its id matches the
     * lowercased type name. For example, ZOMBIE_VILLAGER becomes "zombie_villager", which matches
     * "zombie_villager" or "zombie/villager". The first table in list order that meets either test
     * wins.
     */
    @Override
    public Object getLootTable(EntityType entityType) {
        String id = entityType.name().toLowerCase();
        if (lootTablesConfig != null) {
            if (lootTablesConfig.getTables() != null) {
                for (LootTable table : lootTablesConfig.getTables()) {
                    if (table.getEntityTypeEnum() == entityType) return table;
                    if (matches(table.getId(), id)) return table;
                }
            }
            // On-demand registration: not in config yet, create a blank one and add it
            LootTable lt = new LootTable(entityType);
            if (lootTablesConfig.getTables() != null) {
                lootTablesConfig.getTables().add(lt);
            } else {
                // If a runtime table for this type already exists, it is returned and the blank
                // one just built is discarded.
                return runtimeLootTables.computeIfAbsent(entityType, k -> lt);
            }
            return lt;
        }
        return runtimeLootTables.computeIfAbsent(entityType, LootTable::new);
    }

    @Override
    public void setLootTable(EntityType entityType, Object lootTable) {
        // This replaces any earlier runtime table for the type and leaves the config list
        // untouched. While a config list exists, type lookups return the config table first, so
        // this table is used by generateLoot only when that config table is empty.
        runtimeLootTables.put(entityType, (LootTable) lootTable);
    }

    @Override
    public void addLootEntry(EntityType entityType, Object entry) {
        // The type lookup never yields null, so the entry always lands in a config or runtime
        // table, creating a blank one for an unknown type.
        LootTable lootTable = (LootTable) getLootTable(entityType);
        lootTable.addEntry((LootEntry) entry);
    }

    @Override
    public void removeLootEntry(EntityType entityType, Object entry) {
        // The lookup registers a blank table when none matches, so removing from an unknown type
        // leaves an empty table behind.
        LootTable lootTable = (LootTable) getLootTable(entityType);
        if (lootTable != null) {
            lootTable.removeEntry((LootEntry) entry);
        }
    }

    /**
     * Looks up a table by id with the normalizing match. It appends a new table built from the id
     * when none matches, and returns null only when there is no config at all.
     */
    @Override
    public Object getLootTable(String id) {
        if (lootTablesConfig != null) {
            if (lootTablesConfig.getTables() != null) {
                for (LootTable lt : lootTablesConfig.getTables()) {
                    if (matches(lt.getId(), id)) return lt;
                }
            }
            // On-demand registration
            LootTable lt = new LootTable(id);
            if (lootTablesConfig.getTables() != null) {
                lootTablesConfig.getTables().add(lt);
            } else if (lt.getEntityTypeEnum() != null) {
                return getLootTable(lt.getEntityTypeEnum());
            }
            return lt;
        }
        return null;
    }

    /**
     * Both ids are lowercased and have underscores turned into slashes, but only the input loses
     * "minecraft:". For example, "minecraft:zombie_villager" matches a table id of
     * "zombie_villager" or "zombie/villager", while a table id that is written with the namespace
     * never matches.
     */
    private boolean matches(String tableId, String inputId) {
        if (tableId == null || inputId == null) return false;
        
        // Normalize: lowercase, replace underscores with slashes, remove namespace
        String normalizedTableId = tableId.toLowerCase().replace("_", "/");
        String normalizedInputId = inputId.toLowerCase().replace("_", "/").replace("minecraft:", "");
        
        return normalizedTableId.equals(normalizedInputId);
    }

    @Override
    public void addLootEntry(String tableId, Object entry) {
        // The id lookup returns null only when there is no config. Otherwise it may append a new
        // table, which then receives the entry.
        LootTable lt = (LootTable) getLootTable(tableId);
        if (lt != null) {
            lt.addEntry((LootEntry) entry);
        }
    }

    @Override
    public void removeLootEntry(String tableId, Object entry) {
        LootTable lt = (LootTable) getLootTable(tableId);
        if (lt != null) {
            lt.removeEntry((LootEntry) entry);
        }
    }

    @Override
    public Map<ItemStack, BigInteger> generateLoot(Entity entity, EntityType entityType, BigInteger stackAmount, Player killer, boolean playerKilled, boolean playerDamaged, String deathCause) {

        // The entity lookup ends in the type lookup, which creates a table when needed. The
        // variant id is consulted first.
        LootTable lootTable = (LootTable) getLootTable(entity);

        if (lootTable == null) {
            System.err.println("[LootManager] CRITICAL: No loot table object found or created for " + entityType);
            return new HashMap<>();
        }

        // If the table found is empty, check if we have a runtime override
        if (lootTable.isEmpty()) {
            // The fallback uses the runtime table for the plain entity type, never a variant
            // table, and only when the table found first has no content.
            LootTable runtimeTable = runtimeLootTables.get(entityType);
            if (runtimeTable != null && !runtimeTable.isEmpty()) {
                lootTable = runtimeTable;
            } else {
                return new HashMap<>();
            }
        }

        Map<ItemStack, BigInteger> allDrops = new HashMap<>();
        // BigInteger.doubleValue keeps exact counts only up to 2^53; larger stacks are rounded,
        // and absurdly large ones become Infinity.
        double stackSize = stackAmount.doubleValue();

        // 1. Process pools first
        if (lootTable.getPools() != null && !lootTable.getPools().isEmpty()) {
            for (LootPool pool : lootTable.getPools()) {
                if (!checkConditions(pool.getConditions(), entity, killer, playerKilled, playerDamaged, deathCause)) {
                    continue;
                }

                // One continuous draw in [min, max) serves the whole stack and is then scaled. For
                // example, min 1, max 3 and a draw of 0.5 give 2 rolls per mob; with a stack of 10
                // that is 20 rolls, which takes the Gaussian path. Pool conditions are checked
                // once, against the single entity that stands for the stack.
                double rollsPerMob = pool.getRollsMin() + (pool.getRollsMax() - pool.getRollsMin()) * random.nextDouble();
                double totalPoolRolls = rollsPerMob * stackSize;
                
                generatePoolLoot(pool, totalPoolRolls, allDrops, entity, killer, playerKilled, playerDamaged, deathCause);
            }
        }

        // 2. Process direct loot map
        if (lootTable.getLoot() != null && !lootTable.getLoot().isEmpty()) {
            for (LootEntry entry : lootTable.getLoot().values()) {
                // Direct entries are not weighted against each other. Each one is rolled on its
                // own with its chance, using the stack size as the multiplier, so a stack of 1
                // takes the single-drop branch.
                processEntry(entry, allDrops, entity, killer, playerKilled, playerDamaged, stackSize, deathCause);
            }
        }

        // 3. Add actual equipment drops if applicable
        if (entity instanceof LivingEntity living) {
            // Equipment comes from the one living entity that died and is added once, whatever the
            // stack size.
            handleEquipmentDrops(living, allDrops);
        }

        return allDrops;
    }

    private void handleEquipmentDrops(LivingEntity living, Map<ItemStack, BigInteger> drops) {
        EntityEquipment equip = living.getEquipment();
        if (equip == null) return;

        // Each slot is paired with its own drop chance from the entity's equipment.
        checkAndAddEquipment(equip.getItemInMainHand(), equip.getItemInMainHandDropChance(), drops);
        checkAndAddEquipment(equip.getItemInOffHand(), equip.getItemInOffHandDropChance(), drops);
        checkAndAddEquipment(equip.getHelmet(), equip.getHelmetDropChance(), drops);
        checkAndAddEquipment(equip.getChestplate(), equip.getChestplateDropChance(), drops);
        checkAndAddEquipment(equip.getLeggings(), equip.getLeggingsDropChance(), drops);
        checkAndAddEquipment(equip.getBoots(), equip.getBootsDropChance(), drops);
    }

    /**
     * An item drops when its chance is at least 1, or when a float in [0, 1) is at or below the
     * chance. The linear scan merges by isSimilar, which ignores amount, so a worn stack also
     * merges into amount-one keys of the same item.
     */
    private void checkAndAddEquipment(ItemStack item, float chance, Map<ItemStack, BigInteger> drops) {
        if (item == null || item.getType() == Material.AIR) return;
        if (chance >= 1.0f || random.nextFloat() <= chance) {
            ItemStack drop = item.clone();
            boolean found = false;
            for (Map.Entry<ItemStack, BigInteger> entry : drops.entrySet()) {
                if (entry.getKey().isSimilar(drop)) {
                    entry.setValue(entry.getValue().add(BigInteger.ONE));
                    found = true;
                    break;
                }
            }
            if (!found) drops.put(drop, BigInteger.ONE);
        }
    }

    /**
     * The caller has already scaled the pool's rolls by the stack and checked the pool's
     * conditions, so only its entries are rolled here.
     */
    private void generatePoolLoot(LootPool pool, double totalRolls, Map<ItemStack, BigInteger> drops, Entity entity, Player killer, boolean playerKilled, boolean playerDamaged, String deathCause) {
        generateEntriesLoot(pool.getEntries(), totalRolls, drops, entity, killer, playerKilled, playerDamaged, deathCause);
    }
    
    /**
     * Weights are summed once. A total of zero or less drops nothing, and weights are read as
     * relative shares rather than percentages.
     */
    private void generateEntriesLoot(Collection<LootEntry> entries, double totalRolls, Map<ItemStack, BigInteger> drops, Entity entity, Player killer, boolean playerKilled, boolean playerDamaged, String deathCause) {
        double totalWeight = entries.stream().mapToDouble(LootEntry::getWeight).sum();
        if (totalWeight <= 0) return;

        // For small roll counts, we can do more "discrete" rolls or just weighted selection
        if (totalRolls <= 1.0) {
             // Fractional rolls become the chance of a single pick; for example, 0.4 rolls give a
             // 40% chance. Exactly 1 roll always picks, and 0 rolls almost never does.
             if (totalRolls < 1.0 && random.nextDouble() > totalRolls) return;
             
             // This is a cumulative-weight search. With weights 3 and 1 (total 4), a roll of 2.5
             // stops at the first entry because it is at or below 3, and a roll of 3.5 stops at
             // the second.
             double pickerRoll = random.nextDouble() * totalWeight;
             double currentWeight = 0;
             for (LootEntry entry : entries) {
                 currentWeight += entry.getWeight();
                 if (pickerRoll <= currentWeight) {
                     processEntry(entry, drops, entity, killer, playerKilled, playerDamaged, 1.0, deathCause);
                     break;
                 }
             }
             return;
        }

        // For large roll counts (stacks), use Gaussian distribution for each entry
        for (LootEntry entry : entries) {
            // Each entry independently approximates Binomial(n = totalRolls, p = weight / total).
            // For 20 rolls and weights 3 and 1, the first has p 0.75, mean 15 and standard
            // deviation sqrt(3.75), about 1.94. The independent counts need not add up to
            // totalRolls.
            double pi = entry.getWeight() / totalWeight;
            
            // Mean and StdDev for Binomial(n, p)
            // Use totalRolls as 'n' (the effective number of trials)
            double mean = totalRolls * pi;
            double stdDev = Math.sqrt(totalRolls * pi * (1 - pi));
            
            // Add randomness via Gaussian distribution
            double gaussianCount = mean + random.nextGaussian() * stdDev;
            
            // Stochastic rounding (to handle fractional results)
            long finalCount = (long) gaussianCount;
            if (random.nextDouble() < (gaussianCount - finalCount)) finalCount++;
            finalCount = Math.max(0, finalCount);

            if (finalCount > 0) {
                // The count becomes the multiplier, so a count of exactly 1 goes through the
                // single-drop branch, chance roll included.
                processEntry(entry, drops, entity, killer, playerKilled, playerDamaged, finalCount, deathCause);
            }
        }
    }

    private void processEntry(LootEntry entry, Map<ItemStack, BigInteger> drops, Entity entity, Player killer, boolean playerKilled, boolean playerDamaged, double multiplier, String deathCause) {
        // Entry conditions, including the rule that babies drop nothing, are checked before any
        // child table or item is rolled.
        if (!checkConditions(entry.getConditions(), entity, killer, playerKilled, playerDamaged, deathCause)) return;

        handleEntryDrops(entry, drops, entity, killer, playerKilled, playerDamaged, multiplier, deathCause);
    }

    private void handleEntryDrops(LootEntry entry, Map<ItemStack, BigInteger> drops, Entity entity, Player killer, boolean playerKilled, boolean playerDamaged, double multiplier, String deathCause) {
        // Handle Child Loot (Nested Loot Tables)
        if (entry.getChildLootId() != null || entry.getChildLoot() != null) {
            LootTable childTable = entry.getChildLoot();
            if (childTable == null) {
                childTable = findLootTableById(entry.getChildLootId());
            }

            if (childTable != null) {
                // Multiplier also applies to child drops so they scale with the parent stack
                double totalChildRolls;
                // A single mob rolls a whole number of child rolls uniformly from min to max
                // inclusive. A stack uses the average times the multiplier; for example, min 1,
                // max 3 and a multiplier of 10 give 20 child rolls.
                if (multiplier <= 1.0) {
                    totalChildRolls = (entry.getMinChildDrops() == entry.getMaxChildDrops()) 
                        ? entry.getMinChildDrops() 
                        : entry.getMinChildDrops() + random.nextInt(entry.getMaxChildDrops() - entry.getMinChildDrops() + 1);
                } else {
                    double avgChildRolls = (entry.getMinChildDrops() + entry.getMaxChildDrops()) / 2.0;
                    totalChildRolls = avgChildRolls * multiplier;
                }
                
                // Roll in pools of the child table
                if (childTable.getPools() != null && !childTable.getPools().isEmpty()) {
                    // Child pools receive totalChildRolls directly; their own roll range and
                    // conditions are not read on this path.
                    for (LootPool pool : childTable.getPools()) {
                        generatePoolLoot(pool, totalChildRolls, drops, entity, killer, playerKilled, playerDamaged, deathCause);
                    }
                }
                
                // Roll in the direct 'loot' map entries of the child table
                if (childTable.getLoot() != null && !childTable.getLoot().isEmpty()) {
                    // The child table's roll bounds turn the child rolls into weighted picks over
                    // its loot map. For example, 20 child rolls times an average of 3 table rolls
                    // (min 2, max 4) give 60 trials. Without both bounds, each child entry is
                    // rolled independently with totalChildRolls as its multiplier.
                    if (childTable.getRollsMin() != null && childTable.getRollsMax() != null) {
                        double tableRolls;
                        if (multiplier <= 1.0) {
                            tableRolls = (childTable.getRollsMin().equals(childTable.getRollsMax())) 
                                ? childTable.getRollsMin() 
                                : childTable.getRollsMin() + random.nextInt(childTable.getRollsMax() - childTable.getRollsMin() + 1);
                        } else {
                            tableRolls = (childTable.getRollsMin() + childTable.getRollsMax()) / 2.0;
                        }
                        
                        // Calculate total "pick" trials for this table
                        double parentRolls = totalChildRolls * tableRolls;
                        generateEntriesLoot(childTable.getLoot().values(), parentRolls, drops, entity, killer, playerKilled, playerDamaged, deathCause);
                    } else {
                        for (LootEntry childEntry : childTable.getLoot().values()) {
                            processEntry(childEntry, drops, entity, killer, playerKilled, playerDamaged, totalChildRolls, deathCause);
                        }
                    }
                }
                // Only entries marked as guaranteed child drops go on to add their own item after
                // the child table has been rolled.
                if (!entry.isGuaranteedChildDrop()) return; // If not guaranteed, the child table replaces the entry's own item
            }
        }

        ItemStack sourceItem = entry.getItem();
        Material finalMat = sourceItem.getType();
        
        // Auto-Smelting Logic
        // 1. Check if entity is currently on fire
        // 2. Check if player has Fire Aspect (completely smelt on kill)
        boolean shouldSmelt = entity.getFireTicks() > 0 || 
                             (killer != null && killer.getInventory().getItemInMainHand().getEnchantmentLevel(Enchantment.FIRE_ASPECT) > 0);
        
        if (shouldSmelt) {
            Material smelted = getSmeltedVersion(finalMat);
            // A smelted drop becomes a plain stack of the cooked material, so any item meta on the
            // source is dropped. Materials with no cooked form stay as they are.
            if (smelted != null) {
                finalMat = smelted;
                sourceItem = new ItemStack(finalMat);
            }
        }

        // If it's Material-based but AIR, and no ItemStack override, nothing to drop
        if (finalMat == Material.AIR && entry.getItemStack() == null) return;

        // Determine Looting Logic
        int lootingLevel = 0;
        if (killer != null) {
            // If neither looting name resolves, the level stays 0, so looting bonuses and chance
            // boosts do nothing.
            Enchantment looting = getLootingEnchantment();
            if (looting != null) {
                lootingLevel = killer.getInventory().getItemInMainHand().getEnchantmentLevel(looting);
            }
        }

        int actualMinAmount = entry.getMinAmount();
        int actualMaxAmount = entry.getMaxAmount();
        int lootingMinAdd = 0;
        int lootingMaxAdd = 0;

        // The entry's looting min and max bonuses are flat: they apply once when the level is
        // above 0 and do not scale with it. Vanilla looting adds the level to max; for example,
        // max 2 with a looting max of 1 and level 3 gives a max of 6.
        if (lootingLevel > 0) {
            // If we have looting and this entry uses looting bonus
            lootingMinAdd = entry.getLootingMin();
            lootingMaxAdd = entry.getLootingMax();
        }

        if (entry.isUseVanillaLooting()) {
            // Vanilla looting adds +1 per level to max amount
            lootingMaxAdd += lootingLevel;
        }

        BigInteger finalAmount;

        if (multiplier <= 1.0) {
            // Single drop logic with chance
            double finalChance = Math.min(1.0, entry.getChance() + (lootingLevel * entry.getLootingChanceBonus()));
            if (finalChance < 1.0 && random.nextDouble() > finalChance) return;

            int min = actualMinAmount + lootingMinAdd;
            int max = actualMaxAmount + lootingMaxAdd;
            int diff = max - min;
            finalAmount = BigInteger.valueOf(min + (diff > 0 ? random.nextInt(diff + 1) : 0));
        } else {
            // Stacked logic: Use Gaussian for both "how many mobs dropped" and "amount per mob"
            double finalChance = Math.min(1.0, Math.max(0, entry.getChance() + (lootingLevel * entry.getLootingChanceBonus())));

            // 1. How many mobs actually dropped (Binomial)
            // Use Gaussian for the number of mobs that dropped this item
            double gaussianSuccessCount;
            if (finalChance >= 1.0) {
                gaussianSuccessCount = multiplier;
            } else if (finalChance <= 0) {
                return;
            } else {
                // This approximates how many of the stacked mobs passed the chance roll. For 100
                // mobs at 0.25, the mean is 25 and sigma is sqrt(18.75), about 4.33; the result is
                // then clamped to 0..multiplier and stochastically rounded.
                double mu = multiplier * finalChance;
                double sigma = Math.sqrt(multiplier * finalChance * (1 - finalChance));
                gaussianSuccessCount = mu + random.nextGaussian() * sigma;
            }
            
            gaussianSuccessCount = Math.max(0, Math.min(multiplier, gaussianSuccessCount));
            long finalBinomialCount = (long) gaussianSuccessCount;
            if (random.nextDouble() < (gaussianSuccessCount - finalBinomialCount)) finalBinomialCount++;

            if (finalBinomialCount <= 0) return;

            // 2. Amount per mob (Statistical Sum)
            int min = actualMinAmount + lootingMinAdd;
            int max = actualMaxAmount + lootingMaxAdd;
            
            // For a single mob, X ~ Uniform(min, max)
            // Mean (mu) = (min + max) / 2
            // Variance (sigma^2) = ((max - min + 1)^2 - 1) / 12
            double rangeSize = (max - min + 1);
            double muAperMob = min + (rangeSize - 1) / 2.0;
            double sigmaSqAperMob = (Math.pow(rangeSize, 2) - 1) / 12.0;
            
            double muTotal = finalBinomialCount * muAperMob;
            double sigmaTotal = Math.sqrt(finalBinomialCount * sigmaSqAperMob);
            
            double gaussianAmount = muTotal;
            if (sigmaTotal > 0) {
                gaussianAmount += random.nextGaussian() * sigmaTotal;
            }
            
            long rounded = (long) gaussianAmount;
            if (random.nextDouble() < (gaussianAmount - rounded)) rounded++;
            finalAmount = BigInteger.valueOf(Math.max(0, rounded));
        }

        // Rounding and clamping can leave a total of zero, and nothing is added in that case.
        if (finalAmount.compareTo(BigInteger.ZERO) <= 0) return;

        if (entry.getItemStack() != null) {
            ItemStack base = entry.getItemStack().clone();
            // Multiply the custom item's quantity by the final loot calculation
            BigInteger finalCustomAmount = finalAmount.multiply(BigInteger.valueOf(base.getAmount()));
            addAmountToMap(drops, base, finalCustomAmount);
        } else {
            if (finalMat != Material.AIR) {
                // Item meta survives only when the source item has meta and was not replaced by
                // smelting; otherwise a plain material stack is used.
                if (sourceItem.hasItemMeta()) {
                    ItemStack toDrop = sourceItem.clone();
                    toDrop.setAmount(1);
                    addAmountToMap(drops, toDrop, finalAmount);
                } else {
                    addAmountToMap(drops, new ItemStack(finalMat), finalAmount);
                }
            }
        }
    }

    private void addAmountToMap(Map<ItemStack, BigInteger> drops, ItemStack item, BigInteger amount) {
        // The key is normalized to amount 1 because ItemStack equality includes amount. This lets
        // identical items from different entries and pools merge into one BigInteger sum.
        ItemStack base = item.clone();
        base.setAmount(1);
        drops.merge(base, amount, BigInteger::add);
    }


    @Override
    public BigInteger generateExp(Entity entity, EntityType entityType, BigInteger stackAmount, Player killer, int vanillaExp) {
        // Prevent baby mobs from dropping XP
        if (entity instanceof Ageable ageable && !ageable.isAdult()) return BigInteger.ZERO;
        LootTable lootTable = (LootTable) getLootTable(entityType);

        if (lootTable != null && lootTable.getExpMin() != null && lootTable.getExpMax() != null) {
            int min = lootTable.getExpMin();
            int max = lootTable.getExpMax();

            // A configured range of 0 to 0 turns experience off rather than falling back to the
            // vanilla amount.
            if (min == 0 && max == 0) return BigInteger.ZERO;

            double stack = stackAmount.doubleValue();
            // A stack of 0 or 1 gets one ordinary uniform roll from min to max inclusive.
            if (stack <= 1.0) {
                // Uniform roll within the configured range
                int diff = max - min;
                int rolled = min + (diff > 0 ? random.nextInt(diff + 1) : 0);
                return BigInteger.valueOf(rolled);
            } else {
                // Use Gaussian distribution for the sum of XP
                double muAperMob = (min + max) / 2.0;
                double rangeSize = (max - min + 1);
                double sigmaSqAperMob = (Math.pow(rangeSize, 2) - 1) / 12.0;
                
                double muTotal = stack * muAperMob;
                double sigmaTotal = Math.sqrt(stack * sigmaSqAperMob);
                
                double gaussianExp = muTotal + random.nextGaussian() * sigmaTotal;
                
                return BigInteger.valueOf(Math.max(0, Math.round(gaussianExp)));
            }
        }

        // Fallback to the vanilla amount scaled by the stack size
        if (vanillaExp <= 0) return BigInteger.ZERO;
        // Without both bounds on the table, the vanilla amount is scaled exactly by the stack with
        // no randomness; for example, 5 experience times a stack of 40 gives 200.
        return BigInteger.valueOf(vanillaExp).multiply(stackAmount);
    }


    /**
     * Matches ids case-insensitively but exactly, without the underscore-to-slash or namespace
     * handling of matches. Config tables are searched before runtime ones, and a null id matches
     * nothing.
     */
    private LootTable findLootTableById(String id) {
        if (lootTablesConfig != null && lootTablesConfig.getTables() != null) {
            for (LootTable table : lootTablesConfig.getTables()) {
                if (table.getId().equalsIgnoreCase(id)) return table;
            }
        }
        for (LootTable table : runtimeLootTables.values()) {
            if (table.getId().equalsIgnoreCase(id)) return table;
        }
        return null;
    }

    private boolean checkConditions(List<String> conditions, Entity entity, Player killer, boolean playerKilled, boolean playerDamaged, String deathCause) {
        // IS_BABY counts only when written exactly. "!IS_BABY" does not qualify, so a baby whose
        // only condition is "!IS_BABY" is rejected here before any condition is evaluated.
        boolean isBaby = entity instanceof Ageable ageable && !ageable.isAdult();
        
        boolean hasBabyCondition = false;
        if (conditions != null) {
            for (String cond : conditions) if (cond.equals(DropCondition.IS_BABY.name())) { hasBabyCondition = true; break; }
        }

        // Hardcoded safety: No drops for babies unless specified
        if (isBaby && !hasBabyCondition) return false;
        if (conditions == null || conditions.isEmpty()) return true;

        // All conditions must hold, and a leading "!" negates one. For example, "KILLED_BY_PLAYER"
        // together with "!ON_FIRE" requires a player kill of a mob that is not burning.
        for (String cond : conditions) {
            boolean inverted = cond.startsWith("!");
            String actualCond = inverted ? cond.substring(1) : cond;

            boolean result = checkSingleCondition(actualCond, entity, killer, playerKilled, playerDamaged, deathCause, isBaby);
            if (inverted) result = !result;
            if (!result) return false;
        }
        return true;
    }

    /**
     * Conditions are tried in this order, and any string not recognized falls through to true at
     * the end.
     */
    private boolean checkSingleCondition(String cond, Entity entity, Player killer, boolean playerKilled, boolean playerDamaged, String deathCause, boolean isBaby) {
        // Standard Conditions
        if (cond.equals(DropCondition.IS_ADULT.name())) {
            return !isBaby;
        }
        if (cond.equals(DropCondition.IS_BABY.name())) {
            return isBaby;
        }
        // This vanilla-style id is accepted as an alias of KILLED_BY_PLAYER.
        if (cond.equals("minecraft:killed_by_player")) return playerKilled;
        if (cond.equals(DropCondition.KILLED_BY_PLAYER.name())) return playerKilled;
        if (cond.equals(DropCondition.REQUIRE_PLAYER_DAMAGE.name())) return playerDamaged;
        if (cond.equals(DropCondition.REQUIRE_PLAYER_KILL.name())) return playerKilled;
        if (cond.equals(DropCondition.REQUIRE_LOOTING.name())) {
            int level = (killer != null) ? killer.getInventory().getItemInMainHand().getEnchantmentLevel(getLootingEnchantment()) : 0;
            return level > 0;
        }
        if (cond.equals(DropCondition.CHARGED_CREEPER.name())) {
            // The death-cause strings are compared exactly as the caller supplies them.
            return deathCause != null && deathCause.equals("CHARGED_CREEPER");
        }
        if (cond.equals(DropCondition.SKELETON_SHOT.name())) {
            return deathCause != null && (deathCause.equals("SKELETON") || deathCause.equals("WITHER_SKELETON") || deathCause.equals("STRAY"));
        }
        if (cond.equals(DropCondition.KILLED_BY_FROG.name())) {
            return deathCause != null && deathCause.startsWith("FROG");
        }
        if (cond.equals(DropCondition.FROG_WARM.name())) {
            return deathCause != null && deathCause.equals("FROG_WARM");
        }
        if (cond.equals(DropCondition.FROG_COLD.name())) {
            return deathCause != null && deathCause.equals("FROG_COLD");
        }
        if (cond.equals(DropCondition.FROG_TEMPERATE.name())) {
            return deathCause != null && deathCause.equals("FROG_TEMPERATE");
        }
        
        // Variant Conditions
        if (cond.startsWith("SHEEP_COLOR:")) {
            if (entity instanceof Sheep sheep) {
                String color = cond.split(":")[1];
                return sheep.getColor().name().equalsIgnoreCase(color);
            }
            return false;
        }
        if (cond.startsWith("AXOLOTL_VARIANT:")) {
            if (entity instanceof Axolotl axolotl) {
                String expected = cond.split(":")[1];
                return axolotl.getVariant().name().equalsIgnoreCase(expected);
            }
            return false;
        }
        if (cond.startsWith("FROG_VARIANT:")) {
            if (!CompatibleEntity.FROG.isEntity(entity)) return false;
            String expected = cond.split(":")[1];
            CompatibleFrog frog = new CompatibleFrog(entity);
            return frog.getVariant().toString().equalsIgnoreCase(expected);
        }
        if (cond.startsWith("CAT_TYPE:")) {
             // This mirrors the reflective cat lookup in getSpecializedId, comparing against the
             // key's path or, after a failed cast, the enum name.
             if (entity instanceof Cat cat) {
                 String expected = cond.split(":")[1];
                 try {
                     Method m = cat.getClass().getMethod("getCatType");
                     NamespacedKey key = (NamespacedKey) m.invoke(cat);
                     return key != null && key.getKey().equalsIgnoreCase(expected);
                 } catch (Exception e) {
                     return cat.getCatType().name().equalsIgnoreCase(expected);
                 }
             }
             return false;
        }
        if (cond.startsWith("VILLAGER_TYPE:")) {
            // Type and profession tests accept both villagers and zombie villagers. The type value
            // is compared with the path part of the type key.
            String expected = cond.split(":")[1];
            if (entity instanceof Villager v) return v.getVillagerType().getKey().getKey().equalsIgnoreCase(expected);
            if (entity instanceof ZombieVillager zv) return zv.getVillagerType().getKey().getKey().equalsIgnoreCase(expected);
            return false;
        }
        if (cond.startsWith("VILLAGER_PROFESSION:")) {
            String expected = cond.split(":")[1];
            if (entity instanceof Villager v) return v.getProfession().toString().equalsIgnoreCase(expected);
            if (entity instanceof ZombieVillager zv) return zv.getVillagerProfession().toString().equalsIgnoreCase(expected);
            return false;
        }
        if (cond.equals(DropCondition.ZOMBIEFIED.name())) {
            return entity instanceof ZombieVillager;
        }
        if (cond.startsWith("MOOSHROOM_VARIANT:")) {
            if (entity instanceof MushroomCow cow) {
                String expected = cond.split(":")[1];
                return cow.getVariant().name().equalsIgnoreCase(expected);
            }
            return false;
        }
        if (cond.startsWith("PARROT_VARIANT:")) {
            if (entity instanceof Parrot parrot) {
                String expected = cond.split(":")[1];
                return parrot.getVariant().name().equalsIgnoreCase(expected);
            }
            return false;
        }
        if (cond.startsWith("PANDA_VARIANT:")) {
            if (entity instanceof Panda panda) {
                String expected = cond.split(":")[1];
                return panda.getMainGene().name().equalsIgnoreCase(expected);
            }
            return false;
        }
        if (cond.startsWith("SPAWN_REASON:")) {
            // A spawn reason stored in the entity's persistent data is preferred; the reflective
            // lookup is used only when none is stored.
            String expected = cond.split(":")[1];
            PersistentDataContainer pdc = entity.getPersistentDataContainer();
            String fromEntity = pdc.get(Keys.SPAWN_REASON, PersistentDataType.STRING);
            if (fromEntity == null) {
                fromEntity = resolveEntitySpawnReason(entity);
            }
            return fromEntity != null && fromEntity.equalsIgnoreCase(expected);
        }
        if (cond.equals(DropCondition.RAID_CAPTAIN.name())) {
            return entity instanceof Raider raider && raider.isPatrolLeader();
        }

        // Context Conditions (Fire & Vehicles)
        if (cond.equals(DropCondition.ON_FIRE.name())) {
            return entity.getFireTicks() > 0;
        }
        if (cond.equals(DropCondition.KILLED_BY_FIRE_ASPECT.name())) {
            int fireAspect = (killer != null) ? killer.getInventory().getItemInMainHand().getEnchantmentLevel(Enchantment.FIRE_ASPECT) : 0;
            return fireAspect > 0;
        }
        if (cond.equals(DropCondition.SMELTED_LOOT.name())) {
            boolean onFire = entity.getFireTicks() > 0;
            int fireAspect = (killer != null) ? killer.getInventory().getItemInMainHand().getEnchantmentLevel(Enchantment.FIRE_ASPECT) : 0;
            return onFire || fireAspect > 0;
        }
        // The entity's current vehicle is compared by its entity type name; an entity that is not
        // riding anything fails.
        if (cond.startsWith(DropCondition.VEHICLE.name() + ":")) {
            Entity vehicle = entity.getVehicle();
            if (vehicle == null) return false;
            String expected = cond.split(":")[1];
            return vehicle.getType().name().equalsIgnoreCase(expected);
        }

        // PDC Condition: "PDC:<namespace>:<key>:<value>"
        if (cond.startsWith("PDC:")) {
            // A split limit of 4 lets the value itself contain colons; for example,
            // "PDC:example:tier:a:b" expects "a:b". Stored types are tried in order and any match
            // wins.
            String[] parts = cond.split(":", 4);
            if (parts.length == 4) {
                try {
                    NamespacedKey key = new NamespacedKey(parts[1], parts[2]);
                    String expectedValue = parts[3];

                    PersistentDataContainer pdc = entity.getPersistentDataContainer();
                    
                    // Check both String and common numeric types to be safe
                    if (pdc.has(key, PersistentDataType.STRING)) {
                        String val = pdc.get(key, PersistentDataType.STRING);
                        if (expectedValue.equalsIgnoreCase(val)) return true;
                    }
                    if (pdc.has(key, PersistentDataType.INTEGER)) {
                        Integer val = pdc.get(key, PersistentDataType.INTEGER);
                        // Numbers are compared as text, so a stored double 2.0 needs "2.0", not
                        // "2".
                        if (String.valueOf(val).equals(expectedValue)) return true;
                    }
                    if (pdc.has(key, PersistentDataType.DOUBLE)) {
                        Double val = pdc.get(key, PersistentDataType.DOUBLE);
                        if (String.valueOf(val).equals(expectedValue)) return true;
                    }
                    if (pdc.has(key, PersistentDataType.BYTE)) {
                        Byte val = pdc.get(key, PersistentDataType.BYTE);
                        // Byte values accept "1", "1b", or true and false for 1 and 0.
                        String expClean = expectedValue.replace("b", "").replace("B", "");
                        if (String.valueOf(val).equals(expClean)) return true;
                        if (expectedValue.equalsIgnoreCase("true") && val == 1) return true;
                        if (expectedValue.equalsIgnoreCase("false") && val == 0) return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

        return true;
    }

    @Override
    public Map<EntityType, Object> getAllLootTables() {
        // Config tables without an entity type are left out. Later config tables of the same type
        // replace earlier ones, and runtime tables replace both.
        Map<EntityType, Object> all = new HashMap<>();
        if (lootTablesConfig != null && lootTablesConfig.getTables() != null) {
            for (LootTable table : lootTablesConfig.getTables()) {
                EntityType et = table.getEntityTypeEnum();
                if (et != null) {
                    all.put(et, table);
                }
            }
        }
        all.putAll(runtimeLootTables);
        return all;
    }

    @Override
    public void saveLootTables() {
        if (lootTablesConfig != null && lootTablesConfig.getTables() != null) {
            for (LootTable table : lootTablesConfig.getTables()) {
                // Only config tables are written back; runtime tables, including those added by
                // setLootTable, are never saved.
                ConfigurationContainer.getInstance().saveItemObject(table);
            }
        }
    }

    /**
     * Only these raw foods have cooked forms; anything else returns null and keeps its material.
     */
    private Material getSmeltedVersion(Material raw) {
        return switch (raw) {
            case BEEF -> Material.COOKED_BEEF;
            case PORKCHOP -> Material.COOKED_PORKCHOP;
            case CHICKEN -> Material.COOKED_CHICKEN;
            case MUTTON -> Material.COOKED_MUTTON;
            case RABBIT -> Material.COOKED_RABBIT;
            case COD -> Material.COOKED_COD;
            case SALMON -> Material.COOKED_SALMON;
            case POTATO -> Material.BAKED_POTATO;
            default -> null;
        };
    }

    /**
     * Resolves the looting enchantment under its current name, falling back to the legacy name.
     */
    private Enchantment getLootingEnchantment() {
        Enchantment looting = null;
        try {
            // Try current name first
            looting = Enchantment.getByName("LOOTING");
        } catch (Exception ignored) {
        }
        if (looting == null) {
            try {
                // Fallback to legacy name
                looting = Enchantment.getByName("LOOT_BONUS_MOBS");
            } catch (Exception ignored) {
                // If both fail, we just return null
            }
        }
        // Callers treat null as having no looting.
        return looting;
    }

    /**
     * Reads the entity's spawn reason via reflection, if the server API provides getEntitySpawnReason.
     */
    private static String resolveEntitySpawnReason(Entity entity) {
        try {
            // Enum results are reported by name and other objects by toString, which the caller
            // compares case-insensitively. Only reflective failures are caught.
            Method m = entity.getClass().getMethod("getEntitySpawnReason");
            Object r = m.invoke(entity);
            if (r instanceof Enum<?> en) {
                return en.name();
            }
            return r != null ? r.toString() : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }


    /**
     * Replaces the injected config for all later lookups; runtimeLootTables is left as it is.
     */
    public void setLootTablesConfig(LootTablesConfig lootTablesConfig) {
        this.lootTablesConfig = lootTablesConfig;
    }
}
