// Stand-in for the net.zenvanor.vinject library: the container of YAML configurations (@YamlConfiguration, @YamlDirectory).
package net.zenvanor.vinject.di;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import net.zenvanor.vinject.annotation.lifecycle.OnLoad;
import net.zenvanor.vinject.annotation.yaml.Comment;
import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlCollection;
import net.zenvanor.vinject.annotation.yaml.YamlConfiguration;
import net.zenvanor.vinject.annotation.yaml.YamlDirectory;
import net.zenvanor.vinject.util.Reflect;
import net.zenvanor.vinject.yaml.YamlCodec;
import net.zenvanor.vinject.yaml.YamlFiles;

/**
 * Binds configuration classes to files in the plugin's data folder.
 * A {@code @YamlConfiguration(file)} class binds each {@code @Key} field to its dotted path; several classes may share
 * a file. A key missing from the file is written with the field's current (initial) value and its {@code @Comment}
 * lines above it. A {@code @YamlDirectory(dir, target)} class gets, in its {@code @YamlCollection} list, one target
 * item per root key of every {@code .yml} file under {@code dir}; the root key goes to the item's {@code @YamlId}.
 */
public final class ConfigurationContainer {

    private static ConfigurationContainer instance;

    private final Map<Class<?>, Object> configs = new LinkedHashMap<>();
    private File dataFolder = new File(".");
    private Logger logger = Logger.getLogger("vinject");

    private ConfigurationContainer() {
    }

    public static synchronized ConfigurationContainer getInstance() {
        if (instance == null) instance = new ConfigurationContainer();
        return instance;
    }

    static synchronized void reset() {
        instance = null;
    }

    void setup(File dataFolder, Logger logger) {
        this.dataFolder = dataFolder;
        this.logger = logger;
    }

    static boolean isConfiguration(Class<?> type) {
        return type.isAnnotationPresent(YamlConfiguration.class) || type.isAnnotationPresent(YamlDirectory.class);
    }

    /** Registers a configuration instance and fills it from its file(s); @OnLoad runs later (see {@link #runOnLoad}). */
    synchronized void register(Object config) {
        configs.put(config.getClass(), config);
        load(config);
    }

    void runOnLoad(Object config) {
        for (Method method : Reflect.methods(config.getClass(), OnLoad.class)) {
            Reflect.invoke(method, config);
        }
    }

    /** Writes the current field values of the registered instance to its file (or each item to its own file). */
    public synchronized void saveConfig(Class<?> type) {
        Object config = require(type);
        YamlDirectory directory = type.getAnnotation(YamlDirectory.class);
        if (directory != null) {
            for (Object item : collection(config)) {
                saveItemObject(item);
            }
            return;
        }
        File file = file(type);
        Map<String, Object> tree = YamlFiles.read(file);
        for (Field field : YamlCodec.keyFields(type)) {
            YamlFiles.set(tree, field.getAnnotation(Key.class).value(), YamlCodec.toYaml(Reflect.get(field, config)));
        }
        YamlFiles.write(file, tree, comments(file));
    }

    /** Refills the registered instance from its file(s), then runs its @OnLoad methods. */
    public void reloadConfig(Class<?> type) {
        Object config;
        synchronized (this) {
            config = require(type);
            load(config);
        }
        runOnLoad(config);
    }

    /** Reloads every registered configuration, in registration order. */
    public void reloadAll() {
        List<Class<?>> types;
        synchronized (this) {
            types = new ArrayList<>(configs.keySet());
        }
        for (Class<?> type : types) {
            reloadConfig(type);
        }
    }

    /**
     * Writes one item of a {@code @YamlDirectory} target back to {@code <dir>/<id lower case>.yml} under the root key
     * {@code <id upper case>} (the file is created when missing; its other root keys are kept).
     */
    public synchronized void saveItemObject(Object item) {
        for (Class<?> type : configs.keySet()) {
            YamlDirectory directory = type.getAnnotation(YamlDirectory.class);
            if (directory == null || !directory.target().isInstance(item)) continue;
            Field idField = YamlCodec.idField(item.getClass());
            Object id = idField == null ? null : Reflect.get(idField, item);
            if (id == null) throw new IllegalArgumentException("No @YamlId value on " + item);
            String name = id.toString();
            File file = new File(new File(dataFolder, directory.dir()), name.toLowerCase(Locale.ROOT) + ".yml");
            Map<String, Object> tree = YamlFiles.read(file);
            tree.keySet().removeIf(key -> key.equalsIgnoreCase(name));
            tree.put(name.toUpperCase(Locale.ROOT), YamlCodec.writeItem(item));
            YamlFiles.write(file, tree, Map.of());
            return;
        }
        throw new IllegalArgumentException("No configuration holds " + item);
    }

    /** The current value of the field bound to {@code yamlPath} in the registered instance of {@code type}, or null. */
    public synchronized Object getValue(Class<?> type, String yamlPath) {
        Object config = require(type);
        for (Field field : YamlCodec.keyFields(type)) {
            if (field.getAnnotation(Key.class).value().equals(yamlPath)) return Reflect.get(field, config);
        }
        return null;
    }

    private Object require(Class<?> type) {
        Object config = configs.get(type);
        if (config == null) throw new IllegalArgumentException(type.getName() + " is not a loaded configuration");
        return config;
    }

    private void load(Object config) {
        Class<?> type = config.getClass();
        YamlDirectory directory = type.getAnnotation(YamlDirectory.class);
        if (directory != null) {
            loadDirectory(config, directory);
            return;
        }
        File file = file(type);
        Map<String, Object> tree = YamlFiles.read(file);
        boolean changed = !file.exists();
        for (Field field : YamlCodec.keyFields(type)) {
            String path = field.getAnnotation(Key.class).value();
            Object raw = YamlFiles.get(tree, path);
            if (raw == YamlFiles.MISSING) {
                Object value = YamlCodec.toYaml(Reflect.get(field, config));
                if (value != null) {
                    YamlFiles.set(tree, path, value);
                    changed = true;
                }
                continue;
            }
            try {
                Reflect.set(field, config, YamlCodec.fromYaml(raw, field.getGenericType()));
            } catch (RuntimeException e) {
                logger.warning("[vinject] " + file.getName() + ": '" + path + "' is invalid (" + e.getMessage()
                        + "); keeping " + Reflect.get(field, config));
            }
        }
        if (changed) YamlFiles.write(file, tree, comments(file));
    }

    private void loadDirectory(Object config, YamlDirectory directory) {
        File folder = new File(dataFolder, directory.dir());
        folder.mkdirs();
        List<File> files = new ArrayList<>();
        collectFiles(folder, files);
        List<Object> items = new ArrayList<>();
        for (File file : files) {
            try {
                for (Map.Entry<String, Object> entry : YamlFiles.read(file).entrySet()) {
                    if (entry.getValue() instanceof Map<?, ?> section) {
                        items.add(YamlCodec.readItem(directory.target(), section, entry.getKey()));
                    }
                }
            } catch (RuntimeException e) {
                logger.warning("[vinject] Skipping " + file + ": " + e.getMessage());
            }
        }
        for (Field field : Reflect.fields(config.getClass(), YamlCollection.class, false)) {
            Object current = Reflect.get(field, config);
            if (current instanceof Collection<?>) {
                try {
                    @SuppressWarnings("unchecked")
                    Collection<Object> collection = (Collection<Object>) current;
                    collection.clear();
                    collection.addAll(items);
                    continue;
                } catch (UnsupportedOperationException ignored) {
                    // an immutable collection is replaced below
                }
            }
            Reflect.set(field, config, new ArrayList<>(items));
        }
    }

    private static void collectFiles(File folder, List<File> into) {
        File[] children = folder.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, into);
            } else if (child.getName().endsWith(".yml") || child.getName().endsWith(".yaml")) {
                into.add(child);
            }
        }
    }

    private Collection<?> collection(Object config) {
        List<Object> items = new ArrayList<>();
        for (Field field : Reflect.fields(config.getClass(), YamlCollection.class, false)) {
            if (Reflect.get(field, config) instanceof Collection<?> collection) items.addAll(collection);
        }
        return items;
    }

    private File file(Class<?> type) {
        return new File(dataFolder, type.getAnnotation(YamlConfiguration.class).file());
    }

    /** The @Comment lines of every registered class bound to this file; the first class to comment a path wins. */
    private Map<String, List<String>> comments(File file) {
        Map<String, List<String>> comments = new LinkedHashMap<>();
        for (Class<?> type : configs.keySet()) {
            if (!type.isAnnotationPresent(YamlConfiguration.class) || !file(type).equals(file)) continue;
            for (Field field : YamlCodec.keyFields(type)) {
                Comment comment = field.getAnnotation(Comment.class);
                if (comment != null) comments.putIfAbsent(field.getAnnotation(Key.class).value(), List.of(comment.value()));
            }
        }
        return comments;
    }
}
