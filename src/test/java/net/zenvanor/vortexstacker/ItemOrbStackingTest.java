/*
 * Exercises stacked ground items, pickups by players, hoppers and mobs, mob loot dropped as
 * stacked items, and merging of experience orbs, each driven through run() commands and checked
 * against a dump of the world's entities. The static helpers count, has and lacks match plain
 * substrings of that dump, with failure messages that show the whole text. Config edits made with
 * set() before start() or restart() switch features per item, per world or per module.
 */
package net.zenvanor.vortexstacker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.zenvanor.vortexstacker.api.event.item.StackedItemSpawnEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Ground items, pickups and mob loot as stacked items, and experience orbs. */
class ItemOrbStackingTest extends StandinTest {

    /**
     * Counts lines, not occurrences; each entity in the dump starts its line with "#" and an id,
     * so count(out, "#") is the number of entities.
     */
    private static long count(String out, String part) {
        return out.lines().filter(l -> l.contains(part)).count();
    }

    private static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), () -> "no " + part + " in\n" + out);
        }
    }

    private static void lacks(String out, String... parts) {
        for (String part : parts) {
            assertFalse(out.contains(part), () -> part + " in\n" + out);
        }
    }

    @Test
    void groundItemsMergeIntoOneNamedStackOfTheSameKind() {
        start();
        // The two 64-dirt drops one block apart merge while the diamond is another kind, so two
        // entities remain.
        run("drop DIRT 64 0 64 0", "drop DIRT 64 1 64 0", "drop DIAMOND 1 0 64 0", "tick");
        String out = run("entities");
        assertEquals(2, count(out, "#"));
        // the amount is kept in the data while the visible stack is 1
        has(out, "#1 DROPPED_ITEM 0 64 0 name=\"block.minecraft.dirt x128\" item=DIRTx1 pdc={vortexstacker:stack_amount=128}",
                "item=DIAMONDx1 pdc={vortexstacker:stack_amount=1}");
    }

    @Test
    void namesComeFromNameFormatUnlessItemsYmlSetsAFormat() throws IOException {
        set("config.yml", "Modules.Items.Name Format", "<amount> of <type>");
        set("items.yml", "Items.DIRT.Format", "<type> heap <amount>");
        // The per-item Format in items.yml wins over the global Name Format for dirt, while stone
        // falls back to the global one.
        start();
        String out = run("drop STONE 3 0 64 0", "drop STONE 3 1 64 0", "drop DIRT 3 9 64 0", "drop DIRT 3 10 64 0", "tick", "entities");
        has(out, "name=\"6 of block.minecraft.stone\"", "name=\"block.minecraft.dirt heap 6\"");
    }

    @Test
    void disabledItemsAndDisabledWorldsAreNotStacked() throws IOException {
        set("config.yml", "Modules.Items.Disabled Items", List.of("DIRT"));
        start();
        String out = run("drop DIRT 3 0 64 0", "drop DIRT 3 1 64 0", "drop STONE 3 9 64 0", "drop STONE 3 10 64 0", "tick", "entities");
        // Stone still merges to 6, but dirt stays as separate plain items.
        has(out, "stone x6");
        lacks(out, "dirt x6", "DIRTx1 pdc={vortexstacker:stack_amount=6}");
        // Picking up entity 1 still ends with six dirt in slot 0.
        has(run("join p1", "pickup p1 1", "inv p1"), "0: DIRTx6\n");

        set("config.yml", "Modules.Items.Disabled Worlds", List.of("world"));
        restart();
        out = run("drop STONE 3 0 64 0", "drop STONE 3 1 64 0", "tick", "entities");
        // With the world disabled, nothing carries a stack name or amount, though the pickup still
        // yields six stone.
        lacks(out, "x6\"", "stack_amount=6}");
        has(run("join p1", "pickup p1 1", "inv p1"), "0: STONEx6\n");
    }

    @Test
    void aPlayersDroppedItemJoinsAStack() {
        start();
        run("join p1");
        Player p1 = Bukkit.getPlayer("p1");
        // as on Paper: PlayerDropItemEvent, then the item enters the world (ItemSpawnEvent)
        p1.getWorld().spawn(new Location(p1.getWorld(), 0, 64, 0), Item.class, item -> {
            item.setItemStack(new ItemStack(Material.DIRT, 5));
            Bukkit.getPluginManager().callEvent(new PlayerDropItemEvent(p1, item));
        });
        String out = run("drop DIRT 3 1 64 0", "tick", "entities");
        has(out, "name=\"block.minecraft.dirt x8\" item=DIRTx1 pdc={vortexstacker:stack_amount=8}");
    }

    @Test
    void pickingUpAStackGivesTheWholeAmountAsFullStacks() {
        start();
        run("drop DIRT 64 0 64 0", "drop DIRT 64 1 64 0", "tick", "join p1");
        // A stack worth 128 arrives as two full stacks of 64 and the ground entity goes away.
        run("pickup p1 1");
        assertEquals("inventory of p1 (held slot 0)\n0: DIRTx64\n1: DIRTx64\n", run("inv p1"));
        lacks(run("entities"), "DROPPED_ITEM");
    }

    @Test
    void aFullInventoryTakesPartAndTheRestStaysOnTheGround() {
        start();
        run("drop DIRT 64 0 64 0", "drop DIRT 64 1 64 0", "tick", "join p1");
        Player p1 = Bukkit.getPlayer("p1");
        // Slots 1 to 35 are filled, leaving only slot 0, so 64 of the 128 fit and the entity keeps
        // 64 as its amount.
        for (int slot = 1; slot < 36; slot++) {
            p1.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        }
        String out = run("pickup p1 1", "inv p1", "entities");
        has(out, "0: DIRTx64",
                "#1 DROPPED_ITEM 0 64 0 name=\"block.minecraft.dirt x64\" item=DIRTx1 pdc={vortexstacker:stack_amount=64}");
    }

    @Test
    void hoppersTakeTheWholeStackAndMobsEquipOneStack() {
        start();
        String out = run("drop DIRT 64 0 64 0", "drop DIRT 64 1 64 0", "tick", "pickup hopper 1");
        // A hopper takes the whole 128 as two stacks.
        has(out, "hopper holds: DIRTx64, DIRTx64");
        lacks(run("entities"), "DROPPED_ITEM");

        // Entity 5 is the zombie that picks up item 3; afterwards 64 of the 128 remain on the
        // ground as one stacked entity.
        out = run("drop DIRT 64 0 64 0", "drop DIRT 64 1 64 0", "tick", "spawn ZOMBIE 0 64 0", "pickup 5 3", "entities");
        // handleMobItemPickup: up to one full stack goes to the main hand, the rest stays on the ground
        ItemStack hand = ((LivingEntity) server.getEntityById(5)).getEquipment().getItemInMainHand();
        assertEquals(new ItemStack(Material.DIRT, 64), hand);
        has(out, "name=\"block.minecraft.dirt x64\" item=DIRTx1 pdc={vortexstacker:stack_amount=64}");
        run("drop STONE 1 9 64 9", "spawn ZOMBIE 9 64 9", "pickup 7 6");
        // A single stone, below a full stack, is equipped whole.
        assertEquals(new ItemStack(Material.STONE, 1), ((LivingEntity) server.getEntityById(7)).getEquipment().getItemInMainHand());
    }

    @Test
    void mobLootLandsAsOneStackedItemPerKindUnlessTheSpawnEventIsCancelled() throws IOException {
        // The table file is written before start() so it is loaded; equal Min and Max make the
        // amounts exact.
        Files.createDirectories(dataFile("LootTables").toPath());
        Files.writeString(dataFile("LootTables/cow.yml").toPath(), "COW:\n  Loot:\n"
                + "    leather: {Name: 'minecraft:leather', Min: 2, Max: 2}\n    beef: {Name: 'minecraft:beef', Min: 3, Max: 3}\n");
        start();
        run("spawn COW 0 64 0", "kill 1");
        String out = run("entities");
        // One stacked item per kind: 2 leather and 3 beef.
        assertEquals(2, count(out, "DROPPED_ITEM"));
        has(out, "name=\"item.minecraft.leather x2\" item=LEATHERx1 pdc={vortexstacker:stack_amount=2}",
                "name=\"item.minecraft.beef x3\" item=BEEFx1 pdc={vortexstacker:stack_amount=3}");

        // The listener cancels every StackedItemSpawnEvent, so the second cow's loot does not land
        // and the count stays at the first cow's 2.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void veto(StackedItemSpawnEvent event) {
                event.setCancelled(true);
            }
        }, server.getPlugin());
        run("spawn COW 20 64 0", "kill 5");
        out = run("entities");
        assertEquals(2, count(out, "DROPPED_ITEM"));
    }

    @Test
    void nearbyOrbsMergeIntoOne() {
        start();
        run("orb 10 0 64 0", "orb 15 1 64 0", "tick");
        // 10 plus 15 gives one orb worth 25, its value held both as vanilla xp and in stack_value.
        assertEquals("#1 EXPERIENCE_ORB 0 64 0 xp=25 pdc={vortexstacker:stack_value=25}\n", run("entities"));
    }

    @Test
    void anOrbNeverGrowsPastMaxValueOnSpawnOrInAVanillaMerge() throws IOException {
        set("config.yml", "Modules.Experience.Max Value", 20);
        set("config.yml", "Modules.Experience.Merge Radius", 1.0);
        start();
        // merged as it spawns, then apart at spawn (radius 1) but merged by the Paper merge event (3 blocks)
        run("orb 10 0 64 0", "orb 15 0 64 0", "orb 10 20 64 0", "orb 15 22 64 0", "tick");
        String out = run("entities");
        // Each pair totals 25 and is capped at 20, leaving a 5 orb, so each value appears twice.
        assertEquals(2, count(out, "xp=20"));
        assertEquals(2, count(out, "xp=5"));
    }

    @Test
    void orbsInADisabledWorldAreLeftToTheVanillaMerge() throws IOException {
        set("config.yml", "Modules.Experience.Disabled Worlds", List.of("world"));
        start();
        run("orb 10 0 64 0", "orb 15 1 64 0", "tick");
        // The vanilla merge still gives 25, but the orb has no stack_value key.
        assertEquals("#1 EXPERIENCE_ORB 0 64 0 xp=25\n", run("entities"));
    }
}
