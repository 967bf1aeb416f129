// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit;

import net.kyori.adventure.text.Component;

public interface Nameable {
    void customName(Component customName);

    String getCustomName();

    void setCustomName(String name);
}
