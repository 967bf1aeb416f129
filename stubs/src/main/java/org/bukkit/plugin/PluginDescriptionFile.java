// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.plugin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String prefix;
    private final Map<String, Map<String, Object>> commands;

    // Stand-in: built from an already parsed plugin.yml.
    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(Map<?, ?> map) {
        Object rawName = map.get("name");
        if (rawName == null) {
            throw new IllegalArgumentException("name is not defined");
        }
        // No character check here; Bukkit rejects names with anything but letters, digits, spaces,
        // underscores, dots and hyphens.
        this.name = rawName.toString().replace(' ', '_');
        // A missing version gives the text null here; Bukkit throws.
        this.version = String.valueOf(map.get("version"));
        this.prefix = map.get("prefix") == null ? null : map.get("prefix").toString();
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
