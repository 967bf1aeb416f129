/*
 * Checks the /vs command end to end by feeding text commands through run() and matching the
 * replies, inventories, entities and data files they produce. start() brings the server up in each
 * test, and restart() after a set() call makes the config edit take effect. The first group covers
 * what the subcommands do; the second covers the rules beneath them: routing by argument count,
 * defaults, argument conversion, permissions and player-only commands.
 */
package net.zenvanor.vortexstacker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.zenvanor.vortexstacker.api.common.Keys;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

/** StackerCommand as the server dispatches it, and the command framework's rules beneath it. */
class CommandTest extends StandinTest {

    private static final String NO_PERMISSION = "You don't have permission to do that.";

    @Test
    void helpListsTheSubcommands() {
        start();
        String out = run("cmd console vs");
        // Each expected line ends at the " - " separator, so the check pins the usage text without
        // fixing the descriptions.
        for (String line : new String[] {"/vs reload - ", "/vs loot [type] - ", "/vs give <player> <type> [amount] - ",
                "/vs spawn <type> [amount] - ", "/vs killall <items|entities> - ", "/vs options [option] - "}) {
            assertTrue(out.contains(line), line);
        }
    }

    @Test
    void optionsListValidValues() {
        start();
        assertTrue(run("cmd console vs options").contains("/vstacker options stack_instakill - "));
        // The hyphenated name is accepted even though the listing prints stack_instakill; the
        // leading newline in each check makes PLAYER_KILL and its negated !PLAYER_KILL form each
        // start a line of their own.
        String causes = run("cmd console vs options stack-instakill");
        assertTrue(causes.contains("\nPLAYER_KILL - ") && causes.contains("\n!PLAYER_KILL - "), causes);
        assertTrue(causes.contains("ENTITY_ATTACK") && causes.contains("WORLD_BORDER"), causes);
        String checks = run("cmd console vs options stacking_checks");
        assertTrue(checks.contains("\nAGE - ") && checks.contains("\nHAS_EQUIPMENT - "), checks);
        assertTrue(run("cmd console vs options nonsense")
                .contains("Unknown option. Usage: /vstacker options <stack_instakill|stacking_checks>"));
    }

    @Test
    void giveHandsOverOneSpawnerItemWorthTheAmount() {
        start();
        run("join p1");
        // The reply and the item name use the entity's translation key, and the stack itself holds
        // a single spawner.
        assertTrue(run("cmd console vs give p1 PIG 5").contains("Gave 5x entity.minecraft.pig Spawner to p1."));
        assertEquals("inventory of p1 (held slot 0)\n0: SPAWNERx1 \"entity.minecraft.pig x5 Spawner\"\n", run("inv p1"));
        ItemStack item = Bukkit.getPlayerExact("p1").getInventory().getItem(0);
        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        // Type and amount live in the item's persistent data, the amount as the string "5", not in
        // the stack size.
        assertEquals("PIG", pdc.get(Keys.SPAWNER_TYPE, PersistentDataType.STRING));
        assertEquals("5", pdc.get(Keys.SPAWNER_AMOUNT, PersistentDataType.STRING));
    }

    @Test
    void spawnPutsAStackAtThePlayer() {
        start();
        run("join p1 op");
        assertTrue(run("cmd p1 vs spawn COW 20").contains("[to p1] Spawned a stack of 20x entity.minecraft.cow."));
        String entities = run("entities");
        // The stack appears at 0 64 0, where p1 stands, as one COW entity named with x20 and
        // carrying stack_amount=20.
        assertTrue(entities.contains(" COW 0 64 0 name=\"entity.minecraft.cow x20\""), entities);
        assertTrue(entities.contains("vortexstacker:stack_amount=20"), entities);
    }

    @Test
    void spawnRefusesBadInput() throws Exception {
        start();
        run("join p1 op");
        assertTrue(run("cmd p1 vs spawn COW 0").contains("[to p1] The amount must be at least 1."));
        assertTrue(run("cmd p1 vs spawn COW abc").contains("[to p1] abc isn't a valid amount. Use a whole number."));
        assertTrue(run("cmd p1 vs spawn ARROW").contains("[to p1] That isn't a living mob. Pick a mob type."));
        // (?s) lets . match newlines, so the pattern matches if COW or ARROW appears on any line;
        // the assertion shows none of the three refused commands left an entity.
        assertFalse(run("entities").matches("(?s).*(COW|ARROW).*"));

        set("config.yml", "Modules.Mobs.Enabled", false);
        // set() edits the file; the restart is what makes the module switch apply.
        restart();
        run("join p1 op");
        assertTrue(run("cmd p1 vs spawn COW 5").contains("[to p1] The Entity Stacking module is turned off."));
        assertFalse(run("entities").contains(" COW "));
    }

    @Test
    void customLootsSetsEveryMobAndSavesMobsYml() {
        start();
        // lootFlags reduces every mob's flag to a set, so Set.of(false) means all mobs were
        // switched off.
        assertEquals(Set.of(false), lootFlags(run("cmd console vs customloots disable")));
        assertEquals(Set.of(true), lootFlags(run("cmd console vs customloots enable")));
        assertTrue(run("cmd console vs customloots maybe").contains("Usage: /vstacker customloots <enable|disable>"));
    }

    private Set<Boolean> lootFlags(String out) {
        assertTrue(out.contains("Successfully"), out);
        ConfigurationSection mobs = YamlConfiguration.loadConfiguration(dataFile("mobs.yml")).getConfigurationSection("Mobs");
        assertTrue(mobs.getKeys(false).containsAll(Set.of("COW", "ZOMBIE", "PIG")));
        // A mob without a Loot.Enabled key counts as true, so one the command skipped would turn
        // the set into {false, true}.
        return Set.copyOf(mobs.getKeys(false).stream().map(k -> mobs.getBoolean(k + ".Loot.Enabled", true)).toList());
    }

    @Test
    void killAllRemovesStackedMobsOrItemsOnly() {
        start();
        // Two mobs and two dropped stacks (5 stone, 7 dirt) give each killall mode something to
        // remove and something to leave.
        run("spawn COW 0 64 0", "spawn PIG 20 64 20", "drop STONE 5 3 64 3", "drop DIRT 7 30 64 30");
        // "mobs" is accepted alongside the items and entities keywords from the help, and removes
        // only the two mobs.
        assertTrue(run("cmd console vs killall mobs").contains("Removed 2 stacked mobs."));
        String left = run("entities");
        assertFalse(left.contains(" COW ") || left.contains(" PIG "), left);
        assertTrue(left.contains("stone x5") && left.contains("dirt x7"), left);
        assertTrue(run("cmd console vs killall items").contains("Removed 2 stacked items."));
        assertFalse(run("entities").contains("DROPPED_ITEM"));
        run("spawn COW 0 64 0");
        // "entities" removes mobs too, here the single cow spawned again.
        assertTrue(run("cmd console vs killall entities").contains("Removed 1 stacked mobs."));
    }

    @Test
    void tabCompletesEachParameter() {
        start();
        run("join p1", "join p2");
        assertEquals("completions: p1, p2\n", run("tab console vs give "));
        assertEquals("completions: items, entities\n", run("tab console vs killall "));
        assertEquals("completions: stack_instakill, stacking_checks\n", run("tab console vs options "));
        String mobs = run("tab console vs spawn c");
        // Completion filters by the typed prefix and offers only living mob types, so arrow and
        // armor stand do not appear.
        assertTrue(mobs.startsWith("completions: ") && mobs.contains("cow") && mobs.contains("creeper"), mobs);
        for (String mob : mobs.substring("completions: ".length()).trim().split(", ")) {
            assertTrue(mob.startsWith("c"), mob);
        }
        assertFalse(mobs.contains("arrow") || mobs.contains("armor"));
    }

    @Test
    void reloadAnswers() {
        start();
        assertTrue(run("cmd console vs reload").contains("VortexStacker reloaded."));
    }

    // ---- the framework's rules

    @Test
    void routesByArityAndFillsDefaults() {
        start();
        run("join p1");
        // Three arguments route to give with the amount defaulted to 1; the next call shows
        // subcommand and type names match in any case.
        assertTrue(run("cmd console vs give p1 PIG").contains("Gave 1x entity.minecraft.pig Spawner to p1."));
        assertTrue(run("cmd console vs GIVE p1 pig 2").contains("Gave 2x "));
        // Too few or too many arguments, or an unknown subcommand, fall back to the help listing.
        for (String line : new String[] {"vs give p1", "vs give p1 PIG 5 6", "vs nothing"}) {
            assertTrue(run("cmd console " + line).contains("/vs reload - "), line);
        }
        // Only the two successful gives reached the inventory; the help fallbacks added nothing.
        assertEquals("inventory of p1 (held slot 0)\n0: SPAWNERx1 \"entity.minecraft.pig x1 Spawner\"\n"
                + "1: SPAWNERx1 \"entity.minecraft.pig x2 Spawner\"\n", run("inv p1"));
    }

    @Test
    void conversionErrorsStopTheCommand() {
        start();
        run("join p1");
        assertTrue(run("cmd console vs give p9 PIG").contains("No player named p9 is online."));
        assertTrue(run("cmd console vs give p1 DRAGON 2").contains("DRAGON isn't a known entity type."));
        assertTrue(run("cmd console vs give p1 PIG many").contains("That isn't a valid number. Please try again."));
        // Each conversion failure stops the command before give runs, so p1's inventory stays
        // empty.
        assertEquals("inventory of p1 (held slot 0)\n", run("inv p1"));
    }

    @Test
    void eachSubcommandChecksItsPermission() {
        start();
        run("join p1 op", "join p2");
        // Pairs each permission suffix with a command line that needs it; give, killall,
        // customloots and convert carry arguments so they get past routing and conversion.
        String[][] commands = {{"options", "options"}, {"reload", "reload"}, {"loot", "loot"},
            {"customloots", "customloots enable"}, {"give", "give p1 PIG"}, {"spawn", "spawn COW"},
            {"recipes", "recipes"}, {"killall", "killall items"}, {"convert", "convert WildStacker"}};
        for (String[] command : commands) {
            assertTrue(run("cmd p2 vs " + command[1]).contains("[to p2] " + NO_PERMISSION), command[1]);
            run("perm p2 vortexstacker.command." + command[0]);
            // Granting vortexstacker.command.<name> is enough for that one subcommand.
            assertFalse(run("cmd p2 vs " + command[1]).contains(NO_PERMISSION), command[1]);
        }
        assertEquals("completions: p1, p2\n", run("tab p2 vs give "));
        // Revoking give also empties its tab completions, so completion is gated by the same
        // permission.
        run("perm p2 vortexstacker.command.give off");
        assertEquals("completions: (none)\n", run("tab p2 vs give "));
        // The bare command still shows help to a player without the reload permission.
        assertTrue(run("cmd p2 vs").contains("[to p2] /vs reload - "));
    }

    @Test
    void playerOnlyCommandsRefuseTheConsole() {
        start();
        // The player check comes before any spawning, so no cow is left behind.
        assertTrue(run("cmd console vs spawn COW 20").contains("Only players can use this command."));
        assertTrue(run("cmd console vs loot").contains("Only players can use this command."));
        assertFalse(run("entities").contains(" COW "));
    }
}
