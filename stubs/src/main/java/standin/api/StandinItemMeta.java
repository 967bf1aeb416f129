// Stand-in for the CraftBukkit side of the Paper 1.20.4 API (implementations the API classes need): StandinItemMeta.
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

public class StandinItemMeta implements ItemMeta {
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();
    private static final GsonComponentSerializer GSON = GsonComponentSerializer.gson();

    private Component displayName;
    private List<Component> lore;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private StandinPersistentDataContainer container = new StandinPersistentDataContainer();

    public StandinItemMeta() {
    }

    // --- which meta class a material takes (Bukkit's ItemFactory) ---

    private static Class<? extends StandinItemMeta> metaClassFor(Material type) {
        // Only spawners and these four potion materials get a specific class; CraftBukkit's item
        // factory also has specific metas for many others, such as other block entities, leather
        // armour, skulls and books.
        return switch (type) {
            case SPAWNER -> StandinBlockStateMeta.class;
            case POTION, SPLASH_POTION, LINGERING_POTION, TIPPED_ARROW -> StandinPotionMeta.class;
            default -> StandinItemMeta.class;
        };
    }

    public static ItemMeta forMaterial(Material type) {
        if (type == null || type.isAir()) {
            return null;
        }
        Class<? extends StandinItemMeta> metaClass = metaClassFor(type);
        if (metaClass == StandinBlockStateMeta.class) {
            return new StandinBlockStateMeta(type);
        }
        return metaClass == StandinPotionMeta.class ? new StandinPotionMeta() : new StandinItemMeta();
    }

    public static boolean isApplicable(ItemMeta meta, Material type) {
        if (type == null || type.isAir() || !(meta instanceof StandinItemMeta)) {
            return false;
        }
        return meta.getClass() == StandinItemMeta.class || meta.getClass() == metaClassFor(type);
    }

    // Returns meta itself when it already fits the material, else a meta of the right class with the common parts.
    public static ItemMeta asMetaFor(ItemMeta meta, Material type) {
        if (type == null || type.isAir()) {
            return null;
        }
        if (!(meta instanceof StandinItemMeta from)) {
            throw new IllegalArgumentException("Unknown meta " + meta);
        }
        if (from.getClass() == metaClassFor(type)) {
            if (from instanceof StandinBlockStateMeta blockStateMeta) {
                blockStateMeta.setMaterial(type);
            }
            return from;
        }
        StandinItemMeta target = (StandinItemMeta) forMaterial(type);
        target.copyCommon(from);
        return target;
    }

    public static boolean isEmpty(ItemMeta meta) {
        return meta == null || ((StandinItemMeta) meta).isEmpty();
    }

    protected boolean isEmpty() {
        return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty() && container.isEmpty();
    }

    private void copyCommon(StandinItemMeta from) {
        displayName = from.displayName;
        lore = from.lore == null ? null : new ArrayList<>(from.lore);
        enchants = new LinkedHashMap<>(from.enchants);
        flags = EnumSet.copyOf(from.flags);
        container = from.container.copy();
    }

    // --- names and lore ---

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public Component displayName() {
        return displayName;
    }

    @Override
    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : LEGACY.serialize(displayName);
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name == null ? null : LEGACY.deserialize(name);
    }

    @Override
    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void lore(List<? extends Component> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    // --- enchantments, flags ---

    @Override
    public int getEnchantLevel(Enchantment ench) {
        Integer level = ench == null ? null : enchants.get(ench);
        return level == null ? 0 : level;
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (ench == null) {
            throw new IllegalArgumentException("Enchantment cannot be null");
        }
        if (ignoreLevelRestriction || level >= ench.getStartLevel() && level <= ench.getMaxLevel()) {
            Integer old = enchants.put(ench, level);
            return old == null || old != level;
        }
        return false;
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    // --- copies, equality, serialisation ---

    @Override
    public StandinItemMeta clone() {
        try {
            StandinItemMeta clone = (StandinItemMeta) super.clone();
            clone.copyCommon(this);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Metas of different classes are never equal here; in CraftBukkit a plain meta can equal a
        // more specific one whose own extra fields are empty.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        StandinItemMeta other = (StandinItemMeta) obj;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore)
                && enchants.equals(other.enchants) && flags.equals(other.flags) && container.equals(other.container);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), displayName, lore, enchants, flags, container);
    }

    protected String metaType() {
        return "UNSPECIFIC";
    }

    protected void serializeExtra(Map<String, Object> map) {
    }

    protected void readExtra(Map<?, ?> map) {
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("meta-type", metaType());
        if (displayName != null) {
            map.put("display-name", GSON.serialize(displayName));
        }
        if (lore != null) {
            List<String> lines = new ArrayList<>();
            lore.forEach(line -> lines.add(GSON.serialize(line)));
            map.put("lore", lines);
        }
        if (!enchants.isEmpty()) {
            Map<String, Object> enchantMap = new LinkedHashMap<>();
            enchants.forEach((ench, level) -> enchantMap.put(ench.getName(), level));
            map.put("enchants", enchantMap);
        }
        if (!flags.isEmpty()) {
            List<String> names = new ArrayList<>();
            flags.forEach(flag -> names.add(flag.name()));
            map.put("ItemFlags", names);
        }
        if (!container.isEmpty()) {
            map.put("PublicBukkitValues", container.serialize());
        }
        serializeExtra(map);
        return map;
    }

    // Reads the map of serialize() (with or without the "==" marker).
    public static StandinItemMeta deserialize(Map<?, ?> map) {
        String metaType = String.valueOf(map.get("meta-type"));
        StandinItemMeta meta;
        if ("TILE_ENTITY".equals(metaType)) {
            Material material = map.get("blockMaterial") == null ? null : Material.getMaterial(map.get("blockMaterial").toString());
            meta = new StandinBlockStateMeta(material == null ? Material.SPAWNER : material);
        } else if ("POTION".equals(metaType)) {
            meta = new StandinPotionMeta();
        } else {
            meta = new StandinItemMeta();
        }
        if (map.get("display-name") != null) {
            meta.displayName = component(map.get("display-name").toString());
        }
        if (map.get("lore") instanceof Iterable<?> lines) {
            meta.lore = new ArrayList<>();
            lines.forEach(line -> meta.lore.add(component(String.valueOf(line))));
        }
        if (map.get("enchants") instanceof Map<?, ?> enchantMap) {
            enchantMap.forEach((name, level) -> {
                Enchantment ench = Enchantment.lookup(String.valueOf(name));
                if (ench != null && level instanceof Number number) {
                    meta.enchants.put(ench, number.intValue());
                }
            });
        }
        if (map.get("ItemFlags") instanceof Iterable<?> names) {
            for (Object name : names) {
                try {
                    meta.flags.add(ItemFlag.valueOf(String.valueOf(name)));
                } catch (IllegalArgumentException ignored) {
                    // a flag of another server version
                }
            }
        }
        if (map.get("PublicBukkitValues") instanceof Map<?, ?> values) {
            meta.container = StandinPersistentDataContainer.deserialize(values);
        }
        meta.readExtra(map);
        return meta;
    }

    private static Component component(String text) {
        String trimmed = text.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[") || trimmed.startsWith("\"")) {
            try {
                return GSON.deserialize(trimmed);
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
        }
        return LEGACY.deserialize(text);
    }

    @Override
    public String toString() {
        return metaType() + "_META:" + serialize();
    }
}
