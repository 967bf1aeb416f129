/*
 * Sets the floating name of a stacked ground item from its amount and material. An amount of one
 * or less clears the custom name, and a larger amount renders a MiniMessage format with amount and
 * type placeholders. The format is the per-material setting when that setting has a non-empty one,
 * and otherwise the global item name format.
 */
package net.zenvanor.vortexstacker.stack.item;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vortexstacker.config.ItemConfig;
import net.zenvanor.vortexstacker.config.ItemsConfig;
import net.zenvanor.vortexstacker.config.item.ItemSetting;
import net.zenvanor.vortexstacker.core.text.AdventureUtils;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;
import net.zenvanor.vortexstacker.core.text.lang.Lang;

import org.bukkit.Material;
import org.bukkit.entity.Item;

/**
 * Names stacked ground items, e.g. "Dirt x64".
 */
@Component
public class ItemNameFormatter {

    @Inject
    private ItemConfig itemConfig;

    @Inject
    private ItemsConfig itemsConfig;

    public void applyStackedName(StackedItemImpl stackedItem) {
        Item item = stackedItem.getItem();

        // A single item looks like a vanilla one, as single mobs do
        if (stackedItem.getAmount().compareTo(BigInteger.ONE) <= 0) {
            item.setCustomName(null);
            item.setCustomNameVisible(false);
            return;
        }

        Material material = item.getItemStack().getType();

        String format = itemConfig.getNameFormat();
        ItemSetting setting = itemsConfig.getSettings(material);
        if (setting != null && setting.getFormat() != null && !setting.getFormat().isEmpty()) {
            format = setting.getFormat();
        }

        // The type value may be an Adventure component or any other object, and the branch below
        // handles both.
        Object typeValue = itemsConfig.getDisplayNameComponent(material);

        // Copies the shared static placeholders into a new list, so adding amount and type never
        // changes Lang.staticPlaceholders.
        List<MiniMessagePlaceholder> placeholders = new ArrayList<>(Lang.staticPlaceholders);
        // The BigInteger is written in full, so 12345 becomes "12345" with no shortening.
        placeholders.add(new MiniMessagePlaceholder("amount", stackedItem.getAmount().toString()));
        // A component is passed as a component so its styling survives; any other value, null
        // included, becomes text through String.valueOf, so null shows as "null".
        if (typeValue instanceof net.kyori.adventure.text.Component comp) {
            placeholders.add(new MiniMessagePlaceholder("type", comp));
        } else {
            placeholders.add(new MiniMessagePlaceholder("type", String.valueOf(typeValue)));
        }

        net.kyori.adventure.text.Component name = AdventureUtils.formatComponent(format, placeholders.toArray(new MiniMessagePlaceholder[0]));

        item.customName(name);
        item.setCustomNameVisible(true);
    }
}
