// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.bukkit.plugin.Plugin;

public class PluginCommandYamlParser {
    public static List<Command> parse(Plugin plugin) {
        List<Command> commands = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            if (entry.getKey().contains(":")) {
                plugin.getLogger().severe("Could not load command " + entry.getKey() + " for plugin " + plugin.getName()
                        + ": Illegal Characters");
                continue;
            }
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            Map<String, Object> properties = entry.getValue();
            if (properties.get("usage") != null) {
                command.setUsage(properties.get("usage").toString());
            }
            // Aliases containing a colon are kept here, while Bukkit logs and skips them;
            // description and permission entries are ignored, unlike Bukkit.
            Object aliases = properties.get("aliases");
            if (aliases != null) {
                List<String> aliasList = new ArrayList<>();
                if (aliases instanceof List<?> list) {
                    for (Object alias : list) {
                        aliasList.add(alias.toString());
                    }
                } else {
                    aliasList.add(aliases.toString());
                }
                command.setAliases(aliasList);
            }
            commands.add(command);
        }
        return commands;
    }
}
