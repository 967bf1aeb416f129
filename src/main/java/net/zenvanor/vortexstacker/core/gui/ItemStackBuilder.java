/*
 * Collects a material, a name and lore step by step and turns them into one ItemStack on build.
 * The name and lore are formatted from MiniMessage or legacy text, with italics switched off.
 */
package net.zenvanor.vortexstacker.core.gui;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.zenvanor.vortexstacker.core.text.AdventureUtils;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStackBuilder {

    /**
     * A builder whose setType is never called builds stone.
     */
    private Material type = Material.STONE;
    private Component displayName;
    private List<Component> lore;

    /**
     * A null type (an item the server doesn't have) builds a barrier.
     */
    public ItemStackBuilder setType(Material type) {
        this.type = type == null ? Material.BARRIER : type;
        return this;
    }

    /**
     * MiniMessage or legacy {@code §} text.
     */
    public ItemStackBuilder setDisplayName(String name, MiniMessagePlaceholder... placeholders) {
        this.displayName = AdventureUtils.noItalic(AdventureUtils.formatComponent(name, placeholders));
        return this;
    }

    public ItemStackBuilder setLore(String... lines) {
        // Each call replaces the lore set before rather than adding to it.
        this.lore = new ArrayList<>(lines.length);
        for (String line : lines) {
            // Lore lines take no placeholders, unlike the display name.
            lore.add(AdventureUtils.noItalic(AdventureUtils.formatComponent(line)));
        }
        return this;
    }

    public ItemStack build() {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        // Item meta can be null, e.g. for air, and then the item comes back without a name or
        // lore.
        if (meta != null) {
            if (displayName != null) meta.displayName(displayName);
            // The meta gets a copy, so building again from the same builder doesn't share one
            // list.
            if (lore != null) meta.lore(new ArrayList<>(lore));
            item.setItemMeta(meta);
        }
        return item;
    }
}
