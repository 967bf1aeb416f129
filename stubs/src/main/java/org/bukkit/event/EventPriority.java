// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, NORMAL, HIGH, HIGHEST, MONITOR
}
