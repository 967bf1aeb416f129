// Part of the stand-in Paper server for VortexStacker: the server itself, its console main and the test API.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A plain stand-in for a Paper 1.20.4 server: one world {@code world}, players who join by host action, one plugin
 * read from the {@code plugin.yml} on the classpath, and ticks that pass only when asked. Everything printed (action
 * results, messages to players and the console, log lines) goes to standard output and, while {@link #run} runs,
 * into the text it returns.
 */
public final class StandinServer implements Server {
    static final String MINECRAFT_VERSION = "1.20.4";

    private final File folder;
    private final Logger logger = Logger.getLogger("Server");
    private final StandinPluginManager pluginManager = new StandinPluginManager(this);
    private final StandinScheduler scheduler = new StandinScheduler(this);
    private final StandinConsole console = new StandinConsole(this);
    private final Map<String, StandinWorld> worlds = new LinkedHashMap<>();
    private final Map<Integer, StandinEntity> entitiesById = new LinkedHashMap<>();
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final Map<String, Object> permissionDefaults = new LinkedHashMap<>();
    private final HostActions actions = new HostActions(this);
    final Random random = new Random(0);
    private JavaPlugin plugin;
    private Map<String, Object> pluginYml = Map.of();
    private long currentTick;
    private int nextEntityId = 1;
    private StringBuilder capture;
    private String startupOutput = "";
    private OutputHandler logHandler;
    private Handler[] savedRootHandlers = new Handler[0];
    private boolean stopped;
    private JavaPlugin[] enabledFirst = new JavaPlugin[0];

    private StandinServer(File folder) {
        this.folder = folder.getAbsoluteFile();
    }

    // ---- console and test API

    /** Console start: the current directory is the server folder; host actions come from stdin, one a line. */
    public static void main(String[] args) throws IOException {
        StandinServer server = start(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.stopped && (line = in.readLine()) != null) {
            line = line.stripLeading().replace("\r", "");
            if (!line.isBlank() && !line.startsWith("#")) {
                server.run(line);
            }
        }
        server.stop();
        System.exit(0);
    }

    /**
     * Creates world {@code world}, writes {@code plugins/bStats/config.yml} (disabled), becomes Bukkit's server and
     * loads and enables the plugin named by plugin.yml on the classpath (none when there is no plugin.yml).
     */
    public static StandinServer start(File serverFolder) {
        return start(serverFolder, new JavaPlugin[0]);
    }

    /** As {@link #start(File)}, with other plugins (e.g. a test's) enabled first, as plugins that load before it. */
    public static StandinServer start(File serverFolder, JavaPlugin... enabledFirst) {
        StandinServer server = new StandinServer(serverFolder);
        server.enabledFirst = enabledFirst;
        server.boot();
        return server;
    }

    /**
     * Performs one host action and returns everything printed meanwhile (also echoed to stdout). Trailing spaces
     * are kept: {@code tab p1 vs } completes the first argument.
     */
    public synchronized String run(String action) {
        StringBuilder previous = capture;
        capture = new StringBuilder();
        try {
            actions.perform(action.stripLeading());
        } catch (Throwable t) {
            out("error: " + t);
            t.printStackTrace();
        }
        String printed = capture.toString();
        capture = previous;
        if (previous != null) {
            previous.append(printed);
        }
        return printed;
    }

    /** Disables the plugin, cancels every task, unregisters every listener and leaves Bukkit without a server. */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        if (plugin != null && plugin.isEnabled()) {
            disablePlugin(plugin);
        }
        scheduler.cancelAll();
        HandlerList.unregisterAll();
        for (StandinWorld world : worlds.values()) {
            try {
                world.saveBlocks(new File(folder, world.getName() + ".blocks").toPath());
            } catch (IOException e) {
                logger.log(Level.WARNING, "Could not save the blocks of " + world.getName(), e);
            }
        }
        if (Bukkit.getServer() == this) {
            Bukkit.setServer(null);
        }
        Logger root = Logger.getLogger("");
        root.removeHandler(logHandler);
        for (Handler handler : savedRootHandlers) {
            root.addHandler(handler);
        }
    }

    /** The plugin loaded from plugin.yml, or null. */
    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** What was printed while the server started (plugin load and enable). */
    public String getStartupOutput() {
        return startupOutput;
    }

    public File getFolder() {
        return folder;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** The live entity with this id, or null. */
    public Entity getEntityById(int id) {
        StandinEntity entity = entitiesById.get(id);
        return entity == null || !entity.isLive() ? null : entity.proxy;
    }

    /** Runs n ticks (scheduler tasks, merges, ageing). */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            for (StandinWorld world : worlds.values()) {
                world.tickStart();
            }
            scheduler.heartbeat(currentTick);
            for (StandinWorld world : worlds.values()) {
                world.tickEnd();
            }
        }
    }

    long getCurrentTick() {
        return currentTick;
    }

    // ---- output

    /** Prints one line to stdout and, during an action or the start, into the captured text. */
    synchronized void out(String line) {
        System.out.println(line);
        if (capture != null) {
            capture.append(line).append('\n');
        }
    }

    /** Log records print as {@code [<logger>] <message>}, warnings and errors marked; traces go to stderr. */
    private final class OutputHandler extends Handler {
        private final SimpleFormatter formatter = new SimpleFormatter();

        @Override
        public void publish(LogRecord record) {
            if (record == null || !isLoggable(record)) {
                return;
            }
            String name = record.getLoggerName();
            String prefix = name == null || name.isEmpty() ? "" : "[" + name + "] ";
            int level = record.getLevel().intValue();
            String marker = level >= Level.SEVERE.intValue() ? "ERROR: " : level >= Level.WARNING.intValue() ? "WARN: " : "";
            String message = formatter.formatMessage(record);
            if (message != null && name != null && message.startsWith("[" + name + "] ")) {
                message = message.substring(name.length() + 3);
            }
            out(prefix + marker + message);
            if (record.getThrown() != null) {
                out("  " + record.getThrown());
                record.getThrown().printStackTrace();
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }

    // ---- start

    private void boot() {
        Logger root = Logger.getLogger("");
        List<Handler> saved = new ArrayList<>();
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
            if (!(handler instanceof OutputHandler)) {
                saved.add(handler);
            }
        }
        savedRootHandlers = saved.toArray(new Handler[0]);
        logHandler = new OutputHandler();
        logHandler.setLevel(Level.INFO);
        root.addHandler(logHandler);
        capture = new StringBuilder();
        try {
            writeBstatsConfig();
            Bukkit.setServer(this);
            worlds.put("world", new StandinWorld(this, "world"));
            try {
                worlds.get("world").loadBlocks(new File(folder, "world.blocks").toPath());
            } catch (IOException e) {
                logger.log(Level.WARNING, "Could not read world.blocks", e);
            }
            for (JavaPlugin other : enabledFirst) {
                String name = other.getClass().getSimpleName();
                other.init(this, Map.of("name", name, "version", "1.0"), new File(folder, "plugins/" + name), classLoader());
                other.setEnabled(true);
            }
            loadPlugin();
        } finally {
            startupOutput = capture.toString();
            capture = null;
        }
    }

    private void writeBstatsConfig() {
        File bstats = new File(folder, "plugins/bStats/config.yml");
        bstats.getParentFile().mkdirs();
        try {
            Files.writeString(bstats.toPath(), "enabled: false\nserverUuid: " + UUID.nameUUIDFromBytes(folder.getPath().getBytes(StandardCharsets.UTF_8))
                    + "\nlogFailedRequests: false\nlogSentData: false\nlogResponseStatusText: false\n");
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not write " + bstats, e);
        }
    }

    private static ClassLoader classLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : StandinServer.class.getClassLoader();
    }

    @SuppressWarnings("unchecked")
    private void loadPlugin() {
        ClassLoader loader = classLoader();
        URL url = loader.getResource("plugin.yml");
        if (url == null) {
            out("no plugin.yml on the classpath: the server runs without a plugin");
            return;
        }
        try (InputStream in = url.openStream()) {
            Object loaded = new Yaml().load(in);
            pluginYml = loaded instanceof Map<?, ?> map ? (Map<String, Object>) map : Map.of();
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not read plugin.yml", e);
            return;
        }
        readPermissionDefaults();
        String name = String.valueOf(pluginYml.get("name"));
        String version = String.valueOf(pluginYml.get("version"));
        JavaPlugin instance;
        try {
            Class<?> mainClass = Class.forName(String.valueOf(pluginYml.get("main")), true, loader);
            instance = (JavaPlugin) mainClass.getDeclaredConstructor().newInstance();
            File dataFolder = new File(folder, "plugins/" + name);
            dataFolder.mkdirs();
            instance.init(this, pluginYml, dataFolder, loader);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Could not load plugin " + name, t);
            return;
        }
        plugin = instance;
        try {
            instance.getLogger().info("Loading " + name + " v" + version);
            instance.onLoad();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error initializing " + name + " v" + version, t);
        }
        instance.getLogger().info("Enabling " + name + " v" + version);
        try {
            instance.setEnabled(true);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + name + " v" + version + " (Is it up to date?)", t);
            disablePlugin(instance);
        }
    }

    @SuppressWarnings("unchecked")
    private void readPermissionDefaults() {
        if (pluginYml.get("permissions") instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object value = entry.getValue() instanceof Map<?, ?> settings ? ((Map<String, Object>) settings).get("default") : null;
                if (value != null) {
                    permissionDefaults.put(String.valueOf(entry.getKey()).toLowerCase(Locale.ROOT), value);
                }
            }
        }
    }

    /** plugin.yml's default for a permission: true, false, op or not op (unlisted: op only). */
    boolean permissionDefault(String permission, boolean op) {
        Object value = permissionDefaults.get(permission.toLowerCase(Locale.ROOT));
        String text = value == null ? "op" : String.valueOf(value).toLowerCase(Locale.ROOT);
        switch (text) {
            case "true":
                return true;
            case "not op":
            case "notop":
            case "!op":
                return !op;
            case "false":
                return false;
            default:
                return op;
        }
    }

    void disablePlugin(Plugin target) {
        if (target instanceof JavaPlugin javaPlugin && javaPlugin.isEnabled()) {
            javaPlugin.getLogger().info("Disabling " + javaPlugin.getName());
            try {
                javaPlugin.setEnabled(false);
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Error occurred while disabling " + javaPlugin.getName(), t);
            }
        }
        scheduler.cancelTasks(target);
        HandlerList.unregisterAll(target);
    }

    // ---- persistent data containers

    static PersistentDataContainer newContainer() {
        return new standin.api.StandinPersistentDataContainer();
    }

    static PersistentDataContainer copyContainer(PersistentDataContainer source) {
        PersistentDataContainer copy = newContainer();
        source.copyTo(copy, true);
        return copy;
    }

    // ---- entities

    StandinEntity createEntity(EntityType type, StandinWorld world, Location location) {
        int id = nextEntityId++;
        StandinEntity entity = new StandinEntity(this, id, entityUuid(id), type, world, location);
        entitiesById.put(id, entity);
        return entity;
    }

    int peekNextEntityId() {
        return nextEntityId;
    }

    private static UUID entityUuid(int id) {
        return new UUID(0x5374616e64696eL, id);
    }

    StandinEntity entity(int id) {
        return entitiesById.get(id);
    }

    StandinPlayer join(String name, boolean op) {
        StandinWorld world = worlds.get("world");
        StandinPlayer player = new StandinPlayer(this, nextEntityId++, name, world, new Location(world, 0, 64, 0));
        player.op = op;
        entitiesById.put(player.id, player);
        players.put(name.toLowerCase(Locale.ROOT), player);
        world.addSilently(player);
        return player;
    }

    StandinPlayer player(String name) {
        StandinPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.isLive() ? player : null;
    }

    /** The outcome of a death, for the action line. */
    record Death(boolean cancelled, List<ItemStack> drops, int exp) {
    }

    /**
     * The entity dies: EntityDeathEvent with its default drops and 1-3 experience, then (unless a Paper handler
     * cancelled it) the drops land as items, the experience as an orb, and the entity is removed.
     */
    Death die(StandinEntity entity) {
        entity.health = 0;
        List<ItemStack> drops = defaultDrops(entity.type);
        // Experience here is always 0 for an armor stand and 1 to 3 for every other entity, unlike
        // vanilla, where the amount depends on the mob: a zombie, for example, drops 5.
        int exp = entity.proxy instanceof org.bukkit.entity.ArmorStand ? 0 : 1 + random.nextInt(3);
        EntityDeathEvent event = new EntityDeathEvent((LivingEntity) entity.proxy, drops, exp);
        pluginManager.callEvent(event);
        if (event instanceof Cancellable cancellable && cancellable.isCancelled()) {
            entity.health = entity.maxHealth;
            return new Death(true, List.of(), 0);
        }
        Location at = entity.location();
        StandinWorld world = entity.world;
        List<ItemStack> landed = new ArrayList<>();
        for (ItemStack drop : new ArrayList<>(event.getDrops())) {
            if (!Texts.isEmpty(drop)) {
                world.dropItemNaturally(at, drop);
                landed.add(drop);
            }
        }
        int droppedExp = event.getDroppedExp();
        if (droppedExp > 0) {
            world.spawnOrb(at, droppedExp);
        }
        entity.markRemoved();
        return new Death(false, landed, droppedExp);
    }

    /**
     * Each listed type drops a fixed count of fixed items, and any other type drops nothing.
     * Vanilla rolls its loot tables instead: a cow, for example, drops 0 to 2 leather and 1 to 3
     * beef.
     */
    private static List<ItemStack> defaultDrops(EntityType type) {
        List<ItemStack> drops = new ArrayList<>();
        String[] table;
        switch (type.name()) {
            case "COW":
            case "MUSHROOM_COW":
                table = new String[] {"LEATHER:1", "BEEF:2"};
                break;
            case "PIG":
                table = new String[] {"PORKCHOP:2"};
                break;
            case "SHEEP":
                table = new String[] {"WHITE_WOOL:1", "MUTTON:1"};
                break;
            case "CHICKEN":
                table = new String[] {"FEATHER:1", "CHICKEN:1"};
                break;
            case "RABBIT":
                table = new String[] {"RABBIT_HIDE:1", "RABBIT:1"};
                break;
            case "ZOMBIE":
            case "HUSK":
            case "ZOMBIE_VILLAGER":
                table = new String[] {"ROTTEN_FLESH:1"};
                break;
            case "SKELETON":
            case "STRAY":
                table = new String[] {"BONE:1", "ARROW:1"};
                break;
            case "CREEPER":
                table = new String[] {"GUNPOWDER:1"};
                break;
            case "SPIDER":
            case "CAVE_SPIDER":
                table = new String[] {"STRING:1"};
                break;
            case "BLAZE":
                table = new String[] {"BLAZE_ROD:1"};
                break;
            case "ENDERMAN":
                table = new String[] {"ENDER_PEARL:1"};
                break;
            case "SLIME":
                table = new String[] {"SLIME_BALL:1"};
                break;
            case "IRON_GOLEM":
                table = new String[] {"IRON_INGOT:3"};
                break;
            default:
                table = new String[0];
        }
        for (String entry : table) {
            String[] parts = entry.split(":");
            Material material = Material.getMaterial(parts[0]);
            if (material != null) {
                drops.add(new ItemStack(material, Integer.parseInt(parts[1])));
            }
        }
        return drops;
    }

    // ---- inventories

    InventoryView openView(StandinPlayer player, Inventory inventory) {
        if (player.openView != null) {
            closeView(player, player.openView);
        }
        if (!(inventory instanceof StandinInventory top)) {
            throw new IllegalArgumentException("Not an inventory of this server: " + inventory);
        }
        StandinView view = new StandinView(top, player);
        player.openView = view;
        return view;
    }

    void closeView(StandinPlayer player, StandinView view) {
        pluginManager.callEvent(new InventoryCloseEvent(view));
        if (player.openView == view) {
            player.openView = null;
        }
        ItemStack cursor = player.cursor();
        if (!Texts.isEmpty(cursor)) {
            player.setCursor(null);
            for (ItemStack rest : player.inventory.addItem(cursor).values()) {
                player.world.dropItem(player.location(), rest);
            }
        }
    }

    // ---- chat and commands

    /** Fires AsyncPlayerChatEvent on this thread; prints the formatted line unless cancelled. True when sent. */
    boolean chat(StandinPlayer player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent((Player) player.proxy, message);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        out(String.format(event.getFormat(), player.name, event.getMessage()));
        return true;
    }

    public PluginCommand getPluginCommand(String name) {
        return plugin == null || name == null ? null : plugin.getCommand(name);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        // Only commands of the plugin loaded from plugin.yml are found, so built-in commands such
        // as help or version answer as unknown here, unlike on Paper.
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (!command.getPlugin().isEnabled()) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            logger.severe("Cannot execute command '" + label + "' in plugin " + command.getPlugin().getName() + " - plugin is disabled.");
            return false;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        CommandExecutor executor = command.getExecutor() != null ? command.getExecutor() : command.getPlugin();
        try {
            boolean ok = executor.onCommand(sender, command, label, args);
            if (!ok) {
                String usage = command.getUsage();
                if (usage != null && !usage.isEmpty()) {
                    for (String usageLine : usage.replace("<command>", label).split("\n")) {
                        sender.sendMessage(usageLine);
                    }
                }
            }
            return ok;
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin "
                    + command.getPlugin().getName(), t);
            return false;
        }
    }

    /** The completions of a partial command line (the label itself, or the command's TabCompleter). */
    List<String> tabComplete(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ", -1);
        String label = parts[0].toLowerCase(Locale.ROOT);
        List<String> result = new ArrayList<>();
        if (parts.length == 1) {
            for (String candidate : commandLabels()) {
                if (candidate.startsWith(label)) {
                    result.add(candidate);
                }
            }
            return result;
        }
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            return result;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        TabCompleter completer = command.getTabCompleter();
        if (completer == null && command.getExecutor() instanceof TabCompleter executorCompleter) {
            completer = executorCompleter;
        }
        List<String> completions = null;
        try {
            completions = completer == null ? null : completer.onTabComplete(sender, command, label, args);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception during tab completion for command '/" + line + "'", t);
            return result;
        }
        if (completions == null) {
            String last = args[args.length - 1].toLowerCase(Locale.ROOT);
            for (Player player : getOnlinePlayers()) {
                if (player.getName().toLowerCase(Locale.ROOT).startsWith(last)) {
                    result.add(player.getName());
                }
            }
            return result;
        }
        return completions;
    }

    @SuppressWarnings("unchecked")
    private List<String> commandLabels() {
        List<String> labels = new ArrayList<>();
        if (pluginYml.get("commands") instanceof Map<?, ?> commands) {
            for (Map.Entry<?, ?> entry : commands.entrySet()) {
                labels.add(String.valueOf(entry.getKey()));
                if (entry.getValue() instanceof Map<?, ?> settings && ((Map<String, Object>) settings).get("aliases") instanceof Collection<?> aliases) {
                    for (Object alias : aliases) {
                        labels.add(String.valueOf(alias));
                    }
                }
            }
        }
        return labels;
    }

    // ---- Server

    @Override
    public String getName() {
        return "Paper";
    }

    @Override
    public String getVersion() {
        return "git-Paper-standin (MC: " + MINECRAFT_VERSION + ")";
    }

    @Override
    public String getBukkitVersion() {
        return MINECRAFT_VERSION + "-R0.1-SNAPSHOT";
    }

    @Override
    public String getMinecraftVersion() {
        return MINECRAFT_VERSION;
    }

    @Override
    public boolean getOnlineMode() {
        // Always false in this stub, unlike Paper, which returns the online-mode setting of its
        // server properties (true by default).
        return false;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for (StandinPlayer player : players.values()) {
            if (player.isLive()) {
                online.add((Player) player.proxy);
            }
        }
        return online;
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        String prefix = name.toLowerCase(Locale.ROOT);
        // The first online player whose name starts with the prefix is returned, in join order.
        // Bukkit instead returns the player whose name is closest in length to the prefix.
        for (Player player : getOnlinePlayers()) {
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(prefix)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Player getPlayerExact(String name) {
        StandinPlayer player = player(name);
        return player == null ? null : (Player) player.proxy;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (StandinPlayer player : players.values()) {
            if (player.isLive() && player.uuid.equals(id)) {
                return (Player) player.proxy;
            }
        }
        return null;
    }

    @Override
    public Entity getEntity(UUID uuid) {
        for (StandinEntity entity : entitiesById.values()) {
            if (entity.isLive() && entity.uuid.equals(uuid)) {
                return entity.proxy;
            }
        }
        return null;
    }

    @Override
    public StandinPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandinScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public World getWorld(String name) {
        // Names are matched exactly here. Bukkit looks worlds up ignoring case, so
        // getWorld("World") finds world there but gives null in this stub.
        return worlds.get(name);
    }

    StandinWorld mainWorld() {
        return worlds.get("world");
    }

    @Override
    public File getWorldContainer() {
        return folder;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console.proxy;
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        if (!(recipe instanceof Keyed keyed)) {
            return false;
        }
        if (recipes.containsKey(keyed.getKey())) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + keyed.getKey());
        }
        recipes.put(keyed.getKey(), recipe);
        return true;
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    @Override
    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        // The owner is not kept in this stub. In Bukkit, getHolder() of the created inventory
        // returns it.
        return new StandinInventory(size, title, InventoryType.CHEST);
    }

    @Override
    public String toString() {
        return "StandinServer{" + folder + "}";
    }
}
