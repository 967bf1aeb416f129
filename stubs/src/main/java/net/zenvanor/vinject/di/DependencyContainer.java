// Stand-in for the net.zenvanor.vinject library: the dependency-injection container (scan, create, inject, lifecycle).
package net.zenvanor.vinject.di;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.zenvanor.vinject.annotation.DependsOn;
import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vinject.annotation.component.Element;
import net.zenvanor.vinject.annotation.component.Repository;
import net.zenvanor.vinject.annotation.lifecycle.PostConstruct;
import net.zenvanor.vinject.database.SqliteDatabase;
import net.zenvanor.vinject.util.Reflect;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * Builds every managed instance of a plugin at {@link #load}: configurations, repositories, components and elements,
 * each created once, eagerly, then injected, then started (@OnLoad, @PostConstruct) in creation order.
 */
public final class DependencyContainer {

    private static DependencyContainer instance;

    private final List<Class<?>> scannedClasses = new ArrayList<>();
    private final List<Object> instances = new ArrayList<>();
    private final List<Object> elements = new ArrayList<>();
    private Logger logger = Logger.getLogger("vinject");
    private SqliteDatabase database;
    private boolean loaded;

    private DependencyContainer() {
    }

    public static synchronized DependencyContainer getInstance() {
        if (instance == null) instance = new DependencyContainer();
        return instance;
    }

    /**
     * Scans {@code rootPackage} with the plugin's class loader; registers the plugin under its class, its superclasses
     * and {@link Plugin}; creates every @YamlConfiguration / @YamlDirectory class (files in the plugin's data folder),
     * every @Repository (SQLite at {@code databaseFile}, in memory when null), every @Component and every @Element
     * whose @DependsOn class is present; injects @Inject fields, then the static @Inject fields of every scanned class;
     * then runs @OnLoad (configurations) and @PostConstruct in creation order.
     */
    public synchronized void load(Plugin plugin, String rootPackage, @Nullable File databaseFile) {
        if (loaded) throw new IllegalStateException("The container is already loaded; call shutdown() first");
        loaded = true;
        logger = plugin.getLogger();
        DependencyRepository repository = DependencyRepository.getInstance();
        for (Class<?> c = plugin.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            repository.register(c, plugin);
        }
        repository.register(Plugin.class, plugin);

        ClassLoader loader = plugin.getClass().getClassLoader();
        try {
            for (String name : ClassScanner.scan(loader, rootPackage, plugin.getClass())) {
                try {
                    scannedClasses.add(Class.forName(name, false, loader));
                } catch (Throwable e) {
                    logger.log(Level.FINE, "[vinject] Cannot load " + name, e);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan " + rootPackage, e);
        }

        ConfigurationContainer configurations = ConfigurationContainer.getInstance();
        configurations.setup(plugin.getDataFolder(), logger);
        Set<Class<?>> created = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Class<?> type : select(t -> instantiable(t) && ConfigurationContainer.isConfiguration(t))) {
            Object config = Reflect.newInstance(type);
            manage(type, config);
            created.add(type);
            configurations.register(config);
        }
        for (Class<?> type : select(t -> t.isInterface() && t.isAnnotationPresent(Repository.class))) {
            if (database == null) database = new SqliteDatabase(databaseFile);
            repository.register(type, database.createRepository(type));
        }
        for (Class<?> type : select(t -> instantiable(t) && t.isAnnotationPresent(Component.class))) {
            if (created.add(type)) manage(type, Reflect.newInstance(type));
        }
        for (Class<?> type : select(t -> instantiable(t) && t.isAnnotationPresent(Element.class))) {
            if (!dependencyPresent(type) || !created.add(type)) continue;
            try {
                Object element = Reflect.newInstance(type);
                manage(type, element);
                elements.add(element);
            } catch (LinkageError e) {
                logger.info("[vinject] Skipping element " + type.getName() + ": " + e);
            }
        }

        List<Object> current = new ArrayList<>(instances);
        for (Object managed : current) {
            inject(managed);
        }
        for (Class<?> type : scannedClasses) {
            injectStatics(type);
        }
        for (Object managed : current) {
            if (ConfigurationContainer.isConfiguration(managed.getClass())) configurations.runOnLoad(managed);
            postConstruct(managed);
        }
    }

    /** Every class found under the root package by the last {@link #load}. */
    public synchronized List<Class<?>> getScannedClasses() {
        return Collections.unmodifiableList(new ArrayList<>(scannedClasses));
    }

    /**
     * Creates an instance (no-argument constructor), injects its @Inject fields and runs its @PostConstruct methods.
     * The instance becomes managed: it is listed by {@link #getInstances} and registered under its class when that
     * class has no instance yet.
     */
    public <T> T createInstance(Class<T> type) {
        T created = Reflect.newInstance(type);
        synchronized (this) {
            manage(type, created);
        }
        inject(created);
        postConstruct(created);
        return created;
    }

    /** Every managed instance (configurations, components, elements, created instances), in creation order. */
    public synchronized Collection<Object> getInstances() {
        return Collections.unmodifiableList(new ArrayList<>(instances));
    }

    /** The injected @Element instances assignable to {@code type}. */
    public synchronized <T> Collection<T> collectElements(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object element : elements) {
            if (type.isInstance(element)) result.add(type.cast(element));
        }
        return result;
    }

    /**
     * Closes the database, clears the static @Inject fields of the scanned classes and drops every singleton
     * (this container, DependencyRepository, ConfigurationContainer), so that a new load() starts fresh.
     */
    public void shutdown() {
        synchronized (this) {
            if (database != null) database.close();
            database = null;
            for (Class<?> type : scannedClasses) {
                try {
                    for (Field field : Reflect.fields(type, Inject.class, true)) {
                        Reflect.set(field, null, null);
                    }
                } catch (Throwable ignored) {
                    // a class that cannot be reflected on has nothing injected
                }
            }
        }
        synchronized (DependencyContainer.class) {
            if (instance == this) instance = null;
        }
        DependencyRepository.reset();
        ConfigurationContainer.reset();
    }

    private List<Class<?>> select(Predicate<Class<?>> filter) {
        List<Class<?>> result = new ArrayList<>();
        for (Class<?> type : scannedClasses) {
            try {
                if (!type.isAnnotation() && filter.test(type)) result.add(type);
            } catch (Throwable e) {
                logger.log(Level.FINE, "[vinject] Cannot inspect " + type.getName(), e);
            }
        }
        return result;
    }

    private static boolean instantiable(Class<?> type) {
        return !type.isInterface() && !Modifier.isAbstract(type.getModifiers()) && !type.isEnum()
                && (type.getEnclosingClass() == null || Modifier.isStatic(type.getModifiers()));
    }

    private void manage(Class<?> type, Object value) {
        instances.add(value);
        DependencyRepository repository = DependencyRepository.getInstance();
        repository.register(type, value);
        Component component = type.getAnnotation(Component.class);
        if (component != null) {
            for (Class<?> extra : component.registerSubclasses()) {
                repository.register(extra, value);
            }
        }
    }

    private boolean dependencyPresent(Class<?> type) {
        try {
            DependsOn dependsOn = type.getAnnotation(DependsOn.class);
            return dependsOn == null || dependsOn.value() != null;
        } catch (TypeNotPresentException | LinkageError e) {
            logger.info("[vinject] Skipping element " + type.getName() + ": its dependency is not on the classpath");
            return false;
        }
    }

    private void inject(Object target) {
        for (Field field : Reflect.fields(target.getClass(), Inject.class, false)) {
            Object value = DependencyRepository.getInstance().getDependencyOrNull(field.getType());
            if (value == null && !Reflect.isNullable(field)) {
                throw new IllegalStateException("Nothing to inject into " + Reflect.describe(field)
                        + " (no managed " + field.getType().getName() + ")");
            }
            Reflect.set(field, target, value);
        }
    }

    /** Static @Inject fields; a field without a provider stays null. */
    private void injectStatics(Class<?> type) {
        List<Field> fields;
        try {
            fields = Reflect.fields(type, Inject.class, true);
        } catch (Throwable e) {
            return;
        }
        for (Field field : fields) {
            Object value = DependencyRepository.getInstance().getDependencyOrNull(field.getType());
            if (value == null) {
                logger.log(Level.FINE, "[vinject] Nothing to inject into " + Reflect.describe(field) + "; left null");
                continue;
            }
            Reflect.set(field, null, value);
        }
    }

    private static void postConstruct(Object target) {
        for (Method method : Reflect.methods(target.getClass(), PostConstruct.class)) {
            Reflect.invoke(method, target);
        }
    }
}
