/*
 * Runs the plugin's load, enable and disable phases and gives subclasses hook methods at fixed
 * points in each. onLoad runs the license check and then onPluginLoad. onEnable does its work only
 * when that check passed: it loads lang.yml, builds the dependency container from the scanned
 * package, and wires listeners, commands, API module fields and reload hooks before calling
 * onPluginEnable. The phases share the license flag, the database choice made during load, the
 * collected reload hooks and the API fields. onDisable calls onPluginDisable first and then tears
 * down metrics, holograms, GUIs, tasks, listeners and the container.
 */
package net.zenvanor.vortexstacker.core;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import net.zenvanor.vinject.annotation.component.Root;
import net.zenvanor.vinject.annotation.yaml.YamlConditional;
import net.zenvanor.vinject.di.ConfigurationContainer;
import net.zenvanor.vinject.di.DependencyContainer;
import net.zenvanor.vortexstacker.api.common.Module;
import net.zenvanor.vortexstacker.core.command.CommandHandler;
import net.zenvanor.vortexstacker.core.command.annotation.Command;
import net.zenvanor.vortexstacker.core.gui.Gui;
import net.zenvanor.vortexstacker.core.hooks.internal.ReloadHook;
import net.zenvanor.vortexstacker.core.text.hologram.HologramManager;
import net.zenvanor.vortexstacker.core.text.lang.Lang;
import net.zenvanor.vortexstacker.core.utils.PluginInitState;
import net.zenvanor.vortexstacker.core.vinject.annotation.Api;
import net.zenvanor.vortexstacker.core.vinject.annotation.RegisterListener;
import net.zenvanor.vortexstacker.core.vinject.annotation.RegisterReloadHook;

import org.bstats.bukkit.Metrics;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the plugin: license check and hooks on load; lang, components, listeners, the command, API fields
 * and bStats on enable; everything undone on disable.
 */
public abstract class VortexPlugin extends JavaPlugin {

    private static final String DATABASE_FILE = "database.db";

    private static VortexPlugin instance;

    /**
     * Moves through PRE_INIT, ON_LOAD, ON_ENABLE and ON_DISABLE, and onDisable reads it so its
     * teardown runs once.
     */
    private PluginInitState state = PluginInitState.NOT_INITIALIZED;
    /**
     * Stays false when verifyLicense throws, and then onEnable and onDisable do nothing beyond
     * disabling.
     */
    private boolean licensed;
    /**
     * Must be set before onEnable passes it to the container, which is why initDatabase belongs in
     * onPluginLoad.
     */
    private boolean databaseEnabled;
    private final List<ReloadHook> reloadHooks = new ArrayList<>();
    /**
     * Keeps each API field together with the module it held at enable time, so a field nulled
     * while its module was disabled can get its module back after a reload.
     */
    private final Map<Field, Module> apiModules = new LinkedHashMap<>();
    private Metrics metrics;

    public static VortexPlugin getInstance() {
        return instance;
    }

    @Override
    public final void onLoad() {
        instance = this;
        state = PluginInitState.PRE_INIT;
        try {
            // The default verifyLicense does nothing, so a subclass that doesn't override it is
            // always licensed.
            verifyLicense();
            licensed = true;
        } catch (Exception e) {
            getLogger().log(Level.SEVERE, "License verification failed, the plugin will not start: " + e.getMessage(), e);
            // Returning here skips onPluginLoad and leaves the state at PRE_INIT.
            return;
        }
        state = PluginInitState.ON_LOAD;
        onPluginLoad();
    }

    @Override
    public final void onEnable() {
        if (!licensed) {
            // The license check in onDisable keeps the teardown from running for a plugin that
            // never set anything up.
            setEnabled(false);
            return;
        }
        state = PluginInitState.ON_ENABLE;
        try {
            Lang.load(this);
            onPreComponentLoad();

            Root root = getClass().getAnnotation(Root.class);
            // The package named by @Root decides which classes the container scans; without it the
            // plugin class's own package is used.
            String rootPackage = root != null ? root.packageName() : getClass().getPackage().getName();
            DependencyContainer container = DependencyContainer.getInstance();
            // Null tells the container there is no database; otherwise it gets database.db in the
            // data folder.
            container.load(this, rootPackage, databaseEnabled ? new File(getDataFolder(), DATABASE_FILE) : null);

            // Each of these steps reads classes or instances the container has just built, so they
            // must follow load.
            registerListeners(container);
            registerCommands(container);
            collectApiModules(container);
            collectReloadHooks(container);

            onPluginEnable();
        } catch (Throwable e) {
            getLogger().log(Level.SEVERE, "Could not enable " + getName() + ", disabling it", e);
            setEnabled(false);
            return;
        }

        // Metrics start outside the try above, so a bStats failure only logs a warning and the
        // plugin stays enabled.
        Integer bstatsId = getBstatsPluginId();
        if (bstatsId != null) {
            try {
                metrics = new Metrics(this, bstatsId);
            } catch (Throwable e) {
                getLogger().log(Level.WARNING, "Could not start bStats metrics", e);
            }
        }
    }

    @Override
    public final void onDisable() {
        // The state check makes a second call return at once.
        if (!licensed || state == PluginInitState.ON_DISABLE) {
            return;
        }
        state = PluginInitState.ON_DISABLE;
        try {
            // The subclass hook runs first, while the container, listeners and tasks it may need
            // still exist.
            onPluginDisable();
        } catch (Throwable e) {
            getLogger().log(Level.SEVERE, "Error while disabling " + getName(), e);
        }
        if (metrics != null) {
            metrics.shutdown();
            metrics = null;
        }
        HologramManager.removeAll();
        Gui.closeAll();
        getServer().getScheduler().cancelTasks(this);
        HandlerList.unregisterAll(this);
        reloadHooks.clear();
        apiModules.clear();
        // The container goes last, after everything that may still use its instances has been
        // stopped.
        DependencyContainer.getInstance().shutdown();
    }

    /**
     * Throws when the plugin must not start.
     */
    protected void verifyLicense() throws IllegalStateException {
    }

    public void onPluginLoad() {
    }

    /**
     * Runs on enable after lang.yml is loaded and before any configuration or component is created.
     */
    public void onPreComponentLoad() {
    }

    protected void onPluginEnable() {
    }

    protected void onPluginDisable() {
    }

    protected @Nullable Integer getBstatsPluginId() {
        return null;
    }

    /**
     * Gives the repositories a SQLite database in the data folder. Call from {@link #onPluginLoad()}.
     */
    protected void initDatabase() {
        databaseEnabled = true;
    }

    /**
     * Reloads every YAML configuration and lang.yml, then runs the reload hooks.
     */
    public void runReloadHooks() {
        // Configurations and messages reload before the hooks run, so each hook reads the new
        // values.
        ConfigurationContainer.getInstance().reloadAll();
        Lang.reload();
        for (ReloadHook hook : reloadHooks) {
            try {
                hook.onReload();
            } catch (Throwable e) {
                getLogger().log(Level.SEVERE, "Reload hook " + hook.getClass().getName() + " failed", e);
            }
        }
        // Re-evaluates every API field, so a module turned off or on by the reload is nulled or
        // restored.
        applyApiModules();
    }

    private void registerListeners(DependencyContainer container) {
        for (Class<?> type : container.getScannedClasses()) {
            // Interfaces and abstract classes are skipped because the container has to instantiate
            // the type.
            if (!type.isAnnotationPresent(RegisterListener.class) || !isConcrete(type)) continue;
            if (!Listener.class.isAssignableFrom(type)) {
                getLogger().warning(type.getName() + " is marked @RegisterListener but is no Listener");
                continue;
            }
            YamlConditional condition = type.getAnnotation(YamlConditional.class);
            if (condition != null) {
                Object value = ConfigurationContainer.getInstance().getValue(condition.configuration(), condition.path());
                // The value is compared as text, so true or "TRUE" enables the listener, while a
                // missing value (read as "null") or any other text skips it.
                if (!Boolean.parseBoolean(String.valueOf(value))) continue;
            }
            Listener listener = (Listener) container.createInstance(type);
            getServer().getPluginManager().registerEvents(listener, this);
        }
    }

    private void registerCommands(DependencyContainer container) {
        for (Class<?> type : container.getScannedClasses()) {
            Command command = type.getAnnotation(Command.class);
            if (command == null || !isConcrete(type)) continue;
            // getCommand only finds commands declared in plugin.yml; any other command is logged
            // and skipped.
            PluginCommand pluginCommand = getCommand(command.value());
            if (pluginCommand == null) {
                getLogger().warning("Command /" + command.value() + " is missing from plugin.yml");
                continue;
            }
            // One handler is both the executor and the tab completer for the command.
            CommandHandler handler = new CommandHandler(this, container.createInstance(type));
            pluginCommand.setExecutor(handler);
            pluginCommand.setTabCompleter(handler);
        }
    }

    /**
     * A module field of an @Api class stays null while its module is disabled.
     */
    private void collectApiModules(DependencyContainer container) throws IllegalAccessException {
        for (Class<?> type : container.getScannedClasses()) {
            if (!type.isAnnotationPresent(Api.class)) continue;
            for (Field field : type.getDeclaredFields()) {
                // Only static fields whose declared type is a Module type are considered.
                if (!Modifier.isStatic(field.getModifiers()) || !Module.class.isAssignableFrom(field.getType())) continue;
                field.setAccessible(true);
                // The pattern test also skips fields that are still null, so only fields holding a
                // module at enable time are tracked.
                if (field.get(null) instanceof Module module) {
                    apiModules.put(field, module);
                }
            }
        }
        // Applied at once, so disabled modules already read as null when enabling finishes.
        applyApiModules();
    }

    private void applyApiModules() {
        apiModules.forEach((field, module) -> {
            try {
                field.set(null, module.isEnabled() ? module : null);
            } catch (IllegalAccessException e) {
                getLogger().log(Level.WARNING, "Cannot set " + field, e);
            }
        });
    }

    private void collectReloadHooks(DependencyContainer container) {
        reloadHooks.clear();
        for (Object managed : container.getInstances()) {
            // The contains check stops an instance the container lists twice from running twice
            // per reload.
            if (managed instanceof ReloadHook hook && !reloadHooks.contains(hook)) {
                reloadHooks.add(hook);
            }
        }
        // Hooks run in ascending priority, lowest first, and a hook without @RegisterReloadHook
        // counts as 10. List.sort is stable, so hooks with equal priority keep the container's
        // order.
        reloadHooks.sort(Comparator.comparingInt(hook -> {
            RegisterReloadHook annotation = hook.getClass().getAnnotation(RegisterReloadHook.class);
            return annotation == null ? 10 : annotation.priority();
        }));
    }

    private static boolean isConcrete(Class<?> type) {
        return !type.isInterface() && !Modifier.isAbstract(type.getModifiers());
    }
}
