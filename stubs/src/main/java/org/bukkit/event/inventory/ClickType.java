// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, DOUBLE_CLICK;

    public boolean isRightClick() {
        return this == RIGHT;
    }

    /**
     * DOUBLE_CLICK is not a left click in this stub, unlike Bukkit, whose isLeftClick also counts
     * DOUBLE_CLICK.
     */
    public boolean isLeftClick() {
        return this == LEFT || this == SHIFT_LEFT;
    }

    public boolean isShiftClick() {
        return this == SHIFT_LEFT;
    }
}
