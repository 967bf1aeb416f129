// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST("Chest"), CRAFTING("Crafting"), PLAYER("Player"), HOPPER("Item Hopper");

    private final String title;

    InventoryType(String defaultTitle) {
        this.title = defaultTitle;
    }

    public String getDefaultTitle() {
        return title;
    }

    public enum SlotType {
        CONTAINER, QUICKBAR, OUTSIDE
    }
}
