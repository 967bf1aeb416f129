/*
 * Tests mob stacking by driving a simulated server with text commands through run and reading its
 * "entities" listing. Each listing line starts with "#id" and holds the type, the coordinates and
 * key=value attributes. Tests write config keys before start, then check merging on spawn and by
 * the periodic task, similarity checks, merge method and max size, death loot and xp, insta-kill
 * causes, breed splitting, baby growth and spawner mobs. spawn and cows return the id that is
 * printed, and line finds a single entity by that id. A test that edits config after start calls
 * restart or the reload command, so the plugin reads the new values.
 */
package net.zenvanor.vortexstacker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zenvanor.vortexstacker.api.VortexStackerApi;
import net.zenvanor.vortexstacker.stack.entity.StackedEntityImpl;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Sheep;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class MobStackingTest extends StandinTest {
    /**
     * Prefix of the mob module's keys in config.yml, for example MOBS + "Instant Stacking".
     */
    private static final String MOBS = "Modules.Mobs.";

    private int spawn(String args) {
        // Takes the first "#digits" in the command output as the new entity's id. The result of
        // find is not checked, so output with no id makes group throw IllegalStateException.
        Matcher m = Pattern.compile("#(\\d+)").matcher(run("spawn " + args));
        m.find();
        return Integer.parseInt(m.group(1));
    }

    /** A stack of n cows at x 64 0; returns its id. */
    private int cows(int n, int x) {
        // The first cow is spawned before the loop, which starts at 1. With instant stacking on,
        // each later cow at the same spot merges into it, so the first id names the whole stack of
        // n.
        int id = spawn("COW " + x + " 64 0");
        for (int i = 1; i < n; i++) {
            run("spawn COW " + x + " 64 0");
        }
        return id;
    }

    private List<String> lines(String what) {
        // Matching is by plain, case-sensitive substring, so callers pad the text with spaces, as
        // in " COW ", to skip unrelated lines.
        return run("entities").lines().filter(l -> l.contains(what)).toList();
    }

    private String line(int id) {
        // The trailing space keeps id 1 from matching "#12 ...". "gone" stands for an entity that
        // was removed or merged away.
        return lines("#" + id + " ").stream().findFirst().orElse("gone");
    }

    private static int id(String line) {
        // Reads the id back from a listing line: "#7 COW ..." splits to "#7", and dropping the '#'
        // gives 7.
        return Integer.parseInt(line.split(" ")[0].substring(1));
    }

    private boolean cancelled(Event event) {
        // Fires the event synchronously through the plugin manager, so every listener has run
        // before the flag is read. The cast requires a Cancellable event.
        Bukkit.getPluginManager().callEvent(event);
        return ((Cancellable) event).isCancelled();
    }

    @Test
    void similarMobsMergeOnSpawn() {
        start();
        int cow = spawn("COW 0 64 0");
        assertTrue(run("spawn COW 2 64 0").contains("merged away"));
        assertTrue(line(cow).contains("name=\"entity.minecraft.cow x2\"") && line(cow).contains("stack_amount=2"));
        // The cow at 1 64 1 is close enough and joins, making x3. The cow at x 20 is out of range
        // and stays apart, so two cow entities remain, and the pig never joins cows.
        run("spawn COW 1 64 1", "spawn COW 20 64 0", "spawn PIG 1 64 0");
        assertTrue(line(cow).contains("cow x3"));
        assertEquals(2, lines(" COW ").size());
        assertTrue(lines(" PIG ").get(0).contains("stack_amount=1"));
    }

    @Test
    void taskMergesSimilarMobsButNotBabiesOrNamedMobs() throws Exception {
        set("config.yml", MOBS + "Instant Stacking", false);
        start();
        run("join p1", "hand p1 NAME_TAG");
        run("spawn COW 0 64 0", "spawn COW 2 64 0", "spawn COW 1 64 0 baby");
        int named = spawn("COW 3 64 0");
        ItemStack tag = Bukkit.getPlayer("p1").getInventory().getItemInMainHand();
        ItemMeta meta = tag.getItemMeta();
        meta.setDisplayName("Bessie");
        tag.setItemMeta(meta);
        // Using the renamed tag names the fourth cow. After two ticks all four cows are still
        // separate. One tick later the task merges only the two plain adults, leaving 3 entities:
        // the x2 stack, the baby and the named cow.
        run("interact p1 " + named, "tick 2");
        assertEquals(4, lines(" COW ").size());
        run("tick 1");
        assertEquals(3, lines(" COW ").size());
        assertEquals(1, lines("cow x2").size());
        assertTrue(lines(" baby").get(0).contains("stack_amount=1"));
        assertTrue(line(named).contains("name=\"Bessie\"") && line(named).contains("stack_amount=1"));
    }

    @Test
    void similarityFollowsActiveChecks() throws Exception {
        set("config.yml", MOBS + "Instant Stacking", false);
        set("config.yml", MOBS + "Active Checks", List.of("COLOR"));
        start();
        // With only COLOR active, age is not compared, so the adult and the baby cow merge. The
        // second sheep, dyed red, differs in colour from the first, so both sheep stay apart.
        run("spawn COW 0 64 0", "spawn COW 1 64 0 baby");
        spawn("SHEEP 9 64 9");
        ((Sheep) server.getEntityById(spawn("SHEEP 9 64 9"))).setColor(DyeColor.RED);
        run("tick 3");
        assertTrue(lines(" COW ").get(0).contains("cow x2"));
        assertEquals(2, lines(" SHEEP ").size());
    }

    @Test
    void managerCallsKeepTheOldestMobTheStackAmountAndAPlayersName() {
        start();
        run("join p1 op");
        int old = spawn("COW 0 64 0");
        // The five ticks put an age gap between the first cow and the one the command spawns.
        run("tick 5", "cmd p1 vs spawn COW");
        // OLDEST: the older mob survives, whichever of the two is handled as the new one
        VortexStackerApi.getEntityManager().handleEntitySpawn((LivingEntity) server.getEntityById(old));
        assertEquals(1, lines(" COW ").size());
        assertTrue(line(old).contains("stack_amount=2"));

        ((StackedEntityImpl) VortexStackerApi.getEntityManager().getStackedEntity((LivingEntity) server.getEntityById(old)))
                .setCustomLootTableId("zombie");
        assertTrue(line(old).contains("loot_table=zombie") && line(old).contains("stack_amount=2"), line(old));

        run("hand p1 NAME_TAG");
        ItemStack tag = Bukkit.getPlayer("p1").getInventory().getItemInMainHand();
        ItemMeta meta = tag.getItemMeta();
        meta.setDisplayName("Bessie");
        tag.setItemMeta(meta);
        run("interact p1 " + old);
        // After the player named the entity with the tag, removing the stack keeps that custom
        // name on it.
        VortexStackerApi.getEntityManager().removeStack((LivingEntity) server.getEntityById(old));
        assertTrue(line(old).contains("name=\"Bessie\""), line(old));
    }

    @Test
    void mergeMethodAndMaxStackSize() throws Exception {
        set("config.yml", MOBS + "Merge Method", "YOUNGEST");
        set("mobs.yml", "Mobs.COW.Max Stack Size", 3);
        start();
        int old = spawn("COW 0 64 0");
        run("tick 1");
        int young = spawn("COW 0 64 0");
        assertEquals("gone", line(old));
        // The first merge left the stack at 2, and the third cow fills it to the max of 3. The
        // fourth cow cannot join, so two cow entities remain.
        run("spawn COW 0 64 0", "spawn COW 0 64 0");
        assertTrue(line(young).contains("stack_amount=3"));
        assertEquals(2, lines(" COW ").size());

        set("config.yml", MOBS + "Instant Stacking", false);
        restart();
        // With instant stacking off, the two commands leave four cows for the task. Under the max
        // of 3, they end as one stack of 3 and one of 1.
        run("join p1 op", "cmd p1 vs spawn COW 2", "cmd p1 vs spawn COW 2", "tick 3");
        List<String> stacks = lines(" COW ");
        assertEquals(2, stacks.size());
        assertTrue(stacks.stream().anyMatch(l -> l.contains("stack_amount=3")));
        assertTrue(stacks.stream().anyMatch(l -> l.contains("stack_amount=1")));
    }

    @Test
    void deathLeavesTheRestAndDropsLootOfTheKilled() throws Exception {
        Files.createDirectories(dataFile("LootTables").toPath());
        // Writes a loot table that always drops exactly one leather and exactly 2 xp per cow
        // killed.
        Files.writeString(dataFile("LootTables/cow.yml").toPath(), "COW:\n  Loot:\n    leather:\n      Name: minecraft:leather\n"
                + "      Min: 1\n      Max: 1\n      Chance: 1.0\n  Exp Min: 2\n  Exp Max: 2\n");
        start();
        int one = cows(5, 0);
        // A plain kill takes one cow from the stack of 5. The output ends with its 2 xp, the stack
        // drops to x4 and one leather drops, tagged with a stack amount of 1.
        assertTrue(run("kill " + one).endsWith("xp: 2\n"));
        assertTrue(lines(" COW 0 64 0").get(0).contains("cow x4"));
        assertTrue(lines("DROPPED_ITEM").get(0).contains("item=LEATHERx1 pdc={vortexstacker:stack_amount=1}"));

        int all = cows(5, 40);
        // FALL kills the whole stack at once. The xp is 5 × 2 = 10, the only cow left is the x4
        // stack at x 0, and the five leathers come out as one item stack of 5.
        assertTrue(run("kill " + all + " FALL").endsWith("xp: 10\n"));
        assertEquals(1, lines(" COW ").size());
        assertTrue(lines("leather x5").get(0).contains("stack_amount=5"));
    }

    @Test
    void hitMarksThePlayerForALaterKill() throws Exception {
        set("config.yml", MOBS + "Insta Kill.Causes", List.of("PLAYER_KILL"));
        start();
        run("join p1");
        int untouched = cows(3, 0);
        int hit = cows(3, 20);
        // FALL is not a listed cause, so the untouched stack loses one cow and becomes x2. The
        // stack that p1 hit more than 100 ticks earlier still counts as a player kill and dies
        // whole.
        run("hit p1 " + hit, "tick 101", "kill " + untouched + " FALL", "kill " + hit + " FALL");
        assertEquals(1, lines(" COW ").size());
        assertTrue(lines(" COW ").get(0).contains("cow x2"));

        set("config.yml", MOBS + "Insta Kill.Player Kill If Damaged By Player", false);
        restart();
        run("join p1");
        int cow = cows(3, 0);
        // With that option off, the earlier hit no longer counts, so the fall kill takes only one
        // cow.
        run("hit p1 " + cow, "tick 101", "kill " + cow + " FALL");
        assertTrue(lines(" COW ").get(0).contains("cow x2"));
    }

    @Test
    void instaKillCausesWithPlayerKillAndNegation() throws Exception {
        set("config.yml", MOBS + "Insta Kill.Causes", List.of("!PLAYER_KILL"));
        start();
        run("join p1");
        int byPlayer = cows(3, 0);
        int other = cows(3, 20);
        // With the negated entry, the player's kill takes one cow and leaves x2, while the lava
        // kill removes the whole other stack.
        run("kill " + byPlayer + " p1", "kill " + other + " LAVA");
        assertEquals(1, lines(" COW ").size());
        assertTrue(lines(" COW ").get(0).contains("cow x2"));

        set("config.yml", MOBS + "Insta Kill.Causes", List.of("PLAYER_KILL"));
        // After the reload, a player kill is an insta-kill cause, so killing the surviving stack
        // by p1 removes all of it.
        run("cmd console vs reload", "kill " + id(lines(" COW ").get(0)) + " p1");
        assertEquals(0, lines(" COW ").size());
    }

    @Test
    void feedingAStackSplitsOneIntoLoveMode() throws Exception {
        set("config.yml", MOBS + "Breed Split.Nearby Limit.Max Entities", 2);
        set("config.yml", MOBS + "Breed Split.Cooldown Ticks", 1000);
        start();
        run("join p1", "hand p1 WHEAT 3");
        int cow = cows(5, 0);
        // Feeding one wheat splits one cow off the stack of 5. The split cow becomes its own
        // entity in love mode and is marked as a breed split product.
        run("tick 10", "interact p1 " + cow);
        assertTrue(line(cow).contains("cow x4"));
        String child = lines("breed_split_product").get(0);
        assertTrue(child.contains("stack_amount=1"));
        assertTrue(((Animals) server.getEntityById(id(child))).getLoveModeTicks() > 0);
        // after its love mode, and a reload (the task then looks at marked mobs again), it stays out until the cooldown ends
        run("tick 690", "cmd console vs reload", "tick 3");
        assertTrue(line(cow).contains("cow x4"));
        // The stack and the split cow are already 2 entities within range, which is the limit. The
        // feeding is refused and no wheat is used: 3 minus the one fed earlier leaves 2.
        assertTrue(run("interact p1 " + cow).contains("[to p1] There are already 2/2 entity.minecraft.cow within 8.0"));
        assertTrue(run("inv p1").contains("WHEATx2"));
        // The feeding was followed by 690 + 3 + 310 + 3 = 1006 ticks, which is past the 1000-tick
        // cooldown. The task can now merge the split cow back, giving x5.
        run("tick 310", "cmd console vs reload", "tick 3");
        assertTrue(line(cow).contains("cow x5"));
    }

    @Test
    void fullStackOnBreedCooldownCannotBeFed() throws Exception {
        set("config.yml", MOBS + "Breed Split.Track Stack Breed Cooldowns", true);
        start();
        run("join p1", "hand p1 WHEAT 5");
        int cow = cows(2, 0);
        run("tick 10");
        // Each round feeds one cow off the pair and lets it merge back. With stack cooldowns
        // tracked, two rounds leave the whole stack on breed cooldown.
        for (int i = 0; i < 2; i++) {
            // the fed cow merges back into the older one after its love mode (the task looks again after a reload)
            run("interact p1 " + cow, "tick 601", "cmd console vs reload", "tick 3");
            assertTrue(line(cow).contains("cow x2"));
        }
        assertTrue(run("interact p1 " + cow).contains("[to p1] This stack is still resting after breeding"));
    }

    @Test
    void grownBabyStackSplitsIntoAdultAndBabies() {
        start();
        // split-off babies keep the age last seen by the task: with this phase they are still babies after the split
        run("tick 1");
        for (int i = 0; i < 3; i++) {
            run("spawn COW 0 64 0 baby");
        }
        assertTrue(lines(" COW ").get(0).contains("stack_amount=3"));
        // Babies take 24000 ticks to grow up. After that the task splits one grown cow off as an
        // adult stack of 1, and the other two stay a baby stack of 2.
        run("tick 24002");
        List<String> cows = lines(" COW ");
        assertEquals(2, cows.size());
        assertTrue(cows.stream().anyMatch(l -> !l.contains("baby") && l.contains("stack_amount=1")));
        assertTrue(cows.stream().anyMatch(l -> l.contains("cow x2\" baby") && l.contains("stack_amount=2")));
    }

    @Test
    void spawnerMobsHaveNoAiAndEndermenStayPut() {
        start();
        // The enderman spawner item is placed and triggered, so the first enderman in the listing
        // comes from the spawner.
        run("join p1 op", "cmd console vs give p1 ENDERMAN 1", "place p1 5 64 5", "spawner 5 64 5");
        Entity farmed = server.getEntityById(id(lines(" ENDERMAN ").get(0)));
        Entity wild = server.getEntityById(spawn("ENDERMAN 30 64 30"));
        assertFalse(((Mob) farmed).isAware());
        assertTrue(((Mob) wild).isAware());
        for (Entity e : List.of(farmed, wild)) {
            // Each event must be cancelled exactly for the spawner mob. A wild enderman can still
            // teleport and change blocks.
            assertEquals(e == farmed, cancelled(new EntityTeleportEvent(e, e.getLocation(), e.getLocation().add(9, 0, 0))));
            assertEquals(e == farmed, cancelled(new EntityChangeBlockEvent(e, e.getLocation().getBlock(), Material.AIR)));
        }
    }
}
