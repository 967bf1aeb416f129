// Stand-in for the CraftBukkit side of the Paper 1.20.4 API (implementations the API classes need): StandinPersistentDataContainer.
package standin.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

// A map of primitive values (the classes of the PersistentDataType constants). has(key, type) is true only when the
// stored value is of type.getPrimitiveType(), as with Bukkit's NBT tags.
public final class StandinPersistentDataContainer implements PersistentDataContainer {
    public static final PersistentDataAdapterContext CONTEXT = StandinPersistentDataContainer::new;

    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    @Override
    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        if (key == null || type == null || value == null) {
            throw new IllegalArgumentException("The key, type and value must not be null");
        }
        T primitive = type.toPrimitive(value, CONTEXT);
        // A PersistentDataContainer[] primitive, which is what
        // PersistentDataType.TAG_CONTAINER_ARRAY produces, fails this check, so this stub throws
        // here. CraftBukkit instead stores such an array as a list of compound tags.
        if (!isSupported(primitive)) {
            throw new IllegalArgumentException("Could not find a tag type for " + primitive.getClass());
        }
        values.put(key, copyValue(primitive));
    }

    @Override
    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object value = values.get(key);
        return value != null && type.getPrimitiveType().isInstance(value);
    }

    @Override
    public boolean has(NamespacedKey key) {
        return values.containsKey(key);
    }

    @Override
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object value = values.get(key);
        if (value == null) {
            return null;
        }
        if (!type.getPrimitiveType().isInstance(value)) {
            throw new IllegalArgumentException("The found tag instance (" + value.getClass().getSimpleName()
                    + ") cannot store " + type.getPrimitiveType().getSimpleName());
        }
        return type.fromPrimitive(type.getPrimitiveType().cast(copyValue(value)), CONTEXT);
    }

    @Override
    public Set<NamespacedKey> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(values.keySet()));
    }

    @Override
    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyTo(PersistentDataContainer other, boolean replace) {
        for (Map.Entry<NamespacedKey, Object> entry : values.entrySet()) {
            if (replace || !other.has(entry.getKey())) {
                if (other instanceof StandinPersistentDataContainer standin) {
                    standin.values.put(entry.getKey(), copyValue(entry.getValue()));
                } else {
                    other.set(entry.getKey(), (PersistentDataType) typeOf(entry.getValue()), copyValue(entry.getValue()));
                }
            }
        }
    }

    public StandinPersistentDataContainer copy() {
        StandinPersistentDataContainer copy = new StandinPersistentDataContainer();
        copyTo(copy, true);
        return copy;
    }

    private static boolean isSupported(Object value) {
        return value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long
                || value instanceof Float || value instanceof Double || value instanceof String || value instanceof byte[]
                || value instanceof int[] || value instanceof long[] || value instanceof PersistentDataContainer;
    }

    private static Object copyValue(Object value) {
        if (value instanceof byte[] bytes) {
            return bytes.clone();
        }
        if (value instanceof int[] ints) {
            return ints.clone();
        }
        if (value instanceof long[] longs) {
            return longs.clone();
        }
        if (value instanceof StandinPersistentDataContainer container) {
            return container.copy();
        }
        if (value instanceof PersistentDataContainer container) {
            StandinPersistentDataContainer copy = new StandinPersistentDataContainer();
            container.copyTo(copy, true);
            return copy;
        }
        return value;
    }

    public static PersistentDataType<?, ?> typeOf(Object value) {
        if (value instanceof Byte) {
            return PersistentDataType.BYTE;
        } else if (value instanceof Short) {
            return PersistentDataType.SHORT;
        } else if (value instanceof Integer) {
            return PersistentDataType.INTEGER;
        } else if (value instanceof Long) {
            return PersistentDataType.LONG;
        } else if (value instanceof Float) {
            return PersistentDataType.FLOAT;
        } else if (value instanceof Double) {
            return PersistentDataType.DOUBLE;
        } else if (value instanceof String) {
            return PersistentDataType.STRING;
        } else if (value instanceof byte[]) {
            return PersistentDataType.BYTE_ARRAY;
        } else if (value instanceof int[]) {
            return PersistentDataType.INTEGER_ARRAY;
        } else if (value instanceof long[]) {
            return PersistentDataType.LONG_ARRAY;
        } else if (value instanceof PersistentDataContainer) {
            return PersistentDataType.TAG_CONTAINER;
        }
        throw new IllegalArgumentException("Not a persistent data primitive: " + value);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StandinPersistentDataContainer other) || !values.keySet().equals(other.values.keySet())) {
            return false;
        }
        for (Map.Entry<NamespacedKey, Object> entry : values.entrySet()) {
            if (!Objects.deepEquals(entry.getValue(), other.values.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (Map.Entry<NamespacedKey, Object> entry : values.entrySet()) {
            hash += entry.getKey().hashCode() ^ Arrays.deepHashCode(new Object[] {entry.getValue()});
        }
        return hash;
    }

    @Override
    public String toString() {
        return snbt(this);
    }

    // --- Bukkit's serialised form: "ns:key" -> SNBT text (5b, 5s, 5, 5L, 1.5f, 1.5d, "text", [I;1,2], {..}) ---

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key.toString(), snbt(value)));
        return map;
    }

    public static StandinPersistentDataContainer deserialize(Map<?, ?> map) {
        StandinPersistentDataContainer container = new StandinPersistentDataContainer();
        map.forEach((rawKey, rawValue) -> {
            NamespacedKey key = NamespacedKey.fromString(String.valueOf(rawKey));
            if (key == null || rawValue == null) {
                return;
            }
            Object value;
            if (rawValue instanceof String text) {
                value = new SnbtParser(text).parseAll();
            } else if (rawValue instanceof Map<?, ?> nested) {
                value = deserialize(nested);
            } else if (rawValue instanceof Boolean bool) {
                value = (byte) (bool ? 1 : 0);
            } else {
                value = rawValue;
            }
            if (isSupported(value)) {
                container.values.put(key, value);
            }
        });
        return container;
    }

    private static String snbt(Object value) {
        if (value instanceof Byte b) {
            return b + "b";
        } else if (value instanceof Short s) {
            return s + "s";
        } else if (value instanceof Long l) {
            return l + "L";
        } else if (value instanceof Float f) {
            return f + "f";
        } else if (value instanceof Double d) {
            return d + "d";
        } else if (value instanceof String s) {
            return quote(s);
        } else if (value instanceof byte[] bytes) {
            List<String> parts = new ArrayList<>();
            for (byte b : bytes) {
                parts.add(b + "B");
            }
            return "[B;" + String.join(",", parts) + "]";
        } else if (value instanceof int[] ints) {
            List<String> parts = new ArrayList<>();
            for (int i : ints) {
                parts.add(Integer.toString(i));
            }
            return "[I;" + String.join(",", parts) + "]";
        } else if (value instanceof long[] longs) {
            List<String> parts = new ArrayList<>();
            for (long l : longs) {
                parts.add(l + "L");
            }
            return "[L;" + String.join(",", parts) + "]";
        } else if (value instanceof StandinPersistentDataContainer container) {
            List<String> parts = new ArrayList<>();
            container.values.forEach((key, nested) -> parts.add(quote(key.toString()) + ":" + snbt(nested)));
            return "{" + String.join(",", parts) + "}";
        }
        return String.valueOf(value);
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static final class SnbtParser {
        private final String text;
        private int pos;

        SnbtParser(String text) {
            this.text = text;
        }

        Object parseAll() {
            Object value = parseValue();
            skipSpaces();
            return pos == text.length() ? value : text;
        }

        private void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private Object parseValue() {
            skipSpaces();
            if (pos >= text.length()) {
                return "";
            }
            char c = text.charAt(pos);
            if (c == '"' || c == '\'') {
                return parseQuoted();
            }
            if (c == '{') {
                return parseCompound();
            }
            if (c == '[' && pos + 2 < text.length() && text.charAt(pos + 2) == ';') {
                return parseArray();
            }
            return parseToken(readToken());
        }

        private String parseQuoted() {
            char quote = text.charAt(pos++);
            StringBuilder builder = new StringBuilder();
            while (pos < text.length()) {
                char c = text.charAt(pos++);
                if (c == '\\' && pos < text.length()) {
                    builder.append(text.charAt(pos++));
                } else if (c == quote) {
                    return builder.toString();
                } else {
                    builder.append(c);
                }
            }
            return builder.toString();
        }

        private String readToken() {
            int start = pos;
            while (pos < text.length() && ",:]}".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            return text.substring(start, pos).trim();
        }

        private StandinPersistentDataContainer parseCompound() {
            StandinPersistentDataContainer container = new StandinPersistentDataContainer();
            pos++;
            while (true) {
                skipSpaces();
                if (pos >= text.length()) {
                    return container;
                }
                if (text.charAt(pos) == '}') {
                    pos++;
                    return container;
                }
                String key = text.charAt(pos) == '"' || text.charAt(pos) == '\'' ? parseQuoted() : readKey();
                skipSpaces();
                if (pos < text.length() && text.charAt(pos) == ':') {
                    pos++;
                }
                Object value = parseValue();
                NamespacedKey namespacedKey = NamespacedKey.fromString(key);
                if (namespacedKey != null && isSupported(value)) {
                    container.values.put(namespacedKey, value);
                }
                skipSpaces();
                if (pos < text.length() && text.charAt(pos) == ',') {
                    pos++;
                }
            }
        }

        private String readKey() {
            int start = pos;
            while (pos < text.length() && ":,}".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            return text.substring(start, pos).trim();
        }

        private Object parseArray() {
            char kind = Character.toUpperCase(text.charAt(pos + 1));
            pos += 3;
            List<Long> numbers = new ArrayList<>();
            while (true) {
                skipSpaces();
                if (pos >= text.length() || text.charAt(pos) == ']') {
                    pos++;
                    break;
                }
                String token = readToken();
                if (!token.isEmpty()) {
                    numbers.add(Long.parseLong(stripSuffix(token)));
                }
                if (pos < text.length() && text.charAt(pos) == ',') {
                    pos++;
                }
            }
            switch (kind) {
                case 'B' -> {
                    byte[] bytes = new byte[numbers.size()];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = numbers.get(i).byteValue();
                    }
                    return bytes;
                }
                case 'I' -> {
                    int[] ints = new int[numbers.size()];
                    for (int i = 0; i < ints.length; i++) {
                        ints[i] = numbers.get(i).intValue();
                    }
                    return ints;
                }
                default -> {
                    long[] longs = new long[numbers.size()];
                    for (int i = 0; i < longs.length; i++) {
                        longs[i] = numbers.get(i);
                    }
                    return longs;
                }
            }
        }

        private static String stripSuffix(String token) {
            char last = token.charAt(token.length() - 1);
            return Character.isLetter(last) ? token.substring(0, token.length() - 1) : token;
        }

        private static Object parseToken(String token) {
            if (token.isEmpty()) {
                return token;
            }
            try {
                char last = Character.toLowerCase(token.charAt(token.length() - 1));
                String number = token.substring(0, token.length() - 1);
                switch (last) {
                    case 'b':
                        return Byte.parseByte(number);
                    case 's':
                        return Short.parseShort(number);
                    case 'l':
                        return Long.parseLong(number);
                    case 'f':
                        return Float.parseFloat(number);
                    case 'd':
                        return Double.parseDouble(number);
                    default:
                        break;
                }
                if (token.equals("true") || token.equals("false")) {
                    return (byte) (token.equals("true") ? 1 : 0);
                }
                if (token.contains(".") || token.contains("e") || token.contains("E")) {
                    return Double.parseDouble(token);
                }
                return Integer.parseInt(token);
            } catch (NumberFormatException e) {
                return token;
            }
        }
    }
}
