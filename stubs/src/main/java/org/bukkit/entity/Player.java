// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

public interface Player extends HumanEntity {
    String getDisplayName();

    Component displayName();

    boolean isSneaking();

    void setSneaking(boolean sneak);

    boolean isOnline();

    boolean performCommand(String command);

    void updateInventory();
}
