/*
 * Reads and writes a frog's variant through reflection only, mapping the server's variant value to
 * and from the local Variant enum by name. Method lookup uses the Frog interface when the server
 * has it and the entity is a frog, and otherwise the entity's own class. Every reflective failure
 * becomes a null result or a silent no-op instead of an exception.
 */
package net.zenvanor.vortexstacker.core.compatibility.entity.impl;

import java.lang.reflect.Method;
import java.util.Locale;

import org.bukkit.entity.Entity;

/**
 * Frog variant access without a compile-time link to {@code org.bukkit.entity.Frog} (1.19+).
 */
public class CompatibleFrog {

    public enum Variant {
        TEMPERATE, WARM, COLD
    }

    /**
     * Null on servers that have no Frog class.
     */
    private static final Class<?> FROG_CLASS = findClass("org.bukkit.entity.Frog");

    private final Entity entity;

    public CompatibleFrog(Entity entity) {
        this.entity = entity;
    }

    public Variant getVariant() {
        Object raw = invoke("getVariant", new Class<?>[0]);
        // Null when the entity has no getVariant or the call failed.
        if (raw == null) return null;
        try {
            // A server variant name the local enum lacks gives null instead of an exception.
            return Variant.valueOf(nameOf(raw));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setVariant(Variant variant) {
        if (variant == null) return;
        Method getter = method("getVariant", new Class<?>[0]);
        if (getter == null) return;
        // The getter's return type is used as the variant type, so setVariant is looked up with
        // that exact parameter type and the raw value is built from the same type.
        Class<?> variantType = getter.getReturnType();
        Object raw = toRaw(variantType, variant.name());
        if (raw != null) invoke("setVariant", new Class<?>[]{variantType}, raw);
    }

    private static String nameOf(Object raw) {
        // Enum constants give their name. Other values are asked for a key, then for that key's
        // own getKey, upper-cased, so a key part "warm" becomes "WARM". Values without these
        // methods fall back to toString.
        if (raw instanceof Enum<?> constant) return constant.name();
        try {
            Object key = raw.getClass().getMethod("getKey").invoke(raw);
            return String.valueOf(key.getClass().getMethod("getKey").invoke(key)).toUpperCase(Locale.ROOT);
        } catch (ReflectiveOperationException e) {
            return raw.toString().toUpperCase(Locale.ROOT);
        }
    }

    private static Object toRaw(Class<?> variantType, String name) {
        // For an enum type the constant is matched by exact name; with no match, null is returned
        // and nothing is set.
        if (variantType.isEnum()) {
            for (Object constant : variantType.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(name)) return constant;
            }
            return null;
        }
        try {
            // A non-enum variant type is read through a public static field named like the
            // constant.
            return variantType.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private Method method(String name, Class<?>[] parameters) {
        Class<?> owner = FROG_CLASS != null && FROG_CLASS.isInstance(entity) ? FROG_CLASS : entity.getClass();
        try {
            Method method = owner.getMethod(name, parameters);
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private Object invoke(String name, Class<?>[] parameters, Object... args) {
        Method method = method(name, parameters);
        if (method == null) return null;
        try {
            // A failed invocation returns null, so setVariant fails silently.
            return method.invoke(entity, args);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
