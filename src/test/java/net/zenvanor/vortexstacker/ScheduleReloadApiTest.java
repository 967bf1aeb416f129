/*
 * Tests the scheduled removal of stacked items and mobs, the reload command, the static manager
 * API and the plugin's events as another plugin sees them. Tests write config keys before start or
 * before a reload, then advance ticks and read the entity listing. schedule switches one removal
 * schedule on with a period and logging. ExamplePlugin listens for the plugin's events, records
 * each one as a short string in arrival order, and cancels the cancellable ones when its flag is
 * set. The last test uses it to check that cancelling stops what each event announces.
 */
package net.zenvanor.vortexstacker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenvanor.vinject.di.DependencyRepository;
import net.zenvanor.vortexstacker.api.VortexStackerApi;
import net.zenvanor.vortexstacker.api.event.item.StackedItemSpawnEvent;
import net.zenvanor.vortexstacker.api.event.plugin.VortexStackerLoadEvent;
import net.zenvanor.vortexstacker.api.event.spawner.SpawnerBreakEvent;
import net.zenvanor.vortexstacker.api.event.spawner.SpawnerPlaceEvent;
import net.zenvanor.vortexstacker.repository.StackedBlockRepository;
import net.zenvanor.vortexstacker.stack.block.StackedBlockImpl;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import standin.StandinServer;

class ScheduleReloadApiTest extends StandinTest {

    /** Another plugin: it hears VortexStacker's events and cancels them when asked (the tests make its API calls). */
    public static class ExamplePlugin extends JavaPlugin implements Listener {
        /**
         * Events in arrival order, one string each; the last test compares slices of this list.
         */
        final List<String> heard = new ArrayList<>();
        /**
         * When true, the item, place and break handlers cancel their events; the load handler
         * ignores the flag.
         */
        boolean cancel;

        @Override
        public void onEnable() {
            getServer().getPluginManager().registerEvents(this, this);
        }

        @EventHandler
        public void loaded(VortexStackerLoadEvent event) {
            // Records whether VortexStacker is already enabled when its load event fires; the test
            // expects "load true".
            heard.add("load " + VortexStackerApi.getPlugin().isEnabled());
        }

        @EventHandler
        public void itemSpawned(StackedItemSpawnEvent event) {
            heard.add("item " + event.getStackedItem().getAmount());
            event.setCancelled(cancel);
        }

        @EventHandler
        public void spawnerPlaced(SpawnerPlaceEvent event) {
            // The original block place event gives the x of the placed block, which tells the
            // placements at x 3 and x 4 apart.
            heard.add("place " + event.getSpawner().getAmount() + " at " + event.getOriginalEvent().getBlock().getX());
            event.setCancelled(cancel);
        }

        @EventHandler
        public void spawnerBroken(SpawnerBreakEvent event) {
            heard.add("break " + event.getSpawner().getAmount());
            event.setCancelled(cancel);
        }
    }

    /**
     * Turns on the "Remove Stacked <what>" schedule with the given period, and logs each removal
     * with a count.
     */
    private void schedule(String what, String period) throws IOException {
        set("config.yml", "Schedules.Remove Stacked " + what + ".Enabled", true);
        set("config.yml", "Schedules.Remove Stacked " + what + ".Period", period);
        set("config.yml", "Schedules.Remove Stacked " + what + ".Log", true);
    }

    private static Location at(int x, int z) {
        // A point at height 64 in the world named "world", used to address placed blocks and
        // spawners.
        return new Location(Bukkit.getWorld("world"), x, 64, z);
    }

    @Test
    void scheduledClearsRemoveStackedItemsThenStackedMobsOnly() throws IOException {
        schedule("Items", "30s");
        schedule("Entities", "45s");
        start();
        run("drop STONE 5 0 64 0", "spawn COW 5 64 5");
        // 30s is 600 ticks. One tick short of that, the stone stack is still listed.
        assertTrue(run("tick 599", "entities").contains("stone x5"));
        String out = run("tick 1", "entities");
        assertTrue(out.contains("Removed 1 stacked items") && !out.contains("STONE") && out.contains("COW"), out);
        // At 900 ticks (45s) the entity clear removes the cow. The dirt, dropped after the item
        // clear, waits for the next item clear at 1200.
        out = run("drop DIRT 3 9 64 9", "tick 300", "entities");
        assertTrue(out.contains("Removed 1 stacked entities") && !out.contains("COW") && out.contains("dirt x3"), out);
    }

    @Test
    void periodsAreUnitsOrBareTicksAndAnUnreadableOneLeavesTheScheduleOff() throws IOException {
        start();
        // Each entry reloads first, so the schedule counts from that reload. For example, 1m is 60
        // × 20 = 1200 ticks, and a bare number is read as ticks.
        for (Map.Entry<String, Integer> period : Map.of("1m", 1200, "2h", 144000, "1d", 1728000, "250", 250).entrySet()) {
            schedule("Items", period.getKey());
            run("cmd console vs reload", "drop STONE 1 0 64 0");
            // One tick short of the period the stone must remain, and the next tick removes it.
            server.tick(period.getValue() - 1);
            assertTrue(run("entities").contains("STONE"), period.getKey());
            server.tick(1);
            assertFalse(run("entities").contains("STONE"), period.getKey());
        }
        // An unreadable period leaves the schedule off, so the stone outlasts 20000 ticks.
        schedule("Items", "soon");
        run("cmd console vs reload", "drop STONE 1 0 64 0");
        server.tick(20000);
        assertTrue(run("entities").contains("STONE"));
    }

    @Test
    void reloadAppliesConfigAndLangEdits() throws IOException {
        start();
        set("config.yml", "Modules.Mobs.Task.Interval", 40);
        set("config.yml", "Modules.Mobs.Instant Stacking", false);
        set("config.yml", "Modules.Mobs.Insta Kill.Causes", List.of("DROWNING"));
        schedule("Items", "10s");
        set("lang.yml", "General.Reload Success", "Configs reloaded!");
        assertTrue(run("cmd console vs reload").contains("Configs reloaded!"));
        // With instant stacking off and a task interval of 40, the two cows stay apart through
        // tick 39 and merge on the 40th.
        String out = run("drop STONE 1 0 64 0", "spawn COW 5 64 5", "spawn COW 6 64 5", "tick 39", "entities");
        assertFalse(out.contains("x2"), out);
        assertTrue(run("tick 1", "entities").contains("cow x2"));
        // Drowning is now an insta-kill cause, so killing entity 3 by drowning removes the whole
        // cow stack. 39 + 1 + 160 = 200 ticks also reach the 10s item clear.
        run("kill 3 DROWNING", "tick 160");
        out = run("entities");
        assertFalse(out.contains("COW") || out.contains("STONE"), out);
    }

    @Test
    void reloadRefreshesMobsItemsAndRecipeFiles() throws IOException {
        start();
        set("mobs.yml", "Mobs.COW.Enabled", false);
        set("items.yml", "Items.STONE.Format", "<amount> stones");
        set("spawner_recipes.yml", "Recipes.PIG.Shapeless", true);
        set("spawner_recipes.yml", "Recipes.PIG.Ingredients.A", new ItemStack(Material.PORKCHOP));
        // One reload picks up all three files. Cows are disabled and do not merge, the stone drops
        // take the new name format, and the pig recipe is registered.
        run("cmd console vs reload");
        assertFalse(run("spawn COW 5 64 5", "spawn COW 6 64 5").contains("merged"));
        assertTrue(run("drop STONE 5 0 64 0", "drop STONE 5 1 64 0", "tick", "entities").contains("name=\"10 stones\""));
        assertNotNull(Bukkit.getRecipe(new NamespacedKey(server.getPlugin(), "spawner_recipe_pig")));
    }

    @Test
    void anotherPluginUsesTheRunningManagers() throws IOException {
        start();
        run("join p1 op", "cmd console vs give p1 PIG 3", "place p1 3 64 3", "drop STONE 7 0 64 0", "spawn COW 5 64 5",
                "setblock 1 64 1 DIAMOND_BLOCK");
        // Saves a block stack of 9 directly into the repository held by the dependency container.
        // The later lookup shows that the block manager reads that same repository.
        DependencyRepository.getInstance().getDependencyOrNull(StackedBlockRepository.class)
                .save(new StackedBlockImpl(null, BigInteger.valueOf(9), at(1, 1), "DIAMOND_BLOCK"));

        assertSame(server.getPlugin(), VortexStackerApi.getPlugin());
        // Ids 3 and 4 are the stone drop and the cow from the setup. createStack turns the cow
        // into a stack of 5.
        VortexStackerApi.getEntityManager().createStack((LivingEntity) server.getEntityById(4), BigInteger.valueOf(5));
        assertTrue(run("entities").contains("cow x5"));
        assertEquals(BigInteger.valueOf(7), VortexStackerApi.getItemManager().getStackedItem((Item) server.getEntityById(3)).getAmount());
        assertEquals(BigInteger.valueOf(3), VortexStackerApi.getSpawnerManager().getStackedSpawner(at(3, 3)).getAmount());
        assertEquals(BigInteger.valueOf(9), VortexStackerApi.getBlockManager().getStackedBlock(at(1, 1)).getAmount());
        // The default allowed list holds diamond blocks but not stone. After an empty list is
        // reloaded, stone can stack too.
        assertTrue(VortexStackerApi.getBlockManager().canStack(Material.DIAMOND_BLOCK));
        assertFalse(VortexStackerApi.getBlockManager().canStack(Material.STONE));
        set("config.yml", "Modules.Blocks.Allowed Blocks", List.of());
        run("cmd console vs reload");
        assertTrue(VortexStackerApi.getBlockManager().canStack(Material.STONE));
    }

    @Test
    void managersOfSwitchedOffModulesAreNull() throws IOException {
        // With every module switched off, each manager getter returns null, while getPlugin still
        // returns the plugin.
        for (String module : List.of("Mobs", "Items", "Spawners", "Blocks")) {
            set("config.yml", "Modules." + module + ".Enabled", false);
        }
        start();
        assertNotNull(VortexStackerApi.getPlugin());
        assertNull(VortexStackerApi.getEntityManager());
        assertNull(VortexStackerApi.getItemManager());
        assertNull(VortexStackerApi.getSpawnerManager());
        assertNull(VortexStackerApi.getBlockManager());
    }

    @Test
    void eventsReachAnotherPluginAndCancellingStopsWhatTheyAnnounce() {
        ExamplePlugin example = new ExamplePlugin();
        // The server starts with ExamplePlugin alongside VortexStacker, so the listener is already
        // registered when the load event fires.
        server = StandinServer.start(folder, example);
        run("join p1 op", "cmd console vs give p1 PIG 2", "place p1 3 64 3", "break p1 3 64 3");
        VortexStackerApi.getItemManager().createStackedItem(new ItemStack(Material.DIAMOND), at(0, 0), BigInteger.valueOf(3));
        // The events arrive in this order: the load with the plugin enabled, the placement at x 3,
        // the break of the stack of 2, then the API-created item of 3.
        assertEquals(List.of("load true", "place 1 at 3", "break 2", "item 3"), example.heard);

        example.cancel = true;
        run("cmd console vs give p1 PIG 1", "place p1 4 64 4");
        // With the flag set, the cancelled item spawn makes createStackedItem return null, and the
        // placement at x 4 is undone.
        assertNull(VortexStackerApi.getItemManager().createStackedItem(new ItemStack(Material.EMERALD), at(0, 0), BigInteger.ONE));
        String out = run("break p1 3 64 3", "block 3 64 3", "block 4 64 4", "entities");
        // Entries 4 to 6 are the three events fired after the flag was set, following the four
        // checked above.
        assertEquals(List.of("place 1 at 4", "item 1", "break 1"), example.heard.subList(4, 7));
        // The cancelled break leaves the spawner at x 3. The cancelled placement leaves no spawner
        // at x 4, and no emerald item exists.
        assertTrue(out.contains("block 3 64 3: SPAWNER") && !out.contains("block 4 64 4: SPAWNER") && !out.contains("EMERALD"), out);
    }
}
