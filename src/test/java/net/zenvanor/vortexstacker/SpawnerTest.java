/*
 * Tests spawner stacking end to end. This covers placing spawner items, adding to and breaking
 * stacks, silk-touch and natural-spawner rules, mob spawning from a stack, spawn eggs, startup
 * cleanup, the recipe editor GUI, empty spawners, converters and the place and break events.
 * Besides the command output and the entity listing, rows reads the plugin's SQLite file directly
 * through JDBC and reports each stored spawner as "amount type". placePigs starts the server if
 * needed, makes p1 an operator and places a pig spawner item of a given amount at 0 64 0.
 */
package net.zenvanor.vortexstacker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zenvanor.vortexstacker.api.event.spawner.SpawnerBreakEvent;
import net.zenvanor.vortexstacker.api.event.spawner.SpawnerPlaceEvent;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Recipe;
import org.junit.jupiter.api.Test;

class SpawnerTest extends StandinTest {

    /**
     * Start of the pig stack hologram's listed name; tests append the amount and the closing
     * quote, for example PIG_HOLOGRAM + "5\"" for a stack of 5.
     */
    private static final String PIG_HOLOGRAM = "name=\"entity.minecraft.pig Spawner x";

    /** Runs the update, if any, then lists the spawners table as "amount type", one a line. */
    private String rows(String update) throws Exception {
        // Each call opens its own connection and closes it through try-with-resources. The update
        // runs before the query, so its effect shows in the returned rows.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dataFile("database.db"))) {
            if (update != null) {
                c.createStatement().executeUpdate(update);
            }
            ResultSet r = c.createStatement().executeQuery("SELECT * FROM spawners");
            List<String> out = new ArrayList<>();
            while (r.next()) {
                // getString returns null for an SQL NULL, so a spawner with no stored type prints
                // as "1 null".
                out.add(r.getString("amount") + " " + r.getString("persistent_entity_type"));
            }
            // An empty table gives an empty string, which tests compare against "".
            return String.join("\n", out);
        }
    }

    /** Starts the server if needed; op p1 places a pig spawner item of that amount at 0 64 0. */
    private String placePigs(int amount) {
        // A running server is reused, so config edited after start only takes effect through a
        // reload before this call.
        if (server == null || server.isStopped()) {
            start();
        }
        return run("join p1 op", "cmd console vs give p1 PIG " + amount, "place p1 0 64 0");
    }

    @Test
    void placedSpawnerItemBecomesAStoredStackKeptAfterRestart() throws Exception {
        start();
        assertTrue(run("join p1 op", "cmd console vs give p1 PIG 5", "inv p1").contains("SPAWNERx1 \"entity.minecraft.pig x5 Spawner\""));
        assertTrue(run("place p1 0 64 0").contains("p1 placed SPAWNER at 0 64 0 (PIG)"));
        assertTrue(run("entities").contains(PIG_HOLOGRAM + "5\""));
        assertEquals("5 PIG", rows(null));
        restart();
        assertTrue(run("entities").contains(PIG_HOLOGRAM + "5\""));
        assertTrue(run("block 0 64 0").contains("SPAWNER spawns=PIG"));
        // After the restart the spawner block still occupies 0 64 0, so placing stone there is
        // refused and the stored row stays "5 PIG".
        assertTrue(run("join p1 op", "hand p1 STONE", "place p1 0 64 0").contains("cannot place"));
        assertEquals("5 PIG", rows(null));
    }

    @Test
    void matchingSpawnerItemsAddUpToTheMaxAndTheRestStaysInHand() throws Exception {
        start();
        set("config.yml", "Modules.Spawners.Max Stack Size", 6);
        run("cmd console vs reload");
        placePigs(2);
        run("cmd console vs give p1 ZOMBIE 1");
        // A zombie spawner item does not match the pig stack, so using it is handled as a plain
        // block use rather than an add.
        assertTrue(run("use p1 0 64 0").contains("p1 used SPAWNER"));
        run("hand p1 AIR", "cmd console vs give p1 PIG 3", "cmd console vs give p1 PIG 3");
        // The stack holds 2, so under the max of 6 only 4 are added, and the item left in slot 0
        // reads x2.
        assertTrue(run("use p1 0 64 0").contains("[to p1] Added 4 spawner(s) to the stack."));
        assertTrue(run("inv p1").contains("0: SPAWNERx1 \"entity.minecraft.pig x2 Spawner\""));
        assertTrue(run("entities").contains(PIG_HOLOGRAM + "6\""));
        assertTrue(run("use p1 0 64 0").contains("This spawner stack is full. The maximum is 6."));
        assertEquals("6 PIG", rows(null));
    }

    @Test
    void breakingTakesOneOrAllAndTheLastRemovesEverything() throws Exception {
        placePigs(3);
        // A normal break takes one spawner. The block break is cancelled, so the block stays, one
        // x1 item goes to the inventory, and the hologram shows 2.
        assertTrue(run("break p1 0 64 0").contains("cancelled"));
        assertTrue(run("inv p1").contains("SPAWNERx1 \"entity.minecraft.pig x1 Spawner\""));
        assertTrue(run("entities").contains(PIG_HOLOGRAM + "2\""));
        set("config.yml", "Modules.Spawners.Drops.To Inventory", false);
        run("cmd console vs reload", "sneak p1 on");
        // Sneaking breaks the whole remaining stack. With To Inventory off, the drop is a new item
        // entity on the ground, and the block, hologram and row are all removed.
        assertTrue(run("break p1 0 64 0").contains("new: #"), "dropped on the ground");
        assertTrue(run("entities").contains("item=SPAWNERx1"));
        assertFalse(run("entities").contains("Spawner x"));
        assertTrue(run("block 0 64 0").contains("AIR"));
        assertEquals("", rows(null));
    }

    @Test
    void silkTouchRuleGivesNothingWithoutSilkTouchOrBypass() throws Exception {
        start();
        set("config.yml", "Modules.Spawners.Drops.Silk Touch Required", true);
        run("cmd console vs reload");
        placePigs(3);
        // Without silk touch, the break still takes a spawner off the stack but gives p2 nothing.
        // Three breaks empty the stack of 3, so no hologram is left.
        run("join p2", "hand p2 DIAMOND_PICKAXE", "break p2 0 64 0");
        assertFalse(run("inv p2").contains("SPAWNER"));
        Bukkit.getPlayer("p2").getInventory().getItemInMainHand().addEnchantment(Enchantment.SILK_TOUCH, 1);
        run("break p2 0 64 0", "join p3", "perm p3 vortexstacker.bypass.silktouch", "break p3 0 64 0");
        assertTrue(run("inv p2").contains("pig x1 Spawner") && run("inv p3").contains("pig x1 Spawner"));
        assertFalse(run("entities").contains("Spawner x"));
    }

    @Test
    void naturalSpawnersGiveTheItemOrAreRefusedOrLeftToVanilla() throws Exception {
        start();
        set("config.yml", "Modules.Spawners.Natural Spawners.Enabled", true);
        run("cmd console vs reload", "join p1 op", "join p2", "setblock 0 64 0 SPAWNER ZOMBIE");
        // A natural spawner is one set as a block, not placed from an item. p2 lacks permission,
        // so the break is refused and cancelled, while the operator p1 gets an x1 zombie spawner
        // item.
        String refused = run("break p2 0 64 0");
        assertTrue(refused.contains("[to p2] You don't have permission to break natural spawners."));
        assertTrue(refused.contains("breaking SPAWNER at 0 64 0 cancelled"));
        run("break p1 0 64 0");
        assertTrue(run("inv p1").contains("SPAWNERx1 \"entity.minecraft.zombie x1 Spawner\""));
        assertTrue(run("block 0 64 0").contains("AIR"));
        set("config.yml", "Modules.Spawners.Natural Spawners.Without Permission", "ALLOW_VANILLA_BREAK");
        run("cmd console vs reload", "setblock 0 64 0 SPAWNER ZOMBIE");
        // With ALLOW_VANILLA_BREAK, p2's break goes ahead as a plain block break, with no message
        // and no spawner item.
        String vanilla = run("break p2 0 64 0");
        assertTrue(vanilla.contains("p2 broke SPAWNER") && !vanilla.contains("[to p2]"));
        assertFalse(run("inv p2").contains("SPAWNER"));
    }

    @Test
    void stackSpawnsOneMobStackThatMergesAndGetsStoredUpgrades() throws Exception {
        placePigs(5);
        // A stack of 5 spawns a single pig one block above the spawner, tagged with a SPAWNER
        // spawn reason. Its amount lies between 5 (one each) and 20 (five times a spawn count of
        // 4).
        String spawned = run("spawner 0 64 0", "entities");
        Matcher m = Pattern.compile("PIG 0 65 0 name=\"entity.minecraft.pig x(\\d+)\"").matcher(spawned);
        assertTrue(m.find(), spawned);
        int amount = Integer.parseInt(m.group(1));
        assertTrue(amount >= 5 && amount <= 20, "between 5 and 5 x spawn count 4: " + amount);
        assertTrue(spawned.contains("vortexstacker:spawn_reason=SPAWNER"), spawned);
        assertTrue(run("spawn PIG 1 65 0").contains("merged away"));
        assertTrue(run("entities").contains("pig x" + (amount + 1) + "\""));
        // The database is edited only while the server is stopped. After the next start and spawn,
        // the block reports the stored max-nearby and range values.
        run("stop");
        rows("UPDATE spawners SET max_nearby_entities = 9, spawn_range = 7");
        start();
        run("spawner 0 64 0");
        assertTrue(run("block 0 64 0").contains("max-nearby=9 range=7"));
    }

    @Test
    void spawnEggsAreRefusedOrNeedOneEggPerSpawner() throws Exception {
        placePigs(3);
        assertTrue(run("hand p1 ZOMBIE_SPAWN_EGG 3", "use p1 0 64 0").contains("[to p1] Spawn eggs can't be used on spawners."));
        set("config.yml", "Modules.Spawners.Disable Mob Egg Usage", false);
        set("config.yml", "Modules.Spawners.Require Egg Per Spawner", true);
        run("cmd console vs reload", "hand p1 ZOMBIE_SPAWN_EGG 2");
        // Changing a stack of 3 needs one egg per spawner, so 2 eggs are refused, and 3 are all
        // used up when the type changes.
        assertTrue(run("use p1 0 64 0").contains("You need 3 spawn eggs to change this whole stack."));
        run("hand p1 ZOMBIE_SPAWN_EGG 3");
        assertTrue(run("use p1 0 64 0").contains("set the spawner at 0 64 0 to ZOMBIE"));
        assertFalse(run("inv p1").contains("EGG"));
        assertTrue(run("tick 1", "spawner 0 64 0", "entities").contains("name=\"entity.minecraft.zombie x"));
    }

    @Test
    void storedSpawnersWithoutTheirBlockAreSkippedWarnedOrDeleted() throws Exception {
        placePigs(4);
        run("setblock 0 64 0 STONE");
        // The stored stack of 4 now points at stone. On each start, only WARN logs the warning,
        // only REMOVE logs the removal and empties the table, and no action brings back a
        // hologram.
        for (String action : new String[] {"SKIP", "WARN", "REMOVE"}) {
            server.stop();
            set("config.yml", "Modules.Spawners.Cleanup Action", action);
            start();
            String log = server.getStartupOutput();
            assertEquals(action.equals("WARN"), log.contains("WARN: [VortexStacker] Invalid spawner found at world, 0, 64, 0"), log);
            assertEquals(action.equals("REMOVE"), log.contains("Removing invalid spawner from database: world, 0, 64, 0"), log);
            assertEquals(action.equals("REMOVE") ? "" : "4 PIG", rows(null));
            assertFalse(run("entities").contains("Spawner x"));
        }
    }

    @Test
    void recipeEditorSavesRegistersReloadsAndDeletesARecipe() throws Exception {
        start();
        run("join p1 op", "hand p1 DIAMOND 2");
        assertTrue(run("cmd p1 vs recipes", "gui p1").contains("Spawner Recipes"));
        assertTrue(run("click p1 23", "gui p1").contains("Recipe: Cow"));
        // leaving the editor unsaved adds no recipe
        assertTrue(run("click p1 45", "gui p1").contains("\"Cow\" lore: Has Recipe: No"));
        // The click sequence fills the cow recipe with a diamond and saves it. The file then lists
        // COW and DIAMOND, and a recipe is registered under spawner_recipe_cow.
        run("click p1 23", "click p1 81", "click p1 13", "click p1 22", "click p1 25");
        String yml = Files.readString(dataFile("spawner_recipes.yml").toPath());
        assertTrue(yml.contains("COW") && yml.contains("DIAMOND"), yml);
        NamespacedKey key = new NamespacedKey(server.getPlugin(), "spawner_recipe_cow");
        Recipe recipe = Bukkit.getRecipe(key);
        // Strips each colour code (the section sign and the character after it) from the result's
        // display name before comparing.
        assertEquals("entity.minecraft.cow x1 Spawner", recipe.getResult().getItemMeta().getDisplayName().replaceAll("§.", ""));
        run("cmd console vs reload");
        assertNotNull(Bukkit.getRecipe(key));
        // After the reload kept the recipe, this click removes it from both the server and the
        // file.
        run("click p1 34");
        assertNull(Bukkit.getRecipe(key));
        assertFalse(Files.readString(dataFile("spawner_recipes.yml").toPath()).contains("DIAMOND"));
        // refilled and saved in the same editor, it is stored again
        run("click p1 13", "click p1 25");
        assertNotNull(Bukkit.getRecipe(key));
        assertTrue(Files.readString(dataFile("spawner_recipes.yml").toPath()).contains("DIAMOND"));
    }

    @Test
    void anEmptySpawnerIsStoredAndLoadedBackWithTheOthers() throws Exception {
        start();
        // A plain spawner with no mob type is still stored, as a stack of 1 with a null type, and
        // after a restart it loads with the unknown-spawner hologram.
        assertTrue(run("join p1 op", "hand p1 SPAWNER", "place p1 0 64 0").contains("p1 placed SPAWNER at 0 64 0 (null)"));
        run("cmd console vs give p1 PIG 2", "place p1 3 64 0");
        assertEquals("1 null\n2 PIG", rows(null));
        restart();
        String out = run("entities");
        assertTrue(out.contains("name=\"Unknown Spawner x1\"") && out.contains(PIG_HOLOGRAM + "2\""), out);
    }

    @Test
    void convertersImportSpawnerStacksOfTheOtherStackers() throws Exception {
        start();
        assertTrue(run("cmd console vs convert Nothing").contains("Available converters: RoseStacker, UltimateStacker, WildStacker"));
        assertTrue(run("cmd console vs convert RoseStacker").contains("RoseStacker is not enabled!"));
        int x = 0;
        // For each converter, a one-entry spawners.yml with amount 7 is written under its plugin
        // folder at a new x (2, 4, 6). A cow spawner block is set there, and the conversion
        // imports that one stack.
        for (String name : new String[] {"RoseStacker", "UltimateStacker", "WildStacker"}) {
            x += 2;
            java.io.File file = new java.io.File(folder, "plugins/" + name + "/spawners.yml");
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), "spawners:\n- {world: world, x: " + x + ", y: 64, z: 0, amount: 7}\n");
            run("setblock " + x + " 64 0 SPAWNER COW");
            assertTrue(run("cmd console vs convert " + name).contains("Converted 1 spawners from " + name));
        }
        assertEquals("7 COW\n7 COW\n7 COW", rows(null));
        // Splitting on the hologram name gives one more piece than there are matches, so length −
        // 1 counts the three x7 holograms.
        assertEquals(3, run("entities").split("name=\"entity.minecraft.cow Spawner x7\"").length - 1);
    }

    @Test
    void spawnerEventsCancelOrLetThroughThePlaceAndTheBreak() throws Exception {
        start();
        // Cancels placement only for p2, and cancels every break. The listener is registered under
        // VortexStacker's own plugin.
        Listener listener = new Listener() {
            @EventHandler
            void onPlace(SpawnerPlaceEvent event) {
                event.setCancelled(event.getOriginalEvent().getPlayer().getName().equals("p2"));
            }

            @EventHandler
            void onBreak(SpawnerBreakEvent event) {
                event.setCancelled(true);
            }
        };
        Bukkit.getPluginManager().registerEvents(listener, server.getPlugin());
        run("join p2 op", "cmd console vs give p2 PIG 3");
        // p2's cancelled placement leaves no block, no hologram and no stored row.
        assertTrue(run("place p2 0 64 0").contains("placing SPAWNER at 0 64 0 cancelled"));
        assertFalse(run("entities").contains("Spawner x"));
        assertTrue(run("block 0 64 0").contains("AIR"));
        assertEquals("", rows(null));
        assertTrue(placePigs(3).contains("p1 placed SPAWNER"));
        // The cancelled SpawnerBreakEvent stops the whole break, so no item reaches p1 and the
        // stack keeps all 3.
        assertTrue(run("break p1 0 64 0").contains("cancelled"));
        assertFalse(run("inv p1").contains("SPAWNER"));
        assertTrue(run("entities").contains(PIG_HOLOGRAM + "3\""));
    }
}
