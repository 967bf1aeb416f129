/*
 * Covers custom loot tables end to end: importing vanilla JSON loot tables from a server jar into
 * per-mob YAML under LootTables, applying those tables when mobs die with drops scaled by stack
 * size, and editing them in the /vs loot menu. Tables are either imported or written directly with
 * table(). After a kill, ground() sums the stack_amount of one material's dropped items from the
 * entity dump, and within() checks random totals against a range. spawn() and stack() return
 * entity ids parsed from command output for later kill commands.
 */
package net.zenvanor.vortexstacker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Sheep;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Custom loot tables: vanilla import, loot on death, the loot editor (/vs loot). */
class LootTest extends StandinTest {

    /** Vanilla loot-table JSON, as a server jar holds it under data/minecraft/loot_table/entities/. */
    static final String[] VANILLA = {"zombie", """
        {"pools":[{"rolls":1,"entries":[{"type":"minecraft:item","name":"minecraft:rotten_flesh","functions":[
         {"function":"minecraft:set_count","count":{"type":"minecraft:uniform","min":0,"max":2}},
         {"function":"minecraft:enchanted_count_increase","count":{"min":0,"max":1}}]}]},
        {"rolls":1,"conditions":[{"condition":"minecraft:killed_by_player"},{"condition":"minecraft:random_chance_with_enchanted_bonus",
         "unenchanted_chance":0.025,"enchanted_chance":{"type":"minecraft:linear","base":0.035}}],
         "entries":[{"type":"minecraft:item","name":"minecraft:iron_ingot","weight":3},
          {"type":"minecraft:item","name":"minecraft:potato","functions":[{"function":"minecraft:furnace_smelt"}]}]}]}""",
        "sheep", """
        {"pools":[{"rolls":1,"entries":[{"type":"minecraft:item","name":"minecraft:mutton","functions":[
         {"function":"minecraft:set_count","count":{"min":1,"max":2}},{"function":"minecraft:furnace_smelt"}]}]}]}""",
        "sheep/white", """
        {"pools":[{"rolls":1,"conditions":[{"condition":"minecraft:inverted","term":{"condition":"minecraft:entity_properties",
         "predicate":{"flags":{"is_on_fire":true}}}}],"entries":[{"type":"minecraft:item","name":"minecraft:white_wool"}]}]}"""};

    /**
     * A zombie table with a random bone count, an iron ingot only on a player kill, and beef whose
     * raw or cooked form depends on SMELTED_LOOT; Exp Min and Exp Max give 5 to 7 per mob.
     */
    static final String ZOMBIE = """
        ZOMBIE:
          Loot:
            bone: {Name: minecraft:bone, Min: 1, Max: 3}
            ingot: {Name: minecraft:iron_ingot, Conditions: [KILLED_BY_PLAYER]}
            beef: {Name: minecraft:beef, Min: 2, Max: 2, Conditions: ['!SMELTED_LOOT']}
            cooked: {Name: minecraft:cooked_beef, Min: 2, Max: 2, Conditions: [SMELTED_LOOT]}
          Exp Min: 5
          Exp Max: 7
        """;

    /** Starts with a server jar in Surefire's working directory (shared by all test classes), then removes it. */
    private void startWithServerJar() throws Exception {
        File jar = new File("server-loottest.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // Each pair in VANILLA is a path under entities/ followed by its JSON, so sheep/white
            // becomes entities/sheep/white.json.
            for (int i = 0; i < VANILLA.length; i += 2) {
                out.putNextEntry(new JarEntry("data/minecraft/loot_table/entities/" + VANILLA[i] + ".json"));
                out.write(VANILLA[i + 1].getBytes());
            }
        }
        try {
            if (server == null) start(); else restart();
        } finally {
            // Deleting in finally removes the jar even if startup fails, so later starts do not
            // find it.
            jar.delete();
        }
    }

    private void table(String mob, String yaml) throws Exception {
        dataFile("LootTables").mkdirs();
        Files.writeString(dataFile("LootTables/" + mob + ".yml").toPath(), yaml);
    }

    private YamlConfiguration yaml(String mob) {
        return YamlConfiguration.loadConfiguration(dataFile("LootTables/" + mob + ".yml"));
    }

    /** The number of a material lying on the ground as stacked items. */
    private long ground(String material) {
        // Sums the stack_amount of every matching entity, so bone stacks of 2 and 3 give 5; the
        // visible stack size is ignored.
        Matcher m = Pattern.compile(" item=" + material + "x\\d+ pdc=\\{vortexstacker:stack_amount=(\\d+)").matcher(run("entities"));
        long n = 0;
        while (m.find()) n += Long.parseLong(m.group(1));
        return n;
    }

    private static int num(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // Fails with the pattern and text when nothing matches, instead of an exception from
        // group().
        assertTrue(m.find(), regex + " in " + text);
        return Integer.parseInt(m.group(1));
    }

    private String spawn(String mob) {
        return String.valueOf(num("#(\\d+)", run("spawn " + mob + " 0 64 0")));
    }

    /** A stack of n made by /vs spawn at p1; returns its id. */
    private String stack(String mob, int n) {
        run("cmd p1 vs spawn " + mob + " " + n);
        // Finds the id of the entity whose name ends in x and the amount, the way /vs spawn names
        // its stack.
        return String.valueOf(num("#(\\d+) " + mob + " [^\\n]*x" + n + "\"", run("entities")));
    }

    private static void within(long min, long max, long actual) {
        assertTrue(actual >= min && actual <= max, actual + " not in " + min + ".." + max);
    }

    @Test
    void importsVanillaTablesOnceAndKeepsEditedFiles() throws Exception {
        startWithServerJar();
        // Entry keys follow the order of the JSON; the smelted potato becomes a second entry,
        // potato_cooked.
        assertEquals(List.of("rotten_flesh", "iron_ingot", "potato", "potato_cooked"),
                List.copyOf(yaml("zombie").getConfigurationSection("ZOMBIE.Loot").getKeys(false)));
        assertTrue(yaml("sheep").contains("SHEEP.Loot.white_wool"));
        set("LootTables/zombie.yml", "ZOMBIE.Loot.rotten_flesh.Max", 9);
        // An emptied sheep file is imported afresh, while the hand-edited zombie Max of 9 survives
        // the second import.
        Files.writeString(dataFile("LootTables/sheep.yml").toPath(), "");
        startWithServerJar();
        assertEquals(9, yaml("zombie").getInt("ZOMBIE.Loot.rotten_flesh.Max"));
        assertTrue(yaml("sheep").contains("SHEEP.Loot.mutton"));

        restart();
        String log = server.getStartupOutput();
        // Splitting with limit -1 keeps trailing pieces, so the part count minus one is the number
        // of occurrences; a restart without the jar logs the warning once and the command still
        // answers.
        assertEquals(1, log.split("Could not find server JAR", -1).length - 1, log);
        assertTrue(run("cmd console vs").contains("/vs reload"));
    }

    @Test
    void importTurnsJsonFunctionsAndConditionsIntoEntries() throws Exception {
        startWithServerJar();
        YamlConfiguration zombie = yaml("zombie");
        // The uniform 0..2 count becomes Min 1, Max 2 with Chance about 0.667, the two non-zero
        // outcomes out of three, and the enchanted count increase becomes Looting Max 1.
        assertEquals("1 2 0.667 1", zombie.getString("ZOMBIE.Loot.rotten_flesh.Min") + " " + zombie.getInt("ZOMBIE.Loot.rotten_flesh.Max")
                + " " + Math.round(zombie.getDouble("ZOMBIE.Loot.rotten_flesh.Chance") * 1000) / 1000.0
                + " " + zombie.getInt("ZOMBIE.Loot.rotten_flesh.Looting Max"));
        // Weight 3 is copied, unenchanted_chance 0.025 becomes Chance, and the bonus 0.01 is the
        // enchanted base 0.035 minus 0.025.
        assertEquals("3.0 0.025 0.01 [KILLED_BY_PLAYER]", zombie.getDouble("ZOMBIE.Loot.iron_ingot.Weight") + " "
                + zombie.getDouble("ZOMBIE.Loot.iron_ingot.Chance") + " " + zombie.getDouble("ZOMBIE.Loot.iron_ingot.Looting Chance Bonus")
                + " " + zombie.getStringList("ZOMBIE.Loot.iron_ingot.Conditions"));
        // furnace_smelt splits an entry in two: raw potato under !SMELTED_LOOT and baked_potato
        // under SMELTED_LOOT, both keeping the pool's KILLED_BY_PLAYER.
        assertEquals(List.of("KILLED_BY_PLAYER", "!SMELTED_LOOT"), zombie.getStringList("ZOMBIE.Loot.potato.Conditions"));
        assertEquals("minecraft:baked_potato [KILLED_BY_PLAYER, SMELTED_LOOT]", zombie.getString("ZOMBIE.Loot.potato_cooked.Name")
                + " " + zombie.getStringList("ZOMBIE.Loot.potato_cooked.Conditions"));
        // The inverted on-fire check becomes !ON_FIRE, and the sheep/white path adds
        // SHEEP_COLOR:WHITE.
        assertEquals(List.of("!ON_FIRE", "SHEEP_COLOR:WHITE"), yaml("sheep").getStringList("SHEEP.Loot.white_wool.Conditions"));

        // the imported sheep table at death: the white variant's wool only for a white sheep
        run("join p1 op");
        run("kill " + spawn("SHEEP") + " p1");
        within(1, 2, ground("MUTTON"));
        // The sheep is not burning, so its mutton is raw, and a default sheep counts as white and
        // drops one wool.
        assertEquals("1 0", ground("WHITE_WOOL") + " " + ground("COOKED_MUTTON"));
        String black = spawn("SHEEP");
        ((Sheep) server.getEntityById(Integer.parseInt(black))).setColor(DyeColor.BLACK);
        run("kill " + black + " p1");
        // The black sheep adds no wool, so the total stays 1.
        assertEquals(1, ground("WHITE_WOOL"));
    }

    @Test
    void deathDropsTableLootScaledToTheStack() throws Exception {
        table("zombie", ZOMBIE);
        start();
        run("join p1 op");
        String out = run("kill " + spawn("ZOMBIE"));
        // The xp falls within Exp Min 5 and Exp Max 7, and "drops: none" shows the vanilla drops
        // were replaced by the table.
        within(5, 7, num("xp: (\\d+)", out));
        assertTrue(out.contains("drops: none"), out);
        within(1, 3, ground("BONE"));
        // Beef is 2 and raw without smelting; no player kill means no ingot, and cooked beef needs
        // SMELTED_LOOT.
        assertEquals("2 0 0", ground("BEEF") + " " + ground("IRON_INGOT") + " " + ground("COOKED_BEEF"));
        run("kill " + spawn("ZOMBIE") + " p1");
        assertEquals(1, ground("IRON_INGOT"));

        // a burning stack of 100 dies at once: 100 times the loot, the beef cooked
        long bones = ground("BONE");
        String burning = stack("ZOMBIE", 100);
        server.getEntityById(Integer.parseInt(burning)).setFireTicks(100);
        // A stack of 100 yields 500 to 700 xp, 5 to 7 for each mob.
        within(500, 700, num("xp: (\\d+)", run("kill " + burning + " FIRE")));
        within(100, 300, ground("BONE") - bones);
        // Cooked beef is 100 times 2 = 200; raw beef stays at the 4 from the two earlier single
        // kills.
        assertEquals("200 4", ground("COOKED_BEEF") + " " + ground("BEEF"));
    }

    @Test
    void customLootOffGloballyOrPerMobKeepsVanillaDrops() throws Exception {
        table("zombie", ZOMBIE);
        set("config.yml", "Modules.Mobs.Loot.Enabled", false);
        start();
        // With the global switch off, the vanilla rotten flesh drops.
        assertTrue(run("kill " + spawn("ZOMBIE")).contains("drops: ROTTEN_FLESHx1"));
        server.stop();
        set("config.yml", "Modules.Mobs.Loot.Enabled", true);
        set("mobs.yml", "Mobs.ZOMBIE.Loot.Enabled", false);
        start();
        // Loot.Enabled false for this mob in mobs.yml also keeps the vanilla drops, and no bone
        // from the table lands.
        assertTrue(run("kill " + spawn("ZOMBIE")).contains("drops: ROTTEN_FLESHx1"));
        assertEquals(0, ground("BONE"));
    }

    @Test
    void withItemStackingOffLootDropsInStacksOfTheItemsOwnSize() throws Exception {
        table("enderman", "ENDERMAN:\n  Loot:\n    pearl: {Name: minecraft:ender_pearl, Min: 20, Max: 20}\n");
        set("config.yml", "Modules.Items.Enabled", false);
        start();
        // With item stacking off, 20 pearls drop as plain stacks capped at the ender pearl's 16,
        // giving 16 and 4.
        assertTrue(run("kill " + spawn("ENDERMAN")).contains("drops: ENDER_PEARLx16, ENDER_PEARLx4"));
    }

    @Test
    void menuSlotsTakeNoDragOrDoubleClickFromTheViewer() {
        start();
        run("join p1 op", "hand p1 DIAMOND 5", "cmd p1 vs loot");
        InventoryView view = Bukkit.getPlayer("p1").getOpenInventory();
        // Raw slot 81 lies in p1's own hotbar; a double-click there could collect matching items
        // out of the menu, and the assertion shows it is cancelled.
        InventoryClickEvent collect = new InventoryClickEvent(view, InventoryType.SlotType.QUICKBAR, 81, ClickType.DOUBLE_CLICK);
        Bukkit.getPluginManager().callEvent(collect);
        assertTrue(collect.isCancelled());
        ItemStack diamond = new ItemStack(Material.DIAMOND);
        // A drag that touches menu slot 10 is cancelled, while one over slots 60 and 61, both in
        // the viewer's inventory, goes through.
        for (int slot : new int[] {10, 60}) {
            InventoryDragEvent drag = new InventoryDragEvent(view, null, diamond, false, Map.of(slot, diamond, 61, diamond));
            Bukkit.getPluginManager().callEvent(drag);
            assertEquals(slot == 10, drag.isCancelled());
        }
    }

    @Test
    void childTablesPickByWeightAndScaleWithTheStack() throws Exception {
        table("zombie", """
            ZOMBIE:
              Loot:
                pick: {Child Loot: {Rolls Min: 1, Rolls Max: 1, Loot: {a: {Name: minecraft:bone, Weight: 3}, b: {Name: minecraft:feather}}}}
                ref: {Child Loot ID: extra}
            EXTRA:
              Loot:
                s: {Name: minecraft:string}
            """);
        start();
        run("join p1 op", "kill " + spawn("ZOMBIE"));
        // Bone and feather are added as numbers before the string join, so "1 1" means one pick
        // from the child table plus one string from EXTRA.
        assertEquals("1 1", ground("BONE") + ground("FEATHER") + " " + ground("STRING"));
        run("kill " + stack("ZOMBIE", 1000) + " VOID");
        // Weights 3 and 1 give bone about 3/4 of 1000 rolls, around 750, and feather around 250.
        within(650, 850, ground("BONE"));
        within(150, 350, ground("FEATHER"));
        // The referenced EXTRA table drops once per mob: 1 from the earlier kill plus 1000.
        assertEquals(1001, ground("STRING"));
    }

    @Test
    void lootEditorEditsEntriesAndSavesThem() throws Exception {
        table("cow", "COW:\n  Loot:\n    leather: {Name: minecraft:leather}\n");
        start();
        run("join p1 op", "cmd p1 vs loot");
        // Slot 22 of the mob list shows the cow's spawn egg with its entry count.
        assertTrue(run("gui p1").contains("22: COW_SPAWN_EGGx1 \"Cow\" lore: Loot Entries: 1"));
        run("click p1 22");
        assertTrue(run("gui p1").contains("10: LEATHERx1 lore: Drop Chance: 100%"));
        // Slot 8 asks for experience in chat, and "7-5" is saved as Exp Min 5 and Exp Max 7.
        run("click p1 8", "chat p1 7-5", "tick");
        assertEquals("5 7", yaml("cow").getInt("COW.Exp Min") + " " + yaml("cow").getInt("COW.Exp Max"));
        run("click p1 10", "click p1 10");
        assertTrue(run("chat p1 abc", "tick").contains("[to p1] That isn't a valid number."));
        // Slot 10 asks for the drop chance, and 50 is stored as 0.5; slot 12 toggles the
        // player-kill condition.
        run("click p1 10", "chat p1 50", "tick", "click p1 12");
        String editor = run("gui p1");
        assertTrue(editor.contains("\"Drop Chance: 50.0%\"") && editor.contains("\"Require Player Kill: Yes\""), editor);
        assertEquals("0.5 [REQUIRE_PLAYER_KILL]", yaml("cow").getDouble("COW.Loot.leather.Chance") + " "
                + yaml("cow").getStringList("COW.Loot.leather.Conditions"));
        run("kill " + stack("COW", 100) + " VOID");
        // The stack is killed by VOID, so there is no player kill and 100 cows drop no leather
        // under REQUIRE_PLAYER_KILL.
        assertEquals(0, ground("LEATHER"));

        // Slot 45 followed by a click on the held item in slot 81 adds a new entry named after it,
        // with chance 10% and Max 5 from the held amount.
        run("click p1 45", "hand p1 DIAMOND 5", "click p1 81");
        assertTrue(run("gui p1").contains("11: DIAMONDx1 lore: Drop Chance: 10%"));
        assertEquals(5, yaml("cow").getInt("COW.Loot.diamond.Max"));
        // Slot 49 goes back to the list, which now counts 2 entries.
        run("click p1 49");
        assertTrue(run("gui p1").contains("\"Cow\" lore: Loot Entries: 2"));
        run("cmd p1 vs loot zombie");
        assertTrue(run("gui p1").startsWith("Edit Loot (ZOMBIE)"));
        // The console is refused even with a mob argument.
        assertTrue(run("cmd console vs loot zombie").contains("can only be used by players"));
    }
}
