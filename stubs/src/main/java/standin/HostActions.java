// Part of the stand-in Paper server for VortexStacker: the host actions of the console and of tests.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Reads one host action (DESIGN.md, "Host actions") and performs it on the server, printing one short line of what
 * happened (state printers print their lines).
 */
final class HostActions {
    /**
     * Order matters to describe: for each key the first type here that the container reports
     * having is the one read, so STRING is tried before any number type; a key held as none of
     * these types prints as ?.
     */
    private static final PersistentDataType<?, ?>[] PDC_TYPES = {PersistentDataType.STRING, PersistentDataType.INTEGER,
        PersistentDataType.LONG, PersistentDataType.DOUBLE, PersistentDataType.BYTE, PersistentDataType.SHORT,
        PersistentDataType.FLOAT, PersistentDataType.BYTE_ARRAY, PersistentDataType.INTEGER_ARRAY, PersistentDataType.LONG_ARRAY};

    /**
     * Every lookup of players, entities and the world, and every printed line, goes through this
     * server.
     */
    private final StandinServer server;

    HostActions(StandinServer server) {
        this.server = server;
    }

    /** Wrong arguments: printed as {@code usage: <message>}. */
    private static final class Usage extends RuntimeException {
        Usage(String message) {
            super(message);
        }
    }

    private void out(String line) {
        server.out(line);
    }

    /**
     * Splits the line on runs of whitespace and picks the action by the lowercased first word, so
     * "JOIN alex" works like "join alex". A Usage thrown by any helper below ends the action and
     * is printed as usage text; other exceptions are not caught here. A blank line trims to "",
     * whose split gives one empty word, so it prints "unknown action: " with nothing after it.
     */
    void perform(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0].toLowerCase(Locale.ROOT)) {
                case "join" -> join(w);
                case "perm" -> perm(w);
                case "hand" -> hand(w);
                case "sneak" -> sneak(w);
                // Actions that take free text also get the untouched line, so rest can cut it with
                // its original spacing.
                case "cmd" -> cmd(w, line);
                case "tab" -> tab(w, line);
                case "chat" -> chat(w, line);
                case "spawn" -> spawn(w);
                case "drop" -> drop(w);
                case "orb" -> orb(w);
                case "setblock" -> setblock(w);
                case "place" -> place(w);
                case "use" -> use(w);
                case "break" -> breakBlock(w);
                case "interact" -> interact(w);
                case "hit" -> hit(w);
                case "kill" -> kill(w);
                case "pickup" -> pickup(w);
                case "spawner" -> spawner(w);
                case "click" -> click(w);
                case "tick" -> tick(w);
                case "entities" -> entities();
                case "inv" -> inv(w);
                case "gui" -> gui(w);
                case "block" -> block(w);
                case "stop" -> {
                    server.stop();
                    out("stopped");
                }
                default -> out("unknown action: " + w[0]);
            }
        } catch (Usage usage) {
            out("usage: " + usage.getMessage());
        }
    }

    // ---- argument helpers

    private static void need(String[] w, int count, String usage) {
        // The count includes the action word itself: join needs 2, so a bare "join" fails with its
        // usage text.
        if (w.length < count) {
            throw new Usage(usage);
        }
    }

    /** The text after the first {@code tokens} words, trailing spaces kept. */
    private static String rest(String line, int tokens) {
        // Skips leading whitespace, then each token and the single character after it; between
        // tokens, but not after the last, further whitespace is skipped too. For "cmd  alex  say
        // hi " with 2 tokens, i stops after "alex" plus one space, so the result is " say hi ":
        // the remaining separator and the trailing space survive. A line with fewer tokens than
        // asked gives an empty string.
        int i = 0;
        int n = line.length();
        while (i < n && Character.isWhitespace(line.charAt(i))) {
            i++;
        }
        for (int t = 0; t < tokens; t++) {
            while (i < n && !Character.isWhitespace(line.charAt(i))) {
                i++;
            }
            if (i < n) {
                i++;
            }
            if (t < tokens - 1) {
                while (i < n && Character.isWhitespace(line.charAt(i))) {
                    i++;
                }
            }
        }
        return i >= n ? "" : line.substring(i);
    }

    /**
     * Parse failures become Usage, so "1.5" or "x" prints "usage: not a whole number: ..." instead
     * of escaping perform.
     */
    private static int integer(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new Usage("not a whole number: " + text);
        }
    }

    /**
     * Accepts fractions such as 0.5; used for coordinates, positions and damage.
     */
    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Usage("not a number: " + text);
        }
    }

    /**
     * Names are matched uppercased, so "stone" finds STONE; an unknown name becomes a Usage rather
     * than a null result.
     */
    private static Material material(String text) {
        Material material = Material.getMaterial(text.toUpperCase(Locale.ROOT));
        if (material == null) {
            throw new Usage("unknown material " + text);
        }
        return material;
    }

    /**
     * valueOf throws on an unknown name; that is turned into a Usage so perform prints it.
     */
    private static EntityType entityType(String text) {
        try {
            return EntityType.valueOf(text.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new Usage("unknown entity type " + text);
        }
    }

    private StandinPlayer player(String name) {
        StandinPlayer player = server.player(name);
        if (player == null) {
            throw new Usage("no player " + name + " online");
        }
        return player;
    }

    /**
     * "console" in any case means the console sender and is checked before players, so a player
     * with that name can't be picked here.
     */
    private CommandSender sender(String name) {
        return name.equalsIgnoreCase("console") ? server.getConsoleSender() : (CommandSender) player(name).proxy;
    }

    /**
     * Takes "#12" or "12"; an id that is unknown or whose entity is no longer live fails the same
     * way, and "#x" fails as not a whole number.
     */
    private StandinEntity entity(String idText) {
        String digits = idText.startsWith("#") ? idText.substring(1) : idText;
        StandinEntity entity = server.entity(integer(digits));
        if (entity == null || !entity.isLive()) {
            throw new Usage("no entity #" + digits);
        }
        return entity;
    }

    private StandinWorld world() {
        return server.mainWorld();
    }

    /**
     * Entity positions take fractions; block positions below must be whole numbers.
     */
    private Location location(String x, String y, String z) {
        return new Location(world(), number(x), number(y), number(z));
    }

    private Block block(String x, String y, String z) {
        return world().getBlockAt(integer(x), integer(y), integer(z));
    }

    private static String at(Block block) {
        return block.getX() + " " + block.getY() + " " + block.getZ();
    }

    private static String at(StandinEntity entity) {
        return Texts.num(entity.x) + " " + Texts.num(entity.y) + " " + Texts.num(entity.z);
    }

    private static String label(StandinEntity entity) {
        return "#" + entity.id + " " + entity.type.name();
    }

    private static boolean creative(StandinPlayer player) {
        return player.gameMode == GameMode.CREATIVE;
    }

    /** Uses up one of a live stack (not in creative). */
    private static void useOne(StandinPlayer player, ItemStack stack) {
        if (!creative(player)) {
            stack.setAmount(stack.getAmount() - 1);
        }
    }

    /** The result of an entity's spawn: it is there, its event was cancelled, or a handler took it away. */
    private static String spawnOutcome(StandinEntity entity, String what) {
        // A live entity gives the caller's text; otherwise the spawnCancelled flag tells a
        // cancelled spawn event apart from an entity that a handler removed after it spawned.
        if (entity.isLive()) {
            return what;
        }
        return entity.spawnCancelled ? "spawn of " + label(entity) + " cancelled" : label(entity) + " merged away";
    }

    /** Entities added to the world since the given id (for actions whose handlers spawn things). */
    private String newEntitiesSince(int firstId) {
        // Only entities still live are listed, so one spawned and removed during the action is
        // absent. Callers read nextId() before acting, so any id at or above it was handed out
        // during the action.
        List<String> added = new ArrayList<>();
        for (StandinEntity entity : world().liveEntities()) {
            if (entity.id >= firstId) {
                added.add(label(entity));
            }
        }
        return added.isEmpty() ? "" : "; new: " + String.join(", ", added);
    }

    // ---- players

    private void join(String[] w) {
        // A player already online is reported, not joined twice. The join event is fired after
        // server.join, so handlers already find the player on the server; the third word turns on
        // op only if it is "op".
        need(w, 2, "join <player> [op]");
        if (server.player(w[1]) != null) {
            out(w[1] + " is already online");
            return;
        }
        boolean op = w.length > 2 && w[2].equalsIgnoreCase("op");
        StandinPlayer player = server.join(w[1], op);
        server.getPluginManager().callEvent(new PlayerJoinEvent((Player) player.proxy));
        out(w[1] + " joined as #" + player.id + " at " + at(player) + (op ? " (op)" : ""));
    }

    /**
     * "off" stores false rather than removing the entry; any other fourth word, or none, grants.
     * The key is lowercased, while the message echoes the permission as typed.
     */
    private void perm(String[] w) {
        need(w, 3, "perm <player> <permission> [off]");
        StandinPlayer player = player(w[1]);
        boolean grant = !(w.length > 3 && w[3].equalsIgnoreCase("off"));
        player.permissions.put(w[2].toLowerCase(Locale.ROOT), grant);
        out(player.name + (grant ? " was granted " : " lost ") + w[2]);
    }

    /**
     * An air material empties the hand. The amount defaults to 1, and the message reads the stack
     * back from the inventory rather than the one just built.
     */
    private void hand(String[] w) {
        need(w, 3, "hand <player> <MATERIAL> [amount]");
        StandinPlayer player = player(w[1]);
        Material material = material(w[2]);
        if (material.isAir()) {
            player.inventory.setItemInMainHand(null);
            out(player.name + " holds nothing");
            return;
        }
        int amount = w.length > 3 ? integer(w[3]) : 1;
        player.inventory.setItemInMainHand(new ItemStack(material, amount));
        out(player.name + " holds " + Texts.item(player.inventory.getItemInMainHand()));
    }

    /**
     * Any word other than "on" turns sneaking off.
     */
    private void sneak(String[] w) {
        need(w, 3, "sneak <player> on|off");
        StandinPlayer player = player(w[1]);
        player.sneaking = w[2].equalsIgnoreCase("on");
        out(player.name + (player.sneaking ? " is sneaking" : " stopped sneaking"));
    }

    /**
     * The command text is trimmed and passed on as typed, leading slash included; only the echoed
     * line drops one leading slash. A false result from dispatch is noted but not treated as an
     * error.
     */
    private void cmd(String[] w, String line) {
        need(w, 3, "cmd <player|console> <command line>");
        CommandSender sender = sender(w[1]);
        String commandLine = rest(line, 2).trim();
        boolean ok = server.dispatchCommand(sender, commandLine);
        out(sender.getName() + " ran /" + (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine)
                + (ok ? "" : " (returned false)"));
    }

    /**
     * The text is not trimmed, so a trailing space is kept: "tab alex vs " and "tab alex vs" send
     * different input to the completer.
     */
    private void tab(String[] w, String line) {
        need(w, 3, "tab <player|console> <partial command line>");
        CommandSender sender = sender(w[1]);
        List<String> completions = server.tabComplete(sender, rest(line, 2));
        out("completions: " + (completions.isEmpty() ? "(none)" : String.join(", ", completions)));
    }

    /**
     * Prints only when the chat is cancelled; a chat that goes through prints nothing here.
     */
    private void chat(String[] w, String line) {
        need(w, 3, "chat <player> <text>");
        StandinPlayer player = player(w[1]);
        if (!server.chat(player, rest(line, 2))) {
            out("chat of " + player.name + " cancelled");
        }
    }

    // ---- entities

    private void spawn(String[] w) {
        // Words after z may come in any order: "baby" sets the flag and every other word must name
        // a spawn reason, the last one winning, with NATURAL as default. Types without an entity
        // class, and players, are refused before anything spawns.
        need(w, 5, "spawn <ENTITY_TYPE> <x> <y> <z> [baby] [REASON]");
        EntityType type = entityType(w[1]);
        boolean baby = false;
        SpawnReason reason = SpawnReason.NATURAL;
        for (int i = 5; i < w.length; i++) {
            if (w[i].equalsIgnoreCase("baby")) {
                baby = true;
            } else {
                try {
                    reason = SpawnReason.valueOf(w[i].toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException e) {
                    throw new Usage("unknown spawn reason " + w[i]);
                }
            }
        }
        if (type.getEntityClass() == null || type == EntityType.PLAYER) {
            throw new Usage(type + " cannot be spawned");
        }
        Entity spawned = world().spawn(location(w[2], w[3], w[4]), type, reason, baby, null);
        StandinEntity entity = server.entity(spawned.getEntityId());
        out(spawnOutcome(entity, "spawned " + label(entity) + " at " + at(entity) + (baby ? " (baby)" : "")));
    }

    private void drop(String[] w) {
        // The amount comes before the coordinates; air is refused.
        need(w, 6, "drop <MATERIAL> <amount> <x> <y> <z>");
        Material material = material(w[1]);
        if (material.isAir()) {
            throw new Usage("cannot drop air");
        }
        Item item = world().dropItem(location(w[3], w[4], w[5]), new ItemStack(material, integer(w[2])));
        StandinEntity entity = server.entity(item.getEntityId());
        out(spawnOutcome(entity, "dropped #" + entity.id + " " + Texts.item(entity.itemStack) + " at " + at(entity)));
    }

    /**
     * The experience value comes first, then the position.
     */
    private void orb(String[] w) {
        need(w, 5, "orb <value> <x> <y> <z>");
        ExperienceOrb orb = world().spawnOrb(location(w[2], w[3], w[4]), integer(w[1]));
        StandinEntity entity = server.entity(orb.getEntityId());
        out(spawnOutcome(entity, "orb #" + entity.id + " xp=" + entity.experience + " at " + at(entity)));
    }

    /**
     * The interact event fires first; if it is not cancelled, a name tag is checked before
     * feeding, so a named tag held at an animal renames it. A tag without a display name falls
     * through to feeding and then to a plain interaction.
     */
    private void interact(String[] w) {
        need(w, 3, "interact <player> <id>");
        StandinPlayer player = player(w[1]);
        StandinEntity target = entity(w[2]);
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent((Player) player.proxy, target.proxy, EquipmentSlot.HAND);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            out("interaction of " + player.name + " with " + label(target) + " cancelled");
            return;
        }
        ItemStack held = player.inventory.getItemInMainHand();
        if (held.getType() == Material.NAME_TAG && target.proxy instanceof LivingEntity && !(target.proxy instanceof Player)) {
            ItemMeta meta = held.getItemMeta();
            if (meta != null && meta.hasDisplayName()) {
                target.customName = meta.displayName();
                useOne(player, held);
                out(player.name + " named " + label(target) + " \"" + target.plainCustomName() + "\"");
                return;
            }
        }
        // Feeding needs an animal of age exactly 0, so neither a baby (negative age, as entities()
        // shows) nor one with a positive age, not already in love mode, and an item BreedItems
        // accepts for its type; it then sets 600 ticks, 30 seconds at 20 ticks a second.
        if (target.proxy instanceof Animals && target.age == 0 && target.loveModeTicks <= 0
                && BreedItems.isBreedItem(target.type, held.getType())) {
            target.loveModeTicks = 600;
            useOne(player, held);
            out(player.name + " fed " + label(target) + " (love mode)");
            return;
        }
        out(player.name + " interacted with " + label(target));
    }

    /**
     * Damage defaults to 1. Handlers may change it, so everything after the event reads
     * event.getDamage() instead of the typed value. Non-living targets and players only record the
     * hit; mobs lose health, clamped at 0, and at 0 the server runs their death.
     */
    private void hit(String[] w) {
        need(w, 3, "hit <player> <id> [damage]");
        StandinPlayer player = player(w[1]);
        StandinEntity target = entity(w[2]);
        double damage = w.length > 3 ? number(w[3]) : 1;
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player.proxy, target.proxy, DamageCause.ENTITY_ATTACK, damage);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            out("hit on " + label(target) + " cancelled");
            return;
        }
        target.lastDamageCause = event;
        if (!(target.proxy instanceof LivingEntity) || target.proxy instanceof Player) {
            out(player.name + " hit " + label(target));
            return;
        }
        // The killer is recorded before the health check, so a killing blow credits this player.
        target.killer = (Player) player.proxy;
        target.killerTicks = 100;
        // E.g. health 10 and damage 4 leave 6, which is printed; damage 12 clamps to 0 and leads
        // to the death line.
        target.health = Math.max(0, target.health - event.getDamage());
        if (target.health > 0) {
            out(player.name + " hit " + label(target) + " for " + Texts.num(event.getDamage()) + " (health " + Texts.num(target.health) + ")");
            return;
        }
        out(player.name + " hit " + label(target) + " for " + Texts.num(event.getDamage()) + ": " + deathLine(target, server.die(target)));
    }

    /**
     * Formats the server's Death result: a cancelled death gets its own line, otherwise every drop
     * and the exp total are listed.
     */
    private static String deathLine(StandinEntity entity, StandinServer.Death death) {
        if (death.cancelled()) {
            return "death of " + label(entity) + " cancelled";
        }
        List<String> drops = new ArrayList<>();
        for (ItemStack drop : death.drops()) {
            drops.add(Texts.item(drop));
        }
        return "killed " + label(entity) + "; drops: " + (drops.isEmpty() ? "none" : String.join(", ", drops)) + "; xp: " + death.exp();
    }

    /**
     * With a third word, an online player of that name wins over a damage cause of the same
     * spelling; either way the recorded damage equals the current health. With no third word the
     * entity's existing damage cause and killer are left as they are.
     */
    private void kill(String[] w) {
        need(w, 2, "kill <id> [<player>|<DamageCause>]");
        StandinEntity target = entity(w[1]);
        if (!(target.proxy instanceof LivingEntity) || target.proxy instanceof Player) {
            throw new Usage(label(target) + " is not a mob");
        }
        if (w.length > 2) {
            StandinPlayer killer = server.player(w[2]);
            if (killer != null) {
                target.killer = (Player) killer.proxy;
                target.lastDamageCause = new EntityDamageByEntityEvent(killer.proxy, target.proxy, DamageCause.ENTITY_ATTACK, target.health);
            } else {
                try {
                    DamageCause cause = DamageCause.valueOf(w[2].toUpperCase(Locale.ROOT));
                    target.lastDamageCause = new EntityDamageEvent(target.proxy, cause, target.health);
                } catch (IllegalArgumentException e) {
                    throw new Usage("neither an online player nor a damage cause: " + w[2]);
                }
            }
        }
        out(deathLine(target, server.die(target)));
    }

    /**
     * The first word picks the picker: "hopper", then anything matching #?\d+ as an entity id,
     * else a player name, so a player whose name is all digits is read as an id.
     */
    private void pickup(String[] w) {
        need(w, 3, "pickup <player|id|hopper> <item-id>");
        StandinEntity itemEntity = entity(w[2]);
        if (!(itemEntity.proxy instanceof Item item)) {
            throw new Usage(label(itemEntity) + " is not an item");
        }
        if (w[1].equalsIgnoreCase("hopper")) {
            hopperPickup(itemEntity, item);
            return;
        }
        StandinEntity picker = w[1].matches("#?\\d+") ? entity(w[1]) : player(w[1]);
        if (!(picker.proxy instanceof LivingEntity living)) {
            throw new Usage(label(picker) + " cannot pick up items");
        }
        EntityPickupItemEvent event = new EntityPickupItemEvent(living, item);
        server.getPluginManager().callEvent(event);
        String who = picker instanceof StandinPlayer p ? p.name : label(picker);
        if (event.isCancelled()) {
            out("pickup of " + label(itemEntity) + " by " + who + " cancelled");
            return;
        }
        // A handler may remove the item entity while letting the event through, so liveness is
        // checked again before moving items.
        if (!itemEntity.isLive()) {
            out(label(itemEntity) + " was taken away during the pickup");
            return;
        }
        // A copy goes into the inventory, so the ground item keeps its own stack until it is
        // trimmed or removed below; leftovers are summed from the map addItem returns.
        ItemStack stack = itemEntity.itemStack.clone();
        int left = 0;
        if (picker instanceof StandinPlayer p) {
            for (ItemStack rest : p.inventory.addItem(stack).values()) {
                left += rest.getAmount();
            }
        } else if (picker.inventory() != null) {
            for (ItemStack rest : picker.inventory().addItem(stack).values()) {
                left += rest.getAmount();
            }
        } else {
            // A picker without an inventory takes the whole stack into its main hand, replacing
            // what it held, and left stays 0.
            picker.equipment.setItemInMainHand(stack);
        }
        String taken = stack.getType().name() + "x" + (stack.getAmount() - left);
        // Partial pickups leave the rest on the ground: if 3 did not fit, the item entity is set
        // to 3 and stays live.
        if (left > 0) {
            itemEntity.itemStack.setAmount(left);
            out(who + " picked up " + taken + " from " + label(itemEntity) + " (" + left + " left)");
        } else {
            itemEntity.markRemoved();
            out(who + " picked up " + taken + " (" + label(itemEntity) + ")");
        }
    }

    /**
     * Uses a new five-slot hopper inventory each call, not tied to any block, so the contents
     * printed are only what this pickup moved in. Cancellation and a handler removing the item are
     * reported just as for a player pickup.
     */
    private void hopperPickup(StandinEntity itemEntity, Item item) {
        StandinInventory hopper = new StandinInventory(5, null, InventoryType.HOPPER);
        InventoryPickupItemEvent event = new InventoryPickupItemEvent(hopper, item);
        server.getPluginManager().callEvent(event);
        String verdict;
        if (event.isCancelled()) {
            verdict = "hopper pickup of " + label(itemEntity) + " cancelled";
        } else if (!itemEntity.isLive()) {
            verdict = label(itemEntity) + " was taken away during the hopper pickup";
        } else {
            int left = 0;
            for (ItemStack rest : hopper.addItem(itemEntity.itemStack.clone()).values()) {
                left += rest.getAmount();
            }
            if (left > 0) {
                itemEntity.itemStack.setAmount(left);
            } else {
                itemEntity.markRemoved();
            }
            verdict = "hopper picked up " + label(itemEntity) + (left > 0 ? " (" + left + " left)" : "");
        }
        List<String> contents = new ArrayList<>();
        for (ItemStack stack : hopper.getContents()) {
            if (stack != null) {
                contents.add(Texts.item(stack));
            }
        }
        out(verdict + "; hopper holds: " + (contents.isEmpty() ? "nothing" : String.join(", ", contents)));
    }

    // ---- blocks

    private void setblock(String[] w) {
        // No event is fired. A spawner gets the fifth word's type, or PIG when there is none,
        // written straight into the world's spawner data.
        need(w, 5, "setblock <x> <y> <z> <MATERIAL> [ENTITY_TYPE]");
        Block block = block(w[1], w[2], w[3]);
        Material material = material(w[4]);
        block.setType(material);
        String extra = "";
        if (material == Material.SPAWNER) {
            StandinWorld.SpawnerData data = world().spawnerAt(block.getX(), block.getY(), block.getZ());
            data.type = w.length > 5 ? entityType(w[5]) : EntityType.PIG;
            extra = " (" + data.type + ")";
        }
        out("set " + at(block) + " to " + material + extra);
    }

    private static EntityType spawnerTypeOf(ItemStack item) {
        if (item.hasItemMeta() && item.getItemMeta() instanceof BlockStateMeta meta
                && meta.getBlockState() instanceof CreatureSpawner spawner && spawner.getSpawnedType() != null) {
            return spawner.getSpawnedType();
        }
        return null; // a plain spawner item places an empty spawner, as on 1.20.4
    }

    /**
     * Needs a placeable block in the main hand and air at the target. The block is set before the
     * event so handlers see it placed; the earlier type and a copy of any spawner data are kept so
     * a cancel, or canBuild false, can put them back. The item is used up only after the event
     * passes.
     */
    private void place(String[] w) {
        need(w, 5, "place <player> <x> <y> <z>");
        StandinPlayer player = player(w[1]);
        Block block = block(w[2], w[3], w[4]);
        ItemStack held = player.inventory.getItemInMainHand();
        if (Texts.isEmpty(held) || !held.getType().isBlock()) {
            out(player.name + " holds no block to place");
            return;
        }
        if (!block.getType().isAir()) {
            out("cannot place at " + at(block) + ": " + block.getType() + " is there");
            return;
        }
        BlockState replaced = block.getState();
        StandinWorld.SpawnerData replacedSpawner = world().spawnerAt(block.getX(), block.getY(), block.getZ());
        // A copy, since the world's own spawner data object would be changed by the placement
        // below.
        replacedSpawner = replacedSpawner == null ? null : replacedSpawner.copy();
        Material material = held.getType();
        block.setType(material);
        if (material == Material.SPAWNER) {
            // The placed spawner takes the mob stored in the item, or null for a plain spawner
            // item.
            world().spawnerAt(block.getX(), block.getY(), block.getZ()).type = spawnerTypeOf(held);
        }
        BlockPlaceEvent event = new BlockPlaceEvent(block, held, (Player) player.proxy, true);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || !event.canBuild()) {
            block.setType(replaced.getType());
            if (replacedSpawner != null) {
                world().spawnerAt(block.getX(), block.getY(), block.getZ()).copyFrom(replacedSpawner);
            }
            out("placing " + material + " at " + at(block) + " cancelled");
            return;
        }
        useOne(player, held);
        StandinWorld.SpawnerData spawner = world().spawnerAt(block.getX(), block.getY(), block.getZ());
        out(player.name + " placed " + block.getType() + " at " + at(block) + (spawner != null ? " (" + spawner.type + ")" : ""));
    }

    /** The mob a spawn egg stands for, or null. */
    private static EntityType eggType(Material material) {
        // E.g. ZOMBIE_SPAWN_EGG gives ZOMBIE. Two eggs are named differently from their entity
        // type constants and are mapped first; names that match no entity type give null.
        String name = material.name();
        if (!name.endsWith("_SPAWN_EGG")) {
            return null;
        }
        String mob = name.substring(0, name.length() - "_SPAWN_EGG".length());
        mob = switch (mob) {
            case "MOOSHROOM" -> "MUSHROOM_COW";
            case "SNOW_GOLEM" -> "SNOWMAN";
            default -> mob;
        };
        try {
            return EntityType.valueOf(mob);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Fires a right-click-block interaction with the held item, or null for an empty hand. If it
     * is not cancelled, a spawn egg on a spawner sets that spawner's mob, a spawn egg elsewhere
     * spawns its mob one block above with reason SPAWNER_EGG, and anything else just reports the
     * use.
     */
    private void use(String[] w) {
        need(w, 5, "use <player> <x> <y> <z>");
        StandinPlayer player = player(w[1]);
        Block block = block(w[2], w[3], w[4]);
        ItemStack held = player.inventory.getItemInMainHand();
        ItemStack item = Texts.isEmpty(held) ? null : held;
        PlayerInteractEvent event = new PlayerInteractEvent((Player) player.proxy, Action.RIGHT_CLICK_BLOCK, item, block);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            out("use of " + block.getType() + " at " + at(block) + " by " + player.name + " cancelled");
            return;
        }
        EntityType egg = item == null ? null : eggType(item.getType());
        if (egg != null && block.getType() == Material.SPAWNER) {
            world().spawnerAt(block.getX(), block.getY(), block.getZ()).type = egg;
            useOne(player, held);
            out(player.name + " set the spawner at " + at(block) + " to " + egg);
            return;
        }
        if (egg != null) {
            int firstId = nextId();
            Entity spawned = world().spawn(new Location(world(), block.getX(), block.getY() + 1, block.getZ()), egg,
                    SpawnReason.SPAWNER_EGG, false, null);
            useOne(player, held);
            StandinEntity entity = server.entity(spawned.getEntityId());
            // firstId + 1 leaves out the egg's own entity, which takes the peeked id, so only
            // extra entities spawned by handlers are listed.
            out(spawnOutcome(entity, player.name + " spawned " + label(entity) + " with an egg") + newEntitiesSince(firstId + 1));
            return;
        }
        out(player.name + " used " + block.getType() + " at " + at(block) + " with " + (item == null ? "an empty hand" : Texts.item(item)));
    }

    /**
     * Peeks at the id the next entity will get without using it up.
     */
    private int nextId() {
        return server.peekNextEntityId();
    }

    /**
     * The next id is read before the event so entities spawned by handlers are listed even when
     * the break is cancelled.
     */
    private void breakBlock(String[] w) {
        need(w, 5, "break <player> <x> <y> <z>");
        StandinPlayer player = player(w[1]);
        Block block = block(w[2], w[3], w[4]);
        Material type = block.getType();
        if (type.isAir()) {
            out("nothing to break at " + at(block));
            return;
        }
        int firstId = nextId();
        BlockBreakEvent event = new BlockBreakEvent(block, (Player) player.proxy);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            out("breaking " + type + " at " + at(block) + " cancelled" + newEntitiesSince(firstId));
            return;
        }
        block.setType(Material.AIR);
        Location at = block.getLocation();
        // A block item drops only for non-spawner blocks that exist as items, when the event keeps
        // drops on and the player is not in creative; experience drops whenever the event sets it
        // above 0.
        if (type != Material.SPAWNER && type.isItem() && event.isDropItems() && !creative(player)) {
            world().dropItemNaturally(at, new ItemStack(type));
        }
        if (event.getExpToDrop() > 0) {
            world().spawnOrb(at, event.getExpToDrop());
        }
        out(player.name + " broke " + type + " at " + at(block) + newEntitiesSince(firstId));
    }

    /**
     * The entity is created outside the world first so the spawner event can be cancelled before
     * it appears; a cancel marks it removed. Otherwise it is added with reason SPAWNER, which may
     * still cancel or merge it away, and that case is reported through spawnOutcome.
     */
    private void spawner(String[] w) {
        need(w, 4, "spawner <x> <y> <z>");
        Block block = block(w[1], w[2], w[3]);
        StandinWorld.SpawnerData data = world().spawnerAt(block.getX(), block.getY(), block.getZ());
        if (block.getType() != Material.SPAWNER || data == null) {
            out("no spawner at " + at(block));
            return;
        }
        CreatureSpawner state = (CreatureSpawner) block.getState();
        StandinEntity entity = server.createEntity(data.type, world(), new Location(world(), block.getX(), block.getY() + 1, block.getZ()));
        SpawnerSpawnEvent event = new SpawnerSpawnEvent(entity.proxy, state);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            entity.removed = true;
            out("spawner at " + at(block) + " spawn cancelled" + newEntitiesSince(entity.id + 1));
            return;
        }
        world().add(entity, SpawnReason.SPAWNER);
        String outcome = entity.isLive() ? "spawner at " + at(block) + " spawned " + label(entity)
                : "spawner at " + at(block) + ": " + spawnOutcome(entity, "");
        // entity.id + 1 lists only extras spawned by handlers, not the spawned entity itself.
        out(outcome + newEntitiesSince(entity.id + 1));
    }

    /**
     * Spawner blocks add their spawn type, count, nearby limit and range.
     */
    private void block(String[] w) {
        need(w, 4, "block <x> <y> <z>");
        Block block = block(w[1], w[2], w[3]);
        String line = "block " + at(block) + ": " + block.getType();
        if (block.getState() instanceof CreatureSpawner spawner) {
            line += " spawns=" + spawner.getSpawnedType() + " count=" + spawner.getSpawnCount()
                    + " max-nearby=" + spawner.getMaxNearbyEntities() + " range=" + spawner.getSpawnRange();
        }
        out(line);
    }

    // ---- inventories

    private void click(String[] w) {
        // Slots are raw view slots, 0 to countSlots() - 1; the click kind defaults to left.
        need(w, 3, "click <player> <slot> [left|right|shift]");
        StandinPlayer player = player(w[1]);
        StandinView view = player.openView;
        if (view == null) {
            out(player.name + " has no inventory open");
            return;
        }
        int raw = integer(w[2]);
        if (raw < 0 || raw >= view.countSlots()) {
            throw new Usage("slot " + raw + " is outside the view (0-" + (view.countSlots() - 1) + ")");
        }
        String kind = w.length > 3 ? w[3].toLowerCase(Locale.ROOT) : "left";
        ClickType click = switch (kind) {
            case "right" -> ClickType.RIGHT;
            case "shift" -> ClickType.SHIFT_LEFT;
            case "left" -> ClickType.LEFT;
            default -> throw new Usage("click <player> <slot> [left|right|shift]");
        };
        InventoryClickEvent event = new InventoryClickEvent(view, view.getSlotType(raw), raw, click);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            out("click of " + player.name + " on slot " + raw + " cancelled");
            return;
        }
        // Applied only if the same view is still open, since a handler may close or replace it
        // during the event.
        if (player.openView == view) {
            applyClick(player, view, raw, click);
        }
        ItemStack after = player.cursor();
        out(player.name + " clicked slot " + raw + " (" + kind + ")" + (Texts.isEmpty(after) ? "" : "; cursor: " + Texts.item(after)));
    }

    /** Vanilla's plain pick-up / put-down with the cursor, or a shift-move to the other inventory. */
    private static void applyClick(StandinPlayer player, StandinView view, int raw, ClickType click) {
        // Shift-left moves the slot's stack into the view's other inventory, leaving what does not
        // fit. Without a cursor, left takes the whole stack and right takes half rounded up: 5
        // gives 3 to the cursor and leaves 2, and 1 takes the last one. With a cursor, an empty
        // slot gets one (right) or all (left), a similar stack is filled up to its max size, and a
        // different stack is swapped with the cursor.
        ItemStack current = view.getItem(raw);
        ItemStack cursor = Texts.isEmpty(player.cursor()) ? null : player.cursor();
        if (click == ClickType.SHIFT_LEFT) {
            if (current == null) {
                return;
            }
            // The other side is chosen by whether the clicked slot belongs to the top inventory.
            Inventory other = view.getInventory(raw) == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
            int left = 0;
            for (ItemStack rest : other.addItem(current.clone()).values()) {
                left += rest.getAmount();
            }
            if (left > 0) {
                current.setAmount(left);
            } else {
                view.setItem(raw, null);
            }
            return;
        }
        boolean right = click == ClickType.RIGHT;
        if (cursor == null) {
            if (current == null) {
                return;
            }
            if (right) {
                int take = (current.getAmount() + 1) / 2;
                ItemStack picked = current.clone();
                picked.setAmount(take);
                current.setAmount(current.getAmount() - take);
                view.setItem(raw, Texts.isEmpty(current) ? null : current);
                player.setCursor(picked);
            } else {
                player.setCursor(current.clone());
                view.setItem(raw, null);
            }
            return;
        }
        if (current == null) {
            ItemStack placed = cursor.clone();
            if (right) {
                placed.setAmount(1);
                cursor.setAmount(cursor.getAmount() - 1);
            } else {
                cursor.setAmount(0);
            }
            view.setItem(raw, placed);
            player.setCursor(Texts.isEmpty(cursor) ? null : cursor);
            return;
        }
        if (current.isSimilar(cursor)) {
            // E.g. 60 in the slot with max 64 and a cursor of 10: room is 4, a left click moves 4
            // and leaves 6 on the cursor, a right click moves 1.
            int room = Math.max(0, current.getMaxStackSize() - current.getAmount());
            int moved = Math.min(room, right ? 1 : cursor.getAmount());
            current.setAmount(current.getAmount() + moved);
            cursor.setAmount(cursor.getAmount() - moved);
            player.setCursor(Texts.isEmpty(cursor) ? null : cursor);
            return;
        }
        view.setItem(raw, cursor);
        player.setCursor(current.clone());
    }

    /**
     * Lists every occupied slot of the player's inventory by index, then the cursor if it holds
     * anything.
     */
    private void inv(String[] w) {
        need(w, 2, "inv <player>");
        StandinPlayer player = player(w[1]);
        out("inventory of " + player.name + " (held slot " + player.inventory.getHeldItemSlot() + ")");
        printSlots(player.inventory);
        if (!Texts.isEmpty(player.cursor())) {
            out("cursor: " + Texts.itemWithName(player.cursor()));
        }
    }

    /**
     * Prints the open view's title as plain text, then its top inventory with lore.
     */
    private void gui(String[] w) {
        need(w, 2, "gui <player>");
        StandinPlayer player = player(w[1]);
        if (player.openView == null) {
            out(player.name + " has no inventory open");
            return;
        }
        out(Texts.plain(player.openView.title()));
        printSlots(player.openView.top(), true);
    }

    private void printSlots(StandinInventory inventory) {
        printSlots(inventory, false);
    }

    /** With {@code lore}, an item's non-blank lore lines follow its name: {@code lore: line | line}. */
    private void printSlots(StandinInventory inventory, boolean lore) {
        // Empty slots are skipped; lore lines are turned to plain text and blank ones dropped.
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack != null) {
                List<String> lines = new ArrayList<>();
                if (lore && stack.hasItemMeta() && stack.getItemMeta().lore() != null) {
                    stack.getItemMeta().lore().stream().map(Texts::plain).filter(l -> !l.isBlank()).forEach(lines::add);
                }
                out(slot + ": " + Texts.itemWithName(stack) + (lines.isEmpty() ? "" : " lore: " + String.join(" | ", lines)));
            }
        }
    }

    // ---- ticks and state

    private void tick(String[] w) {
        // Ticks once with no argument; the printed count is the server's current tick after the
        // run.
        int n = w.length > 1 ? integer(w[1]) : 1;
        server.tick(n);
        out("ticked " + n + " (tick " + server.getCurrentTick() + ")");
    }

    /**
     * One line per live entity: id, type and position, then only the extras that apply, such as
     * player name, custom name, item, experience, baby and persistent data.
     */
    private void entities() {
        List<StandinEntity> live = world().liveEntities();
        if (live.isEmpty()) {
            out("no entities");
            return;
        }
        for (StandinEntity entity : live) {
            StringBuilder line = new StringBuilder("#" + entity.id + " " + entity.type.name() + " " + at(entity));
            if (entity instanceof StandinPlayer player) {
                line.append(" player=").append(player.name);
            }
            if (entity.customName != null) {
                line.append(" name=\"").append(entity.plainCustomName()).append('"');
            }
            if (entity.proxy instanceof Item) {
                line.append(" item=").append(Texts.item(entity.itemStack));
            }
            if (entity.proxy instanceof ExperienceOrb) {
                line.append(" xp=").append(entity.experience);
            }
            // Baby means an Ageable with negative age.
            if (entity.proxy instanceof org.bukkit.entity.Ageable && entity.age < 0) {
                line.append(" baby");
            }
            String pdc = describe(entity.container);
            if (!pdc.isEmpty()) {
                line.append(" pdc={").append(pdc).append('}');
            }
            out(line.toString());
        }
    }

    /** {@code key=value,...} sorted by key; each value read with the first data type the container has it as. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String describe(PersistentDataContainer container) {
        // The TreeMap sorts by the key's string form, so output order does not depend on the
        // container's order: INTEGER keys b:n=2 and a:m=1 print as a:m=1,b:n=2. Arrays are printed
        // element by element rather than as object references.
        Map<String, String> values = new TreeMap<>();
        for (NamespacedKey key : container.getKeys()) {
            String value = "?";
            for (PersistentDataType type : PDC_TYPES) {
                if (container.has(key, type)) {
                    Object raw = container.get(key, type);
                    if (raw instanceof byte[] bytes) {
                        value = java.util.Arrays.toString(bytes);
                    } else if (raw instanceof int[] ints) {
                        value = java.util.Arrays.toString(ints);
                    } else if (raw instanceof long[] longs) {
                        value = java.util.Arrays.toString(longs);
                    } else {
                        value = String.valueOf(raw);
                    }
                    break;
                }
            }
            values.put(key.toString(), value);
        }
        StringBuilder sb = new StringBuilder();
        // The first entry goes into an empty builder and gets no comma; each later one is preceded
        // by one.
        values.forEach((key, value) -> sb.append(sb.length() == 0 ? "" : ",").append(key).append('=').append(value));
        return sb.toString();
    }
}
