/*
 * Reads the vanilla entity loot tables from the server jar and writes each one as a YAML file in
 * the plugin's LootTables folder. The static read method runs readVanillaLootTables on a new
 * instance. That method finds the jar, collects every entity loot JSON, sorts families before
 * their variants and decides which ones to process. processLootTableJson parses each file through
 * parsePool, parseEntry and processCondition, and folds pool-level chance, conditions, looting
 * bonus and rolls into each entry. It then splits smeltable drops into raw and cooked copies, tags
 * variant entries, and passes the table to saveToYaml, which builds maps through serializeTable
 * and serializeEntry. The plugin field must be set before reading starts, and the allowedToModify
 * set links a variant to its parent having been written earlier in the same run.
 */
package net.zenvanor.vortexstacker.loot.reader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vortexstacker.VortexStacker;
import net.zenvanor.vortexstacker.loot.DropCondition;
import net.zenvanor.vortexstacker.loot.LootEntry;
import net.zenvanor.vortexstacker.loot.LootPool;
import net.zenvanor.vortexstacker.loot.LootTable;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

/**
 * Instances are either built by the injection container or created directly with new in read, in
 * which case the plugin is assigned by hand.
 */
@Component
public class LootableReader {

    /**
     * Supplies the data folder and the logger; every reading and saving step uses it, so it must
     * be non-null before readVanillaLootTables runs.
     */
    @Inject
    private VortexStacker plugin;

    /**
     * Entry point that needs no injected instance: it creates the LootTables folder if it is
     * absent (the result of mkdirs is not checked), then reads the tables. Any exception is logged
     * as severe and not rethrown, so startup continues without the tables.
     */
    public static void read(VortexStacker plugin) {
        File lootTablesFolder = new File(plugin.getDataFolder(), "LootTables");
        if (!lootTablesFolder.exists()) {
            lootTablesFolder.mkdirs();
        }

        // Run vanilla loot table reading
        try {
            // A directly constructed instance gets no injection, which is why the plugin is passed
            // along and assigned in readVanillaLootTablesEarly.
            new LootableReader().readVanillaLootTablesEarly(plugin);
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to read vanilla loot tables: " + e.getMessage());
        }
    }

    /**
     * Assigns the field first because readVanillaLootTables and everything it calls read plugin
     * for the data folder and the logger.
     */
    private void readVanillaLootTablesEarly(VortexStacker plugin) throws Exception {
        this.plugin = plugin; // Ensure plugin is set
        readVanillaLootTables();
    }

    /** Prefer Bukkit.getMinecraftVersion() when present; otherwise derive the version from the Bukkit version string. */
    private static String resolveMinecraftVersion() {
        // getMinecraftVersion is looked up by reflection because the method may be absent; when it
        // is missing, the ReflectiveOperationException leads to the string fallback.
        try {
            return (String) Bukkit.class.getMethod("getMinecraftVersion").invoke(null);
        } catch (ReflectiveOperationException ignored) {
            // Keeps the text before the first dash, e.g. "1.20.4-R0.1-SNAPSHOT" gives "1.20.4"; a
            // string with no dash, or with a dash at index 0, is returned whole.
            String v = Bukkit.getServer().getBukkitVersion();
            int dash = v.indexOf('-');
            return dash > 0 ? v.substring(0, dash) : v;
        }
    }

    /**
     * Requires plugin to be set. When no jar is found it logs a warning and returns without
     * writing any file.
     */
    public void readVanillaLootTables() throws Exception {
        // Find server JAR
        String version = resolveMinecraftVersion();

        // The version string is used by findServerJar to pick a folder and to match the jar's file
        // name.
        File serverJar = findServerJar(version);
        if (serverJar == null || !serverJar.exists()) {
            plugin.getLogger().warning("Could not find server JAR to read vanilla loot tables.");
            return;
        }

        // try-with-resources closes the jar once the loop ends, and processLootTableJson reads
        // entry streams from this jar, so every processing call has to stay inside this block.
        try (JarFile jar = new JarFile(serverJar)) {
            Enumeration<JarEntry> entries = jar.entries();
            // Both the plural and the singular folder spelling are checked against every jar
            // entry, so the scan works whichever layout the jar uses.
            String[] possiblePaths = {
                    "data/minecraft/loot_tables/entities/",
                    "data/minecraft/loot_table/entities/"
            };
            
            // The map is keyed by the path relative to the entities folder; if both spellings
            // supply the same name, the entry enumerated later replaces the earlier one.
            Map<String, JarEntry> collectedEntries = new TreeMap<>();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                
                for (String path : possiblePaths) {
                    if (name.startsWith(path) && name.endsWith(".json")) {
                        // Example: "data/minecraft/loot_table/entities/sheep/black.json" gives
                        // fileName "sheep/black.json" and entityName "sheep/black"; replace
                        // removes every ".json" occurrence, not only the suffix.
                        String fileName = name.substring(path.length());
                        // Sub-paths are allowed, e.g. sheep/black.json
                        String entityName = fileName.replace(".json", "");
                        collectedEntries.put(entityName, entry);
                    }
                }
            }

            // Sort entries: Parent mobs first (no slash in path)
            List<String> sortedNames = new ArrayList<>(collectedEntries.keySet());
            // Counts slashes as the length lost when they are removed, then orders by that count
            // and alphabetically on ties, so "sheep" (0) comes before "sheep/black" (1). This
            // order is required: a family is added to allowedToModify when its parent is
            // processed, and its variants check that set afterwards.
            sortedNames.sort((a, b) -> {
                int slashesA = a.length() - a.replace("/", "").length();
                int slashesB = b.length() - b.replace("/", "").length();
                if (slashesA != slashesB) {
                    return Integer.compare(slashesA, slashesB);
                }
                return a.compareTo(b);
            });

            // Parent loot types (lowercase) whose variants may be merged into the file
            Set<String> allowedToModify = new HashSet<>();

            for (String entityName : sortedNames) {
                // Deeper paths also collapse to their first segment, e.g. "a/b/c" targets a.yml,
                // and the file name is always lowercase.
                String targetName = entityName.contains("/") ? entityName.split("/")[0] : entityName;
                File yamlFile = new File(plugin.getDataFolder(), "LootTables/" + targetName.toLowerCase() + ".yml");
                boolean isVariant = entityName.contains("/");

                if (!isVariant) {
                    // Parent mob: Read only if missing or empty
                    if (isFileEmptyOrMissing(yamlFile, targetName)) {
                         // A parent is written only when its YAML is missing or holds no data
                         // under its key; a file that already has data is left untouched, and
                         // because the family is then never added to the set, its variants are
                         // skipped as well.
                         processLootTableJson(jar.getInputStream(collectedEntries.get(entityName)), entityName);
                         allowedToModify.add(targetName.toLowerCase());
                    }
                } else {
                    // Variant mob: Only read if parent was missing or empty (allowlist contains family key)
                    if (allowedToModify.contains(targetName.toLowerCase())) {
                        // A family whose parent has no JSON of its own never enters the set, so
                        // its variant files are not processed.
                        processLootTableJson(jar.getInputStream(collectedEntries.get(entityName)), entityName);
                    }
                }
            }
        }
    }

    /**
     * Returns true for a missing file, a file with no top-level keys, no key equal to
     * key.toUpperCase(), or a value there that is not a section or is an empty section; for
     * "sheep" it inspects the SHEEP key.
     */
    private boolean isFileEmptyOrMissing(File file, String key) {
        if (!file.exists()) return true;
        try {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
            if (config.getKeys(false).isEmpty()) return true;
            // The check uses the uppercase key because saveToYaml writes the table id in
            // uppercase.
            if (!config.contains(key.toUpperCase())) return true;
            
            ConfigurationSection section = config.getConfigurationSection(key.toUpperCase());
            // A SHEEP key holding a plain value rather than a section gives null here and counts
            // as empty.
            return section == null || section.getKeys(false).isEmpty();
        } catch (Exception e) {
            // Any failure while reading counts as empty, so the caller regenerates the file.
            return true; // If we can't read it, assume it's bad and overwrite
        }
    }
    
    /**
     * The table id starts as the full entity name and is replaced with the family name before
     * saving, so variants are merged into the parent's file. Any exception stops this file only:
     * it is logged and the caller moves on to the next name.
     */
    private void processLootTableJson(InputStream inputStream, String entityName) {
        try {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(inputStream)).getAsJsonObject();
            LootTable table = new LootTable(entityName);

            // A JSON without a pools array still produces an empty table, which is saved.
            if (json.has("pools")) {
                JsonArray poolsArray = json.getAsJsonArray("pools");
                for (JsonElement poolElement : poolsArray) {
                    JsonObject poolJson = poolElement.getAsJsonObject();
                    LootPool pool = parsePool(poolJson);
                    
                    for (LootEntry entry : pool.getEntries()) {
                        // Apply pool conditions to entry
                        for (String cond : pool.getConditions()) {
                            // Pool conditions are appended after the entry's own and are skipped
                            // when the same string is already present, so no duplicate is added.
                            if (!entry.getConditions().contains(cond)) {
                                entry.getConditions().add(cond);
                            }
                        }
                        
                        // Apply pool chance to entry chance
                        if (pool.getChance() != 1.0) {
                            // Scales the entry's chance rather than replacing it, e.g. a pool
                            // chance of 0.5 on an entry with 0.2 gives 0.1.
                            entry.setChance(entry.getChance() * pool.getChance());
                        }

                        // Apply pool looting bonus to entry
                        if (pool.getLootingChanceBonus() != 0) {
                            // Bonuses add up, e.g. a pool bonus of 0.01 and an entry bonus of 0.02
                            // give 0.03.
                            entry.setLootingChanceBonus(entry.getLootingChanceBonus() + pool.getLootingChanceBonus());
                        }
                        
                        // Apply pool rolls (if not 1)
                        if (pool.getRollsMin() != 1.0 || pool.getRollsMax() != 1.0) {
                             // Rolls are folded into amounts by multiplication with truncation,
                             // e.g. rolls 2–3 on an entry of 1–2 give 2–6, while rolls of 0.5 on
                             // an amount of 1 give 0.
                             entry.setMinAmount((int) (entry.getMinAmount() * pool.getRollsMin()));
                             entry.setMaxAmount((int) (entry.getMaxAmount() * pool.getRollsMax()));
                        }

                        // Handle Smelting Duplication
                        if (entry.isShouldSmelt()) {
                            Material rawMaterial = entry.getItem().getType();
                            Material cookedMaterial = getSmeltedVersion(rawMaterial);
                            
                            // getSmeltedVersion returns null for materials it does not map, and
                            // such an entry falls through to the normal addEntry with its smelt
                            // flag still set.
                            if (cookedMaterial != null) {
                                // Create cooked variant
                                LootEntry cookedEntry = cloneEntry(entry);
                                
                                // Fix ID and Name
                                String baseId = entry.getId();
                                // Only the copy receives the derived id, e.g. name
                                // "minecraft:beef" gives "beef_cooked". The raw entry keeps a null
                                // id and is keyed "beef" when serialized.
                                if (baseId == null) {
                                    baseId = entry.getName() != null ? entry.getName().replace("minecraft:", "").toLowerCase() : rawMaterial.name().toLowerCase();
                                }
                                cookedEntry.setId(baseId + "_cooked");
                                
                                // Update Name if it's a vanilla item name
                                if (cookedEntry.getName() != null) {
                                    cookedEntry.setName("minecraft:" + cookedMaterial.name().toLowerCase());
                                }
                                
                                // Update ItemStack
                                if (cookedEntry.getItem() != null) {
                                    // setType changes the material of the stack that getItem
                                    // returns for the copy.
                                    ItemStack cookedStack = cookedEntry.getItem();
                                    cookedStack.setType(cookedMaterial);
                                }
                                
                                // Add conditions
                                entry.addCondition("!SMELTED_LOOT");
                                // The raw entry gets the negated form and the copy the plain form,
                                // so for any value of SMELTED_LOOT just one of the pair matches.
                                cookedEntry.addCondition(DropCondition.SMELTED_LOOT.name());
                                
                                // Add both to table
                                table.addEntry(entry);
                                table.addEntry(cookedEntry);
                                // Both entries have already been added, so continuing prevents the
                                // raw entry from being added a second time.
                                continue; // Skip the standard addEntry below
                            }
                        }

                        table.addEntry(entry);
                    }
                }
            }
            
            // Handle variants and normalize IDs
            boolean isVariant = entityName.contains("/");
            String finalEntityName = entityName;
            String variantCondition = null;
            
            if (isVariant) {
                // Only the first two segments are used: "sheep/black" gives family "sheep" and
                // variant "black", which becomes "SHEEP_COLOR:BLACK". Families not listed below
                // get no condition but are still merged into the parent file.
                String[] parts = entityName.split("/");
                finalEntityName = parts[0];
                String variant = parts[1];
                
                if (finalEntityName.equalsIgnoreCase("sheep")) {
                    variantCondition = "SHEEP_COLOR:" + variant.toUpperCase();
                } else if (finalEntityName.equalsIgnoreCase("axolotl")) {
                    variantCondition = "AXOLOTL_VARIANT:" + variant.toUpperCase();
                } else if (finalEntityName.equalsIgnoreCase("frog")) {
                    variantCondition = "FROG_VARIANT:" + variant.toUpperCase();
                } else if (finalEntityName.equalsIgnoreCase("mooshroom") || finalEntityName.equalsIgnoreCase("mushroom_cow")) {
                    variantCondition = "MOOSHROOM_VARIANT:" + variant.toUpperCase();
                } else if (finalEntityName.equalsIgnoreCase("parrot")) {
                    variantCondition = "PARROT_VARIANT:" + variant.toUpperCase();
                } else if (finalEntityName.equalsIgnoreCase("panda")) {
                    variantCondition = "PANDA_VARIANT:" + variant.toUpperCase();
                }
            }
            
            if (variantCondition != null) {
                // Applied to every entry already in the table, including cooked copies, and
                // skipped where the condition already exists.
                for (LootEntry entry : table.getEntries()) {
                    if (!entry.getConditions().contains(variantCondition)) {
                        entry.getConditions().add(variantCondition);
                    }
                }
            }

            // The id now names the family file, and the variant flag doubles as the merge flag, so
            // a parent overwrites its file and a variant merges into it.
            table.setId(finalEntityName);
            saveToYaml(table, isVariant);

        } catch (Exception e) {
            // A malformed element, such as a non-object condition, lands here and drops the whole
            // file, not just the one entry.
            plugin.getLogger().warning("Failed to process " + entityName + ": " + e.getMessage());
        }
    }

    /**
     * Builds a pool from rolls, entries and conditions; fields absent from the JSON keep
     * LootPool's defaults.
     */
    private LootPool parsePool(JsonObject poolJson) {
        LootPool pool = new LootPool();
        
        // Rolls
        if (poolJson.has("rolls")) {
            JsonElement rolls = poolJson.get("rolls");
            // A plain number sets both bounds, e.g. rolls 2 gives 2–2. An object such as
            // {"min":1,"max":3} sets each bound that is present and leaves a missing one at its
            // default.
            if (rolls.isJsonPrimitive()) {
                pool.setRollsMin(rolls.getAsDouble());
                pool.setRollsMax(rolls.getAsDouble());
            } else if (rolls.isJsonObject()) {
                JsonObject obj = rolls.getAsJsonObject();
                if (obj.has("min")) pool.setRollsMin(obj.get("min").getAsDouble());
                if (obj.has("max")) pool.setRollsMax(obj.get("max").getAsDouble());
            }
        }

        // Entries
        if (poolJson.has("entries")) {
            JsonArray arr = poolJson.getAsJsonArray("entries");
            for (JsonElement el : arr) {
                // parseEntry returns null for empty and air entries, and those are dropped here.
                LootEntry entry = parseEntry(el.getAsJsonObject());
                if (entry != null) {
                    pool.getEntries().add(entry);
                }
            }
        }
        
        // Conditions (Pool level)
        if (poolJson.has("conditions")) {
            // Passing the pool as target makes random-chance conditions set the pool's chance,
            // which processLootTableJson later multiplies into each entry.
            parseConditions(poolJson.getAsJsonArray("conditions"), pool.getConditions(), pool);
        }

        return pool;
    }
    
    /**
     * The target's type decides whether chance setters go to an entry or to a pool. Condition
     * objects with no "condition" field are skipped, while a non-object element throws to the
     * caller's catch.
     */
    private void parseConditions(JsonArray conditionsArr, List<String> list, Object target) {
        LootEntry entry = (target instanceof LootEntry) ? (LootEntry) target : null;
        LootPool pool = (target instanceof LootPool) ? (LootPool) target : null;
        
        for (JsonElement el : conditionsArr) {
            JsonObject cond = el.getAsJsonObject();
            if (!cond.has("condition")) continue;
            String type = cond.get("condition").getAsString();
            
            processCondition(type, cond, list, entry, pool);
        }
    }
    
    /**
     * Translates one vanilla condition into DropCondition name strings, where a leading "!" means
     * negation. The combinators recurse into the same list, so any_of and all_of both add their
     * terms' results flat, with no record of which one applied. An unrecognised type, such as
     * "minecraft:match_tool", is stored as its own type string.
     */
    private void processCondition(String type, JsonObject cond, List<String> list, LootEntry entry, LootPool pool) {
        if (type.equals("minecraft:killed_by_player")) {
            list.add(DropCondition.KILLED_BY_PLAYER.name());
        } else if (type.equals("minecraft:entity_properties")) {
             if (cond.has("predicate")) {
                JsonObject pred = cond.getAsJsonObject("predicate");
                if (pred.has("killer_player") && pred.get("killer_player").getAsBoolean()) {
                    list.add(DropCondition.KILLED_BY_PLAYER.name());
                }
                if (pred.has("type")) {
                    String entityType = pred.get("type").getAsString();
                    // Substring matching means any type text containing "skeleton", including a
                    // wither skeleton or a tag, maps to SKELETON_SHOT.
                    if (entityType.contains("skeleton")) {
                         list.add(DropCondition.SKELETON_SHOT.name());
                    } else if (entityType.contains("frog")) {
                        list.add(DropCondition.KILLED_BY_FROG.name());
                    }
                }
                
                // Flags
                if (pred.has("flags")) {
                    JsonObject flags = pred.getAsJsonObject("flags");
                    if (flags.has("is_on_fire")) {
                        boolean onFire = flags.get("is_on_fire").getAsBoolean();
                        // A false on-fire flag becomes the negated form "!ON_FIRE".
                        list.add(onFire ? DropCondition.ON_FIRE.name() : "!ON_FIRE");
                    }
                    if (flags.has("is_baby")) {
                        boolean isBaby = flags.get("is_baby").getAsBoolean();
                        // A false baby flag maps to IS_ADULT instead of a negation.
                        list.add(isBaby ? DropCondition.IS_BABY.name() : DropCondition.IS_ADULT.name());
                    }
                }
                if (pred.has("vehicle")) {
                    JsonObject vehicle = pred.getAsJsonObject("vehicle");
                    if (vehicle.has("type")) {
                        // e.g. "minecraft:chicken" becomes "VEHICLE:CHICKEN".
                        String vType = vehicle.get("type").getAsString().replace("minecraft:", "").toUpperCase();
                        list.add(DropCondition.VEHICLE.name() + ":" + vType);
                    }
                }
                // Type Specific
                if (pred.has("type_specific")) {
                    JsonObject spec = pred.getAsJsonObject("type_specific");
                    if (spec.has("is_captain") && spec.get("is_captain").getAsBoolean()) {
                        list.add(DropCondition.RAID_CAPTAIN.name());
                    }
                }
            }
            // Check for entity: direct_attacker in the root of the predicate
            if (cond.has("entity") && cond.get("entity").getAsString().equals("direct_attacker")) {
                 // A smelting or fire aspect enchantment on the attacker maps to "Killed by Fire Aspect"
                 if (cond.toString().contains("smelts_loot") || cond.toString().contains("fire_aspect")) {
                     // The whole serialized condition is searched, so either word anywhere inside
                     // it, including nested enchantment data, triggers this.
                     list.add(DropCondition.KILLED_BY_FIRE_ASPECT.name());
                 }
            }
        } else if (type.equals("minecraft:any_of") || type.equals("minecraft:all_of")) {
             // Each term with a "condition" field is processed recursively into the same list;
             // terms without one are skipped.
             if (cond.has("terms")) {
                 JsonArray terms = cond.getAsJsonArray("terms");
                 for (JsonElement term : terms) {
                     JsonObject termObj = term.getAsJsonObject();
                     if (termObj.has("condition")) {
                         String termType = termObj.get("condition").getAsString();
                         processCondition(termType, termObj, list, entry, pool);
                     }
                 }
             }
        } else if (type.equals("minecraft:inverted")) {
             if (cond.has("term")) {
                 // Parse the term into a temporary list, then invert each resulting condition with a "!" prefix
                 List<String> subList = new ArrayList<>();
                 // e.g. a killed_by_player term yields "KILLED_BY_PLAYER", which becomes
                 // "!KILLED_BY_PLAYER", while an is_on_fire false term yields "!ON_FIRE", which
                 // becomes "ON_FIRE"; a term producing several strings has each one negated
                 // separately.
                 JsonObject termObj = cond.getAsJsonObject("term");
                 if (termObj.has("condition")) {
                     processCondition(termObj.get("condition").getAsString(), termObj, subList, entry, pool);
                     
                     // Invert
                     for (String s : subList) {
                         if (s.startsWith("!")) {
                             list.add(s.substring(1)); // Double negation removes !
                         } else {
                             list.add("!" + s);
                         }
                     }
                 }
             }
        } else if (type.equals("minecraft:random_chance")) {
            // The chance replaces, rather than scales, any chance already on the target.
            if (cond.has("chance")) {
                double chance = cond.get("chance").getAsDouble();
                if (entry != null) entry.setChance(chance);
                if (pool != null) pool.setChance(chance);
            }
        } else if (type.equals("minecraft:random_chance_with_looting") || type.equals("minecraft:random_chance_with_enchanted_bonus")) {
            // unenchanted_chance (or chance): base chance
            // enchanted_chance: { "type": "linear", "base": ..., "per_level_above_first": ... }
            
            double unenchanted = 1.0;
            // With neither field present the base chance stays 1.0.
            if (cond.has("unenchanted_chance")) unenchanted = cond.get("unenchanted_chance").getAsDouble();
            else if (cond.has("chance")) unenchanted = cond.get("chance").getAsDouble(); // Fallback to plain "chance"
            
            if (entry != null) entry.setChance(unenchanted);
            if (pool != null) pool.setChance(unenchanted);
            
            if (cond.has("enchanted_chance")) {
                JsonObject enchanted = cond.getAsJsonObject("enchanted_chance");
                if (enchanted.has("type") && enchanted.get("type").getAsString().contains("linear")) {
                    // The bonus is base minus the unenchanted chance, e.g. 0.035 − 0.025 = 0.01,
                    // rounded to four decimals; a type without "linear" sets no bonus.
                    double base = enchanted.has("base") ? enchanted.get("base").getAsDouble() : unenchanted;
                    // The bonus is the difference in the BASE values
                    double bonus = base - unenchanted;
                    // Normalize to avoid weirdness like 0.30200001
                    bonus = Math.round(bonus * 10000.0) / 10000.0;
                    if (entry != null) entry.setLootingChanceBonus(bonus);
                    if (pool != null) pool.setLootingChanceBonus(bonus);
                }
            }
        } else if (type.equals("minecraft:damage_source_properties")) {
            // Only frog sources add anything here; other damage-source predicates add no string at
            // all.
            if (cond.has("predicate")) {
                JsonObject pred = cond.getAsJsonObject("predicate");
                if (pred.has("source_entity")) {
                    JsonObject source = pred.getAsJsonObject("source_entity");
                    if (source.has("type")) {
                        String sourceType = source.get("type").getAsString();
                        if (sourceType.contains("frog")) {
                             // Check for variant
                             parseFrogVariant(source, list);
                        }
                    }
                }
            }
        } else {
            // Unknown condition, keep it as is
            list.add(type);
        }
    }

    /**
     * Returns null for "minecraft:empty" or an air name, and the caller skips null. A missing type
     * defaults to "minecraft:item".
     */
    private LootEntry parseEntry(JsonObject json) {
        String type = json.has("type") ? json.get("type").getAsString() : "minecraft:item";
        if (type.equals("minecraft:empty")) return null;
        
        LootEntry entry = new LootEntry();
        entry.setType(type);
        
        if (json.has("name")) {
            String name = json.get("name").getAsString();
            if (name.equals("minecraft:air")) return null; // Air = Empty
            
            // Any name ending in either spelling is replaced by a generated child table listing
            // the disc materials known to the running server.
            if (name.endsWith("creeper_drop_music_discs") || name.endsWith("creeper_drop_music_disc")) {
                 // Creeper music disc special handling
                 // Create a child loot table for all music discs
                 LootTable subTable = new LootTable("creeper_drop_music_discs");
                 subTable.setRollsMin(1);
                 subTable.setRollsMax(1);
                 
                 // Both the modern MUSIC_DISC_ and the legacy RECORD_ constants are taken, but
                 // only if the material is an item.
                 for (Material mat : Material.values()) {
                     if (mat.isItem() && (mat.name().startsWith("MUSIC_DISC_") || mat.name().startsWith("RECORD_"))) {
                         LootEntry discEntry = new LootEntry();
                         discEntry.setName("minecraft:" + mat.name().toLowerCase());
                         discEntry.setWeight(1.0);
                         discEntry.setChance(1.0); // Every disc is equally likely within the sub-table
                         subTable.addEntry(discEntry);
                     }
                 }
                 // The parent gets no name, so serializeTable falls back through "air" to the
                 // child table's id and keys it "creeper_drop_music_discs".
                 entry.setChildLoot(subTable);
                 entry.setChance(1.0); 
            } else {
                entry.setName(name);
            }
        }
        
        if (json.has("weight")) {
            entry.setWeight(json.get("weight").getAsDouble());
        }
        
        if (json.has("functions")) {
            // Functions apply in array order, so a later set_count overwrites amounts or chance
            // set by an earlier function.
            for (JsonElement el : json.getAsJsonArray("functions")) {
                JsonObject func = el.getAsJsonObject();
                if (!func.has("function")) continue;
                String name = func.get("function").getAsString();
                
                if (name.equals("minecraft:set_count")) {
                    parseSetCount(func, entry);
                } else if (name.equals("minecraft:enchanted_count_increase")) {
                    // The count here becomes the looting range, not the base amount.
                    parseLootingIncrease(func, entry);
                } else if (name.equals("minecraft:set_potion")) {
                    // Handle potion type
                    parseSetPotion(func, entry);
                } else if (name.equals("minecraft:furnace_smelt")) {
                    // Only sets a flag; the cooked copy is created later in processLootTableJson,
                    // after pool values are folded in.
                    entry.setShouldSmelt(true);
                } else if (name.equals("minecraft:set_ominous_bottle_amplifier")) {
                    // Create a loot pool/table for ominous bottle levels 0-4
                    LootTable subTable = new LootTable("ominous_bottle_levels");
                    subTable.setRollsMin(1);
                    subTable.setRollsMax(1);
                    
                    // Levels 0 to 4, one entry each, all with the same weight.
                    for (int i = 0; i < 5; i++) {
                        // One ominous_bottle entry per level, tagged with its amplifier
                        LootEntry levelEntry = new LootEntry();
                        levelEntry.setName("minecraft:ominous_bottle"); 
                        levelEntry.setOminousBottleAmplifier(i);
                        levelEntry.setWeight(1.0); // Equal weight
                        subTable.addEntry(levelEntry);
                    }
                    
                    entry.setChildLoot(subTable);
                    entry.setChance(1.0); // Parent entry is guaranteed
                    
                    // Parent entry setup
                    entry.setName(null);
                    // The parent carries only the child table, and with no name it is keyed
                    // "ominous_bottle_levels"; a set_count placed later in the array would give it
                    // amounts again.
                    entry.setMinAmount(0);
                    entry.setMaxAmount(0);
                }
            }
        }
        
        if (json.has("conditions")) {
            // Conditions are parsed after functions, so a random_chance condition replaces any
            // chance that set_count has already scaled.
            parseConditions(json.getAsJsonArray("conditions"), entry.getConditions(), entry);
        }
        
        return entry;
    }
    
    /**
     * Always adds KILLED_BY_FROG, then at most one temperature flag found by substring, e.g.
     * "minecraft:warm" gives FROG_WARM; an unmatched variant adds nothing more.
     */
    private void parseFrogVariant(JsonObject source, List<String> list) {
         list.add(DropCondition.KILLED_BY_FROG.name());
         if (source.has("type_specific")) {
             JsonObject spec = source.getAsJsonObject("type_specific");
             if (spec.has("variant")) {
                 String variant = spec.get("variant").getAsString();
                 if (variant.contains("warm")) {
                     list.add(DropCondition.FROG_WARM.name());
                 } else if (variant.contains("cold")) {
                     list.add(DropCondition.FROG_COLD.name());
                 } else if (variant.contains("temperate")) {
                     list.add(DropCondition.FROG_TEMPERATE.name());
                 }
             }
         }
    }
    
    /**
     * e.g. "minecraft:swiftness" becomes "SWIFTNESS"; the entry keeps a stack either way, but it
     * gets base potion data only when a PotionType constant has exactly that name.
     */
    private void parseSetPotion(JsonObject funcJson, LootEntry entry) {
        if (!funcJson.has("id")) return;
        
        // The ID is a namespaced potion, e.g. minecraft:swiftness
        String bukkitName = funcJson.get("id").getAsString().replace("minecraft:", "").toUpperCase(Locale.ROOT);
        
        // A clone is worked on so the stack returned by the getter is not modified before
        // setItemStack stores the result.
        ItemStack stack = entry.getItemStack();
        if (stack == null || stack.getType() == Material.AIR) {
            stack = entry.getItem().clone();
        } else {
            stack = stack.clone();
        }
        
        // An item whose meta is not PotionMeta is stored unchanged.
        if (stack.getItemMeta() instanceof PotionMeta meta) {
            try {
                // Try to map to Bukkit PotionType
                PotionType type = PotionType.valueOf(bukkitName);
                meta.setBasePotionData(new PotionData(type));
                stack.setItemMeta(meta);
            } catch (IllegalArgumentException e) {
                // No matching Bukkit potion type; keep the item without a base potion type
            }
        }
        entry.setItemStack(stack);
    }
    
    /**
     * A plain number fixes both bounds. An object defaults a missing min or max to 1, so a
     * provider without min/max, such as a binomial one, becomes 1–1.
     */
    private void parseSetCount(JsonObject funcJson, LootEntry entry) {
        if (funcJson.has("count")) {
            JsonElement count = funcJson.get("count");
            if (count.isJsonPrimitive()) {
                int c = count.getAsInt();
                entry.setMinAmount(c);
                entry.setMaxAmount(c);
            } else if (count.isJsonObject()) {
                JsonObject obj = count.getAsJsonObject();
                double min = obj.has("min") ? obj.get("min").getAsDouble() : 1.0;
                double max = obj.has("max") ? obj.get("max").getAsDouble() : 1.0;
                
                // A zero minimum is turned into a chance: min 0, max 2 gives 3 integers and chance
                // 2/3, which multiplies the current chance, and the amount becomes 1–2.
                if (min == 0.0 && max > 0.0) {
                    // Handle chance for 0
                    // E.g. 0-1. Total integers 2 (0, 1). Chance of 1 is 0.5.
                    // Formula: max / (max - min + 1)
                    double totalIntegers = (max - min + 1);
                    double chance = max / totalIntegers;
                    entry.setChance(entry.getChance() * chance);
                    
                    // Set min to 1 so we don't drop 0 when the entry is hit
                    entry.setMinAmount(1);
                    entry.setMaxAmount((int) max);
                } else {
                    // Fractional bounds are truncated, e.g. 0.5–2.5 gives 0–2; a 0–0 range lands
                    // here as well.
                    entry.setMinAmount((int) min);
                    entry.setMaxAmount((int) max);
                }
            }
        }
    }
    
    /**
     * A missing min or max in the object form keeps the entry's existing looting value.
     */
    private void parseLootingIncrease(JsonObject func, LootEntry entry) {
        // count is { min: 1, max: 2 }
        // That's looting bonus amount.
        if (func.has("count")) {
             JsonElement count = func.get("count");
             if (count.isJsonPrimitive()) {
                 int c = count.getAsInt();
                 entry.setLootingMin(c);
                 entry.setLootingMax(c);
             } else if (count.isJsonObject()) {
                 JsonObject obj = count.getAsJsonObject();
                 if (obj.has("min")) entry.setLootingMin(obj.get("min").getAsInt());
                 if (obj.has("max")) entry.setLootingMax(obj.get("max").getAsInt());
            }
        }
    }

    /**
     * Without merge the file is rebuilt from an empty configuration, so it holds only this table's
     * key. With merge, other keys in the file are kept and this key's section is replaced by the
     * new data, with the old Loot entries carried over.
     */
    private void saveToYaml(LootTable table, boolean merge) {
        File file = new File(plugin.getDataFolder(), "LootTables/" + table.getId().toLowerCase() + ".yml");
        YamlConfiguration config = new YamlConfiguration();
        
        // Merging applies only when the file exists; otherwise it behaves like an overwrite.
        if (merge && file.exists()) {
            config = YamlConfiguration.loadConfiguration(file);
        }
        
        String key = table.getId().toUpperCase();
        Map<String, Object> newData = serializeTable(table);
        
        // Existing loot keys are kept, new ones are added and equal keys take the new value; Exp
        // and Rolls fields come from the new table only.
        if (merge && config.getConfigurationSection(key + ".Loot") != null) {
            // Merge loot
            Map<String, Object> currentLoot = config.getConfigurationSection(key + ".Loot").getValues(false);
            Map<String, Object> newLoot = (Map<String, Object>) newData.get("Loot");
            if (newLoot != null) {
                currentLoot.putAll(newLoot); // Overwrite duplicates/add new
                newData.put("Loot", currentLoot);
            }
        }
        
        // set replaces the whole section under the key, which is why the old loot was copied into
        // newData first.
        config.set(key, newData);
        
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * LinkedHashMap keeps entries in table order. Each entry is keyed by its id, or when that is
     * absent by its lowercased material name, then a child table id, with a numeric suffix for
     * repeats.
     */
    private Map<String, Object> serializeTable(LootTable table) {
        Map<String, Object> tableMap = new LinkedHashMap<>();
        Map<String, Object> lootMap = new LinkedHashMap<>();
        
        for (LootEntry entry : table.getEntries()) {
            // Key each entry by its ID, falling back to the material name
            String materialName = entry.getName() != null ? entry.getName().replace("minecraft:", "").toUpperCase() : "AIR";
            
            // Unique Key fallback
            String id = entry.getId();
            // Explicit ids skip the collision check, so a repeated explicit id replaces the
            // earlier value.
            if (id == null) {
                id = materialName.toLowerCase();
                // If material is air but there is a child table ID, use that as the key
                if (id.equals("air") && entry.getChildLootId() != null) {
                    id = entry.getChildLootId().toLowerCase();
                }
                // If still air and we have a full child table reference, use its ID
                if (id.equals("air") && entry.getChildLoot() != null) {
                    id = entry.getChildLoot().getId().toLowerCase();
                }
                // Keep both when two entries fall back to the same key
                String fallback = id;
                // e.g. two bone entries without ids are keyed "bone" and "bone_1", and a third
                // gets "bone_2".
                for (int n = 1; lootMap.containsKey(id); n++) {
                    id = fallback + "_" + n;
                }
            }

            lootMap.put(id, serializeEntry(entry));
        }
        
        tableMap.put("Loot", lootMap);
        
        // Table-level numbers are written only when set, so generated child tables carry just
        // Rolls.
        if (table.getExpMin() != null) tableMap.put("Exp Min", table.getExpMin());
        if (table.getExpMax() != null) tableMap.put("Exp Max", table.getExpMax());
        if (table.getRollsMin() != null) tableMap.put("Rolls Min", table.getRollsMin());
        if (table.getRollsMax() != null) tableMap.put("Rolls Max", table.getRollsMax());
        
        return tableMap;
    }
    
    /**
     * Converts one entry into the map written under its loot key; Child Loot is serialized
     * recursively through serializeTable.
     */
    private Map<String, Object> serializeEntry(LootEntry entry) {
        Map<String, Object> entryMap = new LinkedHashMap<>();
        
        // A child-only entry gets no material/amount of its own at the top level
        boolean isChildOnly = (entry.getChildLootId() != null || entry.getChildLoot() != null) && !entry.isGuaranteedChildDrop();
        
        // An entry with a child table, and without the guaranteed-child-drop flag, omits Min, Max,
        // Name and Item, since it stands only for its child table.
        if (!isChildOnly) {
            entryMap.put("Min", entry.getMinAmount());
            entryMap.put("Max", entry.getMaxAmount());
            if (entry.getName() != null) entryMap.put("Name", entry.getName());
            if (entry.getOminousBottleAmplifier() != null) entryMap.put("Ominous Bottle Amplifier", entry.getOminousBottleAmplifier());
            
            // Item serialization
            ItemStack stack = entry.getItemStack();
            // Prefers the stored stack, falls back to getItem, and writes no Item for air or null.
            if (stack == null || stack.getType() == Material.AIR) {
                stack = entry.getItem(); // Fallback that might return AIR or dummy based on provider
            }
            
            if (stack != null && stack.getType() != Material.AIR) {
                entryMap.put("Item", stack.serialize()); 
            }
        }
        
        // Common properties
        entryMap.put("Weight", entry.getWeight());
        // The properties from here on are written for every entry, child-only or not.
        entryMap.put("Quality", entry.getQuality());
        entryMap.put("Looting Min", entry.getLootingMin());
        entryMap.put("Looting Max", entry.getLootingMax());
        entryMap.put("Use Vanilla Looting", entry.isUseVanillaLooting());
        entryMap.put("Guaranteed Child Drop", entry.isGuaranteedChildDrop());
        entryMap.put("Min Child Drops", entry.getMinChildDrops());
        entryMap.put("Max Child Drops", entry.getMaxChildDrops());
        entryMap.put("Chance", entry.getChance());
        entryMap.put("Looting Chance Bonus", entry.getLootingChanceBonus());
        entryMap.put("Min Stack Size", entry.getMinStackSize());
        entryMap.put("Per Stack Scaling", entry.isPerStackScaling());

        // Smelting flag
        entryMap.put("shouldSmelt", entry.isShouldSmelt());

        // The child id and the inline child table are independent, so an entry can write both.
        if (entry.getChildLootId() != null) entryMap.put("Child Loot ID", entry.getChildLootId());
        
        if (entry.getChildLoot() != null) {
            entryMap.put("Child Loot", serializeTable(entry.getChildLoot()));
        }
        
        if (!entry.getConditions().isEmpty()) {
            // The conditions list is written as is, with any "!" prefixes intact.
            entryMap.put("Conditions", entry.getConditions());
        }
        
        return entryMap;
    }

    /**
     * Paths are relative to the working directory. It first looks in versions/<version>/ for a jar
     * whose name contains the version, e.g. versions/1.20.4/paper-1.20.4.jar, then for any root
     * jar named with paper, spigot or server, and returns null if nothing matches.
     */
    private File findServerJar(String version) {
        File root = new File(".");
        // 1. Check versions folder
        File versions = new File(root, "versions");
        // A missing versions folder skips straight to the root scan.
        if (versions.exists() && versions.isDirectory()) {
            // Check specific version folder
            File vDir = new File(versions, version);
            if (vDir.exists() && vDir.isDirectory()) {
                File[] fs = vDir.listFiles();
                if (fs != null) {
                    for (File f : fs) {
                        if (f.getName().endsWith(".jar") && f.getName().contains(version)) return f;
                    }
                }
            }
        }
        
        // 2. Check root folder
        File[] rfs = root.listFiles();
        // The first match in listFiles order wins, and that order is not specified.
        if (rfs != null) {
            for (File f : rfs) {
                if (f.getName().endsWith(".jar") && (f.getName().contains("paper") || f.getName().contains("spigot") || f.getName().contains("server"))) return f;
            }
        }
        
        return null;
    }

    /**
     * Copies fields one by one; the smelt flag is not among them, so the copy keeps LootEntry's
     * initial value.
     */
    private LootEntry cloneEntry(LootEntry original) {
        LootEntry clone = new LootEntry();
        clone.setType(original.getType());
        clone.setName(original.getName());
        clone.setWeight(original.getWeight());
        clone.setQuality(original.getQuality());
        clone.setMinAmount(original.getMinAmount());
        clone.setMaxAmount(original.getMaxAmount());
        clone.setLootingMin(original.getLootingMin());
        clone.setLootingMax(original.getLootingMax());
        // A new list so conditions added to the copy stay separate from the original's.
        clone.setConditions(new ArrayList<>(original.getConditions()));
        clone.setChildLootId(original.getChildLootId());
        clone.setGuaranteedChildDrop(original.isGuaranteedChildDrop());
        clone.setMinChildDrops(original.getMinChildDrops());
        clone.setMaxChildDrops(original.getMaxChildDrops());
        // The child table is the same object as the original's, not a copy.
        clone.setChildLoot(original.getChildLoot());
        clone.setChance(original.getChance());
        clone.setLootingChanceBonus(original.getLootingChanceBonus());
        clone.setOminousBottleAmplifier(original.getOminousBottleAmplifier());
        clone.setMinStackSize(original.getMinStackSize());
        clone.setPerStackScaling(original.isPerStackScaling());
        
        if (original.getItemStack() != null) {
            // The stack is cloned, so changes to the copy's stack do not reach the original.
            clone.setItemStack(original.getItemStack().clone());
        }
        return clone;
    }
    
    /**
     * Maps the raw foods handled here to their cooked forms; any other material returns null, and
     * no cooked copy is made.
     */
    private Material getSmeltedVersion(Material raw) {
        return switch(raw) {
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
     * Lets code that builds an instance with new provide the plugin before calling
     * readVanillaLootTables.
     */
    public void setPlugin(VortexStacker plugin) {
        this.plugin = plugin;
    }
    
}
