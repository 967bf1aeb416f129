// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.kyori.adventure.translation.Translatable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum Material implements Keyed, Translatable {
    AIR(K.AIR),
    ALLAY_SPAWN_EGG(K.ITEM),
    ALLIUM(K.BLOCK),
    ARROW(K.ITEM),
    AXOLOTL_SPAWN_EGG(K.ITEM),
    AZURE_BLUET(K.BLOCK),
    BAKED_POTATO(K.ITEM),
    BAMBOO(K.BLOCK),
    BARRIER(K.BLOCK),
    BAT_SPAWN_EGG(K.ITEM),
    BEEF(K.ITEM),
    BEETROOT(K.ITEM),
    BEETROOT_SEEDS(K.ITEM),
    BEE_SPAWN_EGG(K.ITEM),
    BLACK_STAINED_GLASS_PANE(K.BLOCK),
    BLAZE_POWDER(K.ITEM),
    BLAZE_ROD(K.ITEM),
    BLAZE_SPAWN_EGG(K.ITEM),
    BLUE_ORCHID(K.BLOCK),
    BONE(K.ITEM),
    BOOK(K.ITEM),
    CAMEL_SPAWN_EGG(K.ITEM),
    CARROT(K.ITEM),
    CAT_SPAWN_EGG(K.ITEM),
    CAVE_SPIDER_SPAWN_EGG(K.ITEM),
    CHEST(K.BLOCK),
    CHICKEN(K.ITEM),
    CHICKEN_SPAWN_EGG(K.ITEM),
    COAL_BLOCK(K.BLOCK),
    COD(K.ITEM),
    COD_SPAWN_EGG(K.ITEM),
    COMPASS(K.ITEM),
    COOKED_BEEF(K.ITEM),
    COOKED_CHICKEN(K.ITEM),
    COOKED_COD(K.ITEM),
    COOKED_MUTTON(K.ITEM),
    COOKED_PORKCHOP(K.ITEM),
    COOKED_RABBIT(K.ITEM),
    COOKED_SALMON(K.ITEM),
    COPPER_BLOCK(K.BLOCK),
    CORNFLOWER(K.BLOCK),
    COW_SPAWN_EGG(K.ITEM),
    CREEPER_HEAD(K.BLOCK),
    CREEPER_SPAWN_EGG(K.ITEM),
    CRIMSON_FUNGUS(K.BLOCK),
    DANDELION(K.BLOCK),
    DIAMOND(K.ITEM),
    DIAMOND_BLOCK(K.BLOCK),
    DIAMOND_PICKAXE(K.TOOL),
    DIAMOND_SWORD(K.TOOL),
    DIRT(K.BLOCK),
    DOLPHIN_SPAWN_EGG(K.ITEM),
    DONKEY_SPAWN_EGG(K.ITEM),
    DROWNED_SPAWN_EGG(K.ITEM),
    EGG(K.ITEM16),
    ELDER_GUARDIAN_SPAWN_EGG(K.ITEM),
    EMERALD(K.ITEM),
    EMERALD_BLOCK(K.BLOCK),
    ENCHANTED_BOOK(K.TOOL),
    ENDERMAN_SPAWN_EGG(K.ITEM),
    ENDERMITE_SPAWN_EGG(K.ITEM),
    ENDER_CHEST(K.BLOCK),
    ENDER_DRAGON_SPAWN_EGG(K.ITEM),
    ENDER_PEARL(K.ITEM16),
    EVOKER_SPAWN_EGG(K.ITEM),
    EXPERIENCE_BOTTLE(K.ITEM),
    FEATHER(K.ITEM),
    FLINT_AND_STEEL(K.TOOL),
    FOX_SPAWN_EGG(K.ITEM),
    FROG_SPAWN_EGG(K.ITEM),
    GHAST_SPAWN_EGG(K.ITEM),
    GLOWSTONE_DUST(K.ITEM),
    GLOW_SQUID_SPAWN_EGG(K.ITEM),
    GOAT_SPAWN_EGG(K.ITEM),
    GOLDEN_APPLE(K.ITEM),
    GOLDEN_CARROT(K.ITEM),
    GOLDEN_SWORD(K.TOOL),
    GOLD_BLOCK(K.BLOCK),
    GOLD_INGOT(K.ITEM),
    GUARDIAN_SPAWN_EGG(K.ITEM),
    GUNPOWDER(K.ITEM),
    HAY_BLOCK(K.BLOCK),
    HOGLIN_SPAWN_EGG(K.ITEM),
    HORSE_SPAWN_EGG(K.ITEM),
    HUSK_SPAWN_EGG(K.ITEM),
    IRON_BLOCK(K.BLOCK),
    IRON_GOLEM_SPAWN_EGG(K.ITEM),
    IRON_INGOT(K.ITEM),
    IRON_SWORD(K.TOOL),
    LAPIS_BLOCK(K.BLOCK),
    LAPIS_LAZULI(K.ITEM),
    LEATHER(K.ITEM),
    LIGHT_BLUE_STAINED_GLASS_PANE(K.BLOCK),
    LIGHT_GRAY_STAINED_GLASS_PANE(K.BLOCK),
    LILY_OF_THE_VALLEY(K.BLOCK),
    LIME_DYE(K.ITEM),
    LINGERING_POTION(K.TOOL),
    LLAMA_SPAWN_EGG(K.ITEM),
    MAGMA_CUBE_SPAWN_EGG(K.ITEM),
    MELON_SEEDS(K.ITEM),
    MOOSHROOM_SPAWN_EGG(K.ITEM),
    MULE_SPAWN_EGG(K.ITEM),
    MUTTON(K.ITEM),
    NAME_TAG(K.ITEM),
    NETHERITE_BLOCK(K.BLOCK),
    OAK_SIGN(K.BLOCK16),
    OCELOT_SPAWN_EGG(K.ITEM),
    OCHRE_FROGLIGHT(K.BLOCK),
    ORANGE_TULIP(K.BLOCK),
    OXEYE_DAISY(K.BLOCK),
    PANDA_SPAWN_EGG(K.ITEM),
    PARROT_SPAWN_EGG(K.ITEM),
    PEARLESCENT_FROGLIGHT(K.BLOCK),
    PHANTOM_SPAWN_EGG(K.ITEM),
    PIGLIN_BRUTE_SPAWN_EGG(K.ITEM),
    PIGLIN_SPAWN_EGG(K.ITEM),
    PIG_SPAWN_EGG(K.ITEM),
    PILLAGER_SPAWN_EGG(K.ITEM),
    PINK_TULIP(K.BLOCK),
    POLAR_BEAR_SPAWN_EGG(K.ITEM),
    POPPY(K.BLOCK),
    PORKCHOP(K.ITEM),
    POTATO(K.ITEM),
    POTION(K.TOOL),
    PUFFERFISH(K.ITEM),
    PUFFERFISH_SPAWN_EGG(K.ITEM),
    PUMPKIN(K.BLOCK),
    PUMPKIN_SEEDS(K.ITEM),
    RABBIT(K.ITEM),
    RABBIT_HIDE(K.ITEM),
    RABBIT_SPAWN_EGG(K.ITEM),
    RAVAGER_SPAWN_EGG(K.ITEM),
    REDSTONE(K.ITEM),
    REDSTONE_BLOCK(K.BLOCK),
    RED_DYE(K.ITEM),
    RED_TULIP(K.BLOCK),
    ROTTEN_FLESH(K.ITEM),
    SADDLE(K.TOOL),
    SALMON(K.ITEM),
    SALMON_SPAWN_EGG(K.ITEM),
    SEAGRASS(K.BLOCK),
    SHEEP_SPAWN_EGG(K.ITEM),
    SHULKER_SPAWN_EGG(K.ITEM),
    SILVERFISH_SPAWN_EGG(K.ITEM),
    SKELETON_HORSE_SPAWN_EGG(K.ITEM),
    SKELETON_SKULL(K.BLOCK),
    SKELETON_SPAWN_EGG(K.ITEM),
    SLIME_BALL(K.ITEM),
    SLIME_SPAWN_EGG(K.ITEM),
    SNIFFER_SPAWN_EGG(K.ITEM),
    SPAWNER(K.BLOCK),
    SPIDER_SPAWN_EGG(K.ITEM),
    SPLASH_POTION(K.TOOL),
    SQUID_SPAWN_EGG(K.ITEM),
    STONE(K.BLOCK),
    STRAY_SPAWN_EGG(K.ITEM),
    STRIDER_SPAWN_EGG(K.ITEM),
    STRING(K.ITEM),
    SUNFLOWER(K.BLOCK),
    SWEET_BERRIES(K.ITEM),
    TADPOLE_SPAWN_EGG(K.ITEM),
    TIPPED_ARROW(K.ITEM),
    TORCHFLOWER(K.BLOCK),
    TRADER_LLAMA_SPAWN_EGG(K.ITEM),
    TROPICAL_FISH(K.ITEM),
    TROPICAL_FISH_BUCKET(K.TOOL),
    TROPICAL_FISH_SPAWN_EGG(K.ITEM),
    TURTLE_SPAWN_EGG(K.ITEM),
    VERDANT_FROGLIGHT(K.BLOCK),
    VEX_SPAWN_EGG(K.ITEM),
    VILLAGER_SPAWN_EGG(K.ITEM),
    VINDICATOR_SPAWN_EGG(K.ITEM),
    WANDERING_TRADER_SPAWN_EGG(K.ITEM),
    WARDEN_SPAWN_EGG(K.ITEM),
    WARPED_FUNGUS(K.BLOCK),
    WATER_BUCKET(K.TOOL),
    WHEAT(K.ITEM),
    WHEAT_SEEDS(K.ITEM),
    WHITE_BANNER(K.BLOCK16),
    WHITE_TULIP(K.BLOCK),
    WHITE_WOOL(K.BLOCK),
    WITCH_SPAWN_EGG(K.ITEM),
    WITHER_ROSE(K.BLOCK),
    WITHER_SKELETON_SPAWN_EGG(K.ITEM),
    WITHER_SPAWN_EGG(K.ITEM),
    WOLF_SPAWN_EGG(K.ITEM),
    WRITABLE_BOOK(K.TOOL),
    ZOGLIN_SPAWN_EGG(K.ITEM),
    ZOMBIE_HORSE_SPAWN_EGG(K.ITEM),
    ZOMBIE_SPAWN_EGG(K.ITEM),
    ZOMBIE_VILLAGER_SPAWN_EGG(K.ITEM),
    ZOMBIFIED_PIGLIN_SPAWN_EGG(K.ITEM);

    private static final Map<String, Material> BY_NAME = new HashMap<>();

    static {
        for (Material material : values()) {
            BY_NAME.put(material.name(), material);
        }
    }

    private final int kind;

    Material(int kind) {
        this.kind = kind;
    }

    public boolean isBlock() {
        return (kind & K.IS_BLOCK) != 0;
    }

    public boolean isItem() {
        return (kind & K.IS_ITEM) != 0;
    }

    public boolean isAir() {
        return (kind & K.IS_AIR) != 0;
    }

    public int getMaxStackSize() {
        return kind >>> 8;
    }

    @Override
    public @NotNull NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    @Override
    public @NotNull String translationKey() {
        return (isBlock() ? "block.minecraft." : "item.minecraft.") + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Only the constants declared in this stub can be found, so any other material name gives null
     * here, unlike Bukkit, where every game material exists.
     */
    public static @Nullable Material getMaterial(@NotNull String name) {
        return BY_NAME.get(name);
    }

    public static @Nullable Material matchMaterial(@NotNull String name) {
        String filtered = name.trim();
        if (filtered.startsWith("minecraft:")) {
            filtered = filtered.substring("minecraft:".length());
        }
        // Bukkit does not trim the input but strips every non-word character after turning
        // whitespace into underscores. So "diamond block!" matches DIAMOND_BLOCK there but gives
        // null here, while " dirt" matches DIRT only here.
        filtered = filtered.toUpperCase(Locale.ROOT).replaceAll("\\s+", "_");
        return BY_NAME.get(filtered);
    }

    private static final class K {
        static final int IS_BLOCK = 1;
        static final int IS_ITEM = 2;
        static final int IS_AIR = 4;
        static final int ITEM = IS_ITEM | 64 << 8;
        static final int ITEM16 = IS_ITEM | 16 << 8;
        static final int TOOL = IS_ITEM | 1 << 8;
        static final int BLOCK = IS_BLOCK | IS_ITEM | 64 << 8;
        static final int BLOCK16 = IS_BLOCK | IS_ITEM | 16 << 8;
        static final int AIR = IS_BLOCK | IS_ITEM | IS_AIR | 64 << 8;
    }
}
