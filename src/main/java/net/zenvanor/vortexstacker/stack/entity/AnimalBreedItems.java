package net.zenvanor.vortexstacker.stack.entity;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Cat;
import org.bukkit.entity.Donkey;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Llama;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.ItemStack;

/**
 * Resolves whether an item is a breeding item for an entity.
 * <p>
 * This delegates to {@link Animals#isBreedItem(ItemStack)} when the server API provides it and
 * falls back to hardcoded material checks otherwise. Untamed wolves and cats and other
 * tameable mobs without a fallback entry return {@code false}.
 */
public final class AnimalBreedItems {

    private AnimalBreedItems() {}

    /**
     * Returns true if the given item can be used to breed the given entity.
     * Null and air items are never breeding items.
     */
    public static boolean isBreedItem(LivingEntity entity, ItemStack item) {
        // Checked before any reflection, so null and air never reach the API call or the fallback.
        if (item == null || item.getType() == Material.AIR) return false;

        if (entity instanceof Animals animals) {
            try {
                // The method is looked up reflectively so this runs on APIs that lack it. Any
                // thrown exception or non-Boolean result falls through to the fallback.
                Object r = Animals.class.getMethod("isBreedItem", ItemStack.class).invoke(animals, item);
                if (r instanceof Boolean b) return b;
            } catch (NoSuchMethodException ignored) {
                // API without isBreedItem - use fallback below.
            } catch (Exception ignored) {}
        }
        // Reached for non-Animals mobs, a missing API method or a failed reflective call.
        return legacyIsBreedItem(entity, item.getType());
    }

    // --------------- fallback (API without isBreedItem or non-Animals mobs) ---------------

    private static boolean legacyIsBreedItem(LivingEntity entity, Material mat) {
        EntityType type = entity.getType();

        // Wolf, Cat, Horse, Donkey and Llama are all Tameable in Bukkit, so they must stay above
        // the generic Tameable check or they would always return false.
        if (entity instanceof Wolf wolf) {
            if (!wolf.isTamed()) return false;
            return WOLF_MEATS.contains(mat);
        }
        if (entity instanceof Cat cat) {
            if (!cat.isTamed()) return false;
            return mat == Material.COD || mat == Material.SALMON;
        }
        if (entity instanceof Horse || entity instanceof Donkey) {
            return mat == Material.GOLDEN_APPLE || mat == Material.GOLDEN_CARROT;
        }
        if (entity instanceof Llama) {
            return mat == Material.HAY_BLOCK;
        }
        if (entity instanceof Tameable) {
            // Other tameable mobs have no fallback breeding item.
            return false;
        }

        // Only non-tameable mobs reach this switch. Any type not listed returns false.
        return switch (type) {
            case COW, MUSHROOM_COW, GOAT -> mat == Material.WHEAT;
            case SHEEP -> mat == Material.WHEAT;
            case PIG -> mat == Material.CARROT || mat == Material.POTATO || mat == Material.BEETROOT;
            case CHICKEN -> mat == Material.WHEAT_SEEDS || mat == Material.BEETROOT_SEEDS
                    || mat == Material.MELON_SEEDS || mat == Material.PUMPKIN_SEEDS;
            case RABBIT -> mat == Material.CARROT || mat == Material.GOLDEN_CARROT || mat == Material.DANDELION;
            case FOX -> mat == Material.SWEET_BERRIES;
            case PANDA -> mat == Material.BAMBOO;
            // Any material in the small-flowers tag counts, not one fixed flower.
            case BEE -> Tag.SMALL_FLOWERS.isTagged(mat);
            case TURTLE -> mat == Material.SEAGRASS;
            case HOGLIN -> mat == Material.CRIMSON_FUNGUS;
            case STRIDER -> mat == Material.WARPED_FUNGUS;
            case AXOLOTL -> mat == Material.TROPICAL_FISH_BUCKET;
            case OCELOT -> mat == Material.COD || mat == Material.SALMON;
            default -> false;
        };
    }

    /**
     * Initialised when the class loads, so it is set before the first call to isBreedItem.
     */
    private static final Set<Material> WOLF_MEATS = EnumSet.of(
            Material.BEEF, Material.COOKED_BEEF,
            Material.PORKCHOP, Material.COOKED_PORKCHOP,
            Material.MUTTON, Material.COOKED_MUTTON,
            Material.CHICKEN, Material.COOKED_CHICKEN,
            Material.RABBIT, Material.COOKED_RABBIT,
            Material.ROTTEN_FLESH);
}
