/*
 * Builds spawner ItemStacks that carry their mob type and stack amount in persistent data, with a
 * name and lore rendered from spawner config templates. createSpawnerItem writes the amount as a
 * decimal string and the type as its enum name, then calls updateSpawnerItemName. Because
 * updateSpawnerItemName is public, it can also re-render any meta it is given. Both methods depend
 * on the injected SpawnerConfig and MobsConfig.
 */
package net.zenvanor.vortexstacker.stack.spawner;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vortexstacker.api.common.Keys;
import net.zenvanor.vortexstacker.config.MobsConfig;
import net.zenvanor.vortexstacker.config.SpawnerConfig;
import net.zenvanor.vortexstacker.core.compatibility.item.CompatibleItemFlags;
import net.zenvanor.vortexstacker.core.text.AdventureUtils;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;
import net.zenvanor.vortexstacker.core.text.lang.Lang;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

@Component
public class SpawnerItemHandler {

    @Inject
    private SpawnerConfig spawnerConfig;

    @Inject
    private MobsConfig mobsConfig;

    public void updateSpawnerItemName(ItemMeta meta, EntityType type, BigInteger amount) {
        // MobsConfig may return either an Adventure Component or a String, depending on the
        // auto-translate setting passed in.
        Object typeName = mobsConfig.getDisplayNameComponent(type, spawnerConfig.isAutoTranslateNames());

        // The shared Lang placeholder list is copied, so adding "amount" and "type" does not
        // change it.
        List<MiniMessagePlaceholder> staticPlaceholders = new ArrayList<>(Lang.staticPlaceholders);
        // BigInteger.toString keeps large amounts exact, for example "1000000000000".
        staticPlaceholders.add(new MiniMessagePlaceholder("amount", amount.toString()));
        if (typeName instanceof net.kyori.adventure.text.Component comp) {
            staticPlaceholders.add(new MiniMessagePlaceholder("type", comp));
        } else {
            // Any non-Component value must be a String here, or the cast throws
            // ClassCastException.
            staticPlaceholders.add(new MiniMessagePlaceholder("type", (String) typeName));
        }

        AdventureUtils.formatItemName(meta, spawnerConfig.getItemName(), staticPlaceholders.toArray(new MiniMessagePlaceholder[0]));

        // Lore is formatted only when the template is configured and non-empty; otherwise the
        // meta's lore is left untouched.
        if (spawnerConfig.getItemLore() != null && !spawnerConfig.getItemLore().isEmpty()) {
            AdventureUtils.formatItemLore(meta, spawnerConfig.getItemLore(), staticPlaceholders.toArray(new MiniMessagePlaceholder[0]));
        }
    }

    public ItemStack createSpawnerItem(EntityType type, BigInteger amount) {
        ItemStack item = new ItemStack(Material.SPAWNER);
        ItemMeta meta = item.getItemMeta();
        // With no meta, a plain spawner is returned with no type or amount data.
        if (meta == null) return item;

        // The amount is stored as a STRING because BigInteger has no PersistentDataType of its
        // own, so readers must parse it back with new BigInteger.
        meta.getPersistentDataContainer().set(Keys.SPAWNER_AMOUNT, PersistentDataType.STRING, amount.toString());
        // The enum name, such as "ZOMBIE", can be read back with EntityType.valueOf.
        meta.getPersistentDataContainer().set(Keys.SPAWNER_TYPE, PersistentDataType.STRING, type.name());

        CompatibleItemFlags.applyAll(meta, CompatibleItemFlags.HIDE_ADDITIONAL_TOOLTIP);
        updateSpawnerItemName(meta, type, amount);

        // getItemMeta returns a copy, so the edited meta has to be written back for the changes to
        // reach the item.
        item.setItemMeta(meta);
        return item;
    }

    public void setSpawnerConfig(SpawnerConfig spawnerConfig) {
        this.spawnerConfig = spawnerConfig;
    }

    public void setMobsConfig(MobsConfig mobsConfig) {
        this.mobsConfig = mobsConfig;
    }
}
