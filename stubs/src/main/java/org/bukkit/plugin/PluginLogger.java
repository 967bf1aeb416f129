// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.plugin;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class PluginLogger extends Logger {
    private final String pluginName;

    public PluginLogger(Plugin context) {
        // Bukkit names the logger after the plugin's class, not its description name.
        super(context.getDescription().getName(), null);
        String prefix = context.getDescription().getPrefix();
        this.pluginName = "[" + (prefix != null ? prefix : context.getDescription().getName()) + "] ";
        Logger parent = context.getServer() == null ? null : context.getServer().getLogger();
        setParent(parent != null ? parent : Logger.getLogger(""));
        setLevel(Level.ALL);
    }

    @Override
    public void log(LogRecord logRecord) {
        logRecord.setMessage(pluginName + logRecord.getMessage());
        super.log(logRecord);
    }
}
