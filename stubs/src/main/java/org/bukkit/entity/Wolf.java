// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.entity;

import org.bukkit.DyeColor;

public interface Wolf extends Tameable {
    DyeColor getCollarColor();

    void setCollarColor(DyeColor color);
}
