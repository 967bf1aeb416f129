// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final String description;
    private final String prefix;
    private final String apiVersion;
    private final List<String> authors;
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands;

    // Stand-in: built from an already parsed plugin.yml.
    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(Map<?, ?> map) {
        Object rawName = map.get("name");
        if (rawName == null) {
            throw new IllegalArgumentException("name is not defined");
        }
        this.name = rawName.toString().replace(' ', '_');
        this.version = String.valueOf(map.get("version"));
        this.main = map.get("main") == null ? null : map.get("main").toString();
        this.description = map.get("description") == null ? null : map.get("description").toString();
        this.prefix = map.get("prefix") == null ? null : map.get("prefix").toString();
        this.apiVersion = map.get("api-version") == null ? null : map.get("api-version").toString();
        List<String> authorList = new ArrayList<>(strings(map.get("authors")));
        if (map.get("author") != null) {
            authorList.add(0, map.get("author").toString());
        }
        this.authors = Collections.unmodifiableList(authorList);
        this.depend = strings(map.get("depend"));
        this.softDepend = strings(map.get("softdepend"));
        Map<String, Map<String, Object>> commandMap = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map<?, ?> raw) {
            for (Map.Entry<?, ?> entry : raw.entrySet()) {
                Map<String, Object> properties = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map<?, ?> values) {
                    values.forEach((key, value) -> properties.put(String.valueOf(key), value));
                }
                commandMap.put(String.valueOf(entry.getKey()), Collections.unmodifiableMap(properties));
            }
        }
        this.commands = Collections.unmodifiableMap(commandMap);
    }

    private static List<String> strings(Object value) {
        if (value == null) {
            return List.of();
        }
        if (value instanceof Iterable<?> iterable) {
            List<String> list = new ArrayList<>();
            iterable.forEach(item -> list.add(String.valueOf(item)));
            return Collections.unmodifiableList(list);
        }
        return List.of(value.toString());
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getPrefix() {
        return prefix;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    public String getFullName() {
        return name + " v" + version;
    }
}
