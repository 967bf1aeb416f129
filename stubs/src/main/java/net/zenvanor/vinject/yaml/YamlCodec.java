// Stand-in for the net.zenvanor.vinject library: YAML value binding of this stand-in (not a vinject API type).
package net.zenvanor.vinject.yaml;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlId;
import net.zenvanor.vinject.annotation.yaml.YamlItem;
import net.zenvanor.vinject.util.Reflect;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.ItemStack;

/**
 * Converts field values to YAML trees and back.
 * Written: scalars as they are, enums by name, ItemStacks (and other ConfigurationSerializables) as their
 * {@code serialize()} map without a {@code ==} marker, {@code @YamlItem} objects as sections of their {@code @Key}
 * fields; null values are not written. Maps keep their order when ordered (LinkedHashMap, SortedMap), other maps
 * are written sorted by key.
 */
public final class YamlCodec {

    private YamlCodec() {
    }

    /** The {@code @Key} fields of a class (superclasses included), without static and transient ones. */
    public static List<Field> keyFields(Class<?> type) {
        return Reflect.fields(type, Key.class, false);
    }

    public static Field idField(Class<?> type) {
        List<Field> fields = Reflect.fields(type, YamlId.class, false);
        return fields.isEmpty() ? null : fields.get(0);
    }

    public static Object toYaml(Object value) {
        if (value == null) return null;
        if (value instanceof String || value instanceof Boolean || value instanceof Integer || value instanceof Long
                || value instanceof Double) return value;
        if (value instanceof Enum<?> e) return e.name();
        if (value instanceof ConfigurationSerializable serializable) return toYaml(serializable.serialize());
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> result = (map instanceof LinkedHashMap || map instanceof SortedMap)
                    ? new LinkedHashMap<>() : new TreeMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object converted = toYaml(entry.getValue());
                if (entry.getKey() != null && converted != null) {
                    result.put(String.valueOf(toYaml(entry.getKey())), converted);
                }
            }
            return result instanceof TreeMap ? new LinkedHashMap<>(result) : result;
        }
        if (value instanceof Collection<?> collection) {
            List<Object> result = new ArrayList<>(collection.size());
            for (Object element : collection) {
                Object converted = toYaml(element);
                if (converted != null) result.add(converted);
            }
            return result;
        }
        if (value.getClass().isAnnotationPresent(YamlItem.class)) return writeItem(value);
        return value.toString();
    }

    /** The section of a {@code @YamlItem}: its {@code @Key} fields at their (dotted) paths. */
    public static Map<String, Object> writeItem(Object item) {
        Map<String, Object> section = new LinkedHashMap<>();
        for (Field field : keyFields(item.getClass())) {
            Object value = toYaml(Reflect.get(field, item));
            if (value != null) YamlFiles.set(section, field.getAnnotation(Key.class).value(), value);
        }
        return section;
    }

    /**
     * A new {@code @YamlItem} filled from its section; absent keys keep the field's initial value.
     * {@code id} (the section's key, or null) goes to the {@code @YamlId} field.
     */
    public static <T> T readItem(Class<T> type, Map<?, ?> section, String id) {
        T item = Reflect.newInstance(type);
        for (Field field : keyFields(type)) {
            String path = field.getAnnotation(Key.class).value();
            Object raw = YamlFiles.get(section, path);
            if (raw == YamlFiles.MISSING) continue;
            try {
                Reflect.set(field, item, fromYaml(raw, field.getGenericType()));
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("'" + path + "': " + e.getMessage(), e);
            }
        }
        Field idField = idField(type);
        if (id != null && idField != null) Reflect.set(idField, item, fromYaml(id, idField.getGenericType()));
        return item;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object fromYaml(Object raw, Type type) {
        if (raw == null) return null;
        Class<?> cls = rawClass(type);
        if (cls == Object.class) return raw;
        if (cls == String.class) return raw.toString();
        if (cls == boolean.class || cls == Boolean.class) {
            if (raw instanceof Boolean) return raw;
            String text = raw.toString().trim().toLowerCase(Locale.ROOT);
            if (text.equals("true") || text.equals("yes") || text.equals("on")) return true;
            if (text.equals("false") || text.equals("no") || text.equals("off")) return false;
            throw new IllegalArgumentException("not a boolean: " + raw);
        }
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) return number(raw, cls);
        if (cls.isEnum()) return enumConstant((Class<? extends Enum>) cls, raw.toString());
        if (ItemStack.class.isAssignableFrom(cls)) {
            if (raw instanceof ItemStack) return raw;
            Map<String, Object> map = new LinkedHashMap<>();
            asMap(raw).forEach((key, value) -> map.put(String.valueOf(key), value));
            map.remove("==");
            return ItemStack.deserialize(map);
        }
        if (Map.class.isAssignableFrom(cls)) {
            Type keyType = typeArgument(type, 0);
            Type valueType = typeArgument(type, 1);
            Map result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : asMap(raw).entrySet()) {
                String key = String.valueOf(entry.getKey());
                Object value = entry.getValue();
                Class<?> valueClass = rawClass(valueType);
                value = valueClass.isAnnotationPresent(YamlItem.class) && value instanceof Map<?, ?> section
                        ? readItem(valueClass, section, key) : fromYaml(value, valueType);
                result.put(fromYaml(key, keyType), value);
            }
            return result;
        }
        if (Collection.class.isAssignableFrom(cls)) {
            Type elementType = typeArgument(type, 0);
            Collection result = new ArrayList<>();
            for (Object element : raw instanceof Collection<?> list ? list : List.of(raw)) {
                Object converted = fromYaml(element, elementType);
                if (converted != null) result.add(converted);
            }
            return result;
        }
        if (cls.isAnnotationPresent(YamlItem.class)) return readItem(cls, asMap(raw), null);
        if (cls.isInstance(raw)) return raw;
        throw new IllegalArgumentException("cannot read " + raw.getClass().getSimpleName() + " as " + type.getTypeName());
    }

    private static Object number(Object raw, Class<?> cls) {
        Number value;
        if (raw instanceof Number number) {
            value = number;
        } else {
            try {
                value = new BigDecimal(raw.toString().trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("not a number: " + raw);
            }
        }
        if (cls == int.class || cls == Integer.class) return value.intValue();
        if (cls == long.class) return value.longValue();
        if (cls == double.class || cls == Double.class) return value.doubleValue();
        throw new IllegalArgumentException("unsupported number type " + cls.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumConstant(Class<? extends Enum> type, String name) {
        String trimmed = name.trim();
        for (Enum constant : type.getEnumConstants()) {
            if (constant.name().equals(trimmed)) return constant;
        }
        String normalized = trimmed.toUpperCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
        for (Enum constant : type.getEnumConstants()) {
            if (constant.name().equals(normalized)) return constant;
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + " named " + name);
    }

    private static Map<?, ?> asMap(Object raw) {
        if (raw instanceof Map<?, ?> map) return map;
        throw new IllegalArgumentException("expected a section, found " + raw);
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType parameterized && parameterized.getActualTypeArguments().length > index) {
            return parameterized.getActualTypeArguments()[index];
        }
        return Object.class;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class<?> cls) return cls;
        if (type instanceof ParameterizedType parameterized) return (Class<?>) parameterized.getRawType();
        return Object.class;
    }
}
