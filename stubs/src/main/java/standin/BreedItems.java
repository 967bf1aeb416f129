// Part of the stand-in Paper server for VortexStacker: a short table of the vanilla breeding foods.
package standin;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

/** Breeding foods of the common farm animals (enough for the stand-in's Animals.isBreedItem and feeding). */
final class BreedItems {
    private BreedItems() {
    }

    static boolean isBreedItem(EntityType type, Material material) {
        if (material == null) {
            return false;
        }
        String item = material.name();
        switch (type.name()) {
            case "COW":
            case "MUSHROOM_COW":
            case "SHEEP":
            case "GOAT":
                return item.equals("WHEAT");
            case "PIG":
                return Set.of("CARROT", "POTATO", "BEETROOT").contains(item);
            case "CHICKEN":
                return item.endsWith("_SEEDS");
            case "RABBIT":
                return Set.of("CARROT", "GOLDEN_CARROT", "DANDELION").contains(item);
            case "HORSE":
            case "DONKEY":
            case "MULE":
                return Set.of("GOLDEN_APPLE", "GOLDEN_CARROT").contains(item);
            case "WOLF":
                return Set.of("BEEF", "COOKED_BEEF", "PORKCHOP", "COOKED_PORKCHOP", "CHICKEN", "COOKED_CHICKEN",
                        "MUTTON", "COOKED_MUTTON", "RABBIT", "COOKED_RABBIT", "ROTTEN_FLESH").contains(item);
            case "CAT":
            case "OCELOT":
                return item.equals("COD") || item.equals("SALMON");
            case "PANDA":
                return item.equals("BAMBOO");
            case "FOX":
                return item.equals("SWEET_BERRIES");
            case "BEE":
                return item.equals("DANDELION") || item.equals("SUNFLOWER");
            case "AXOLOTL":
                return item.equals("TROPICAL_FISH_BUCKET");
            case "TURTLE":
                return item.equals("SEAGRASS");
            case "HOGLIN":
                return item.equals("CRIMSON_FUNGUS");
            case "STRIDER":
                return item.equals("WARPED_FUNGUS");
            case "LLAMA":
                return item.equals("HAY_BLOCK");
            // Unlisted types give false, though vanilla breeds camels with cactus, sniffers with
            // torchflower seeds and frogs with slime balls. Bees here take only these two flowers,
            // not every flower.
            default:
                return false;
        }
    }
}
