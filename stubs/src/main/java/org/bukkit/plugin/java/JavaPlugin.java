// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.plugin.PluginBase;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

public abstract class JavaPlugin extends PluginBase {
    private static final Map<Class<?>, JavaPlugin> PLUGINS = new ConcurrentHashMap<>();

    private boolean isEnabled;
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader classLoader;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    // Stand-in for the plugin loader's part: the stand-in server calls this once, before onLoad.
    public final void init(Server server, Map<String, Object> pluginYml, File dataFolder, ClassLoader loader) {
        this.server = server;
        this.description = new PluginDescriptionFile(pluginYml);
        this.dataFolder = dataFolder;
        this.classLoader = loader != null ? loader : getClass().getClassLoader();
        this.logger = new PluginLogger(this);
        this.isEnabled = false;
        commands.clear();
        for (Command command : PluginCommandYamlParser.parse(this)) {
            PluginCommand pluginCommand = (PluginCommand) command;
            commands.put(pluginCommand.getName().toLowerCase(Locale.ENGLISH), pluginCommand);
        }
        PLUGINS.put(getClass(), this);
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public final boolean isEnabled() {
        return isEnabled;
    }

    // Bukkit: protected; the stand-in server calls it. As in Bukkit, a change runs onEnable() or onDisable().
    public final void setEnabled(boolean enabled) {
        if (isEnabled != enabled) {
            isEnabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    public InputStream getResource(String filename) {
        if (filename == null) {
            throw new IllegalArgumentException("Filename cannot be null");
        }
        try {
            URL url = classLoader.getResource(filename);
            if (url == null) {
                return null;
            }
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    // Looks the command up by name or alias among the plugin.yml commands (Bukkit goes through the server's command map).
    public PluginCommand getCommand(String name) {
        String alias = name.toLowerCase(Locale.ENGLISH);
        int colon = alias.indexOf(':');
        if (colon >= 0 && alias.substring(0, colon).equals(getName().toLowerCase(Locale.ENGLISH))) {
            alias = alias.substring(colon + 1);
        }
        PluginCommand command = commands.get(alias);
        if (command != null) {
            return command;
        }
        for (PluginCommand candidate : commands.values()) {
            for (String candidateAlias : candidate.getAliases()) {
                if (candidateAlias.equalsIgnoreCase(alias)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public String toString() {
        return description.getFullName();
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("Null class cannot have a plugin");
        }
        if (!JavaPlugin.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException(clazz + " does not extend " + JavaPlugin.class);
        }
        // The plugin comes from the map that init fills: first by exact class, then as the first
        // registered instance of clazz. Bukkit instead reads the plugin from the plugin class
        // loader that loaded clazz, and throws IllegalArgumentException for a class no such loader
        // loaded.
        JavaPlugin plugin = PLUGINS.get(clazz);
        if (plugin == null) {
            for (JavaPlugin candidate : PLUGINS.values()) {
                if (clazz.isInstance(candidate)) {
                    plugin = candidate;
                    break;
                }
            }
        }
        if (plugin == null) {
            throw new IllegalStateException("Cannot get plugin for " + clazz + " from a static initializer");
        }
        return clazz.cast(plugin);
    }
}
