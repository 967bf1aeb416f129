// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.material;

import org.bukkit.DyeColor;

public interface Colorable {
    DyeColor getColor();

    void setColor(DyeColor color);
}
