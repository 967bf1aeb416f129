package net.zenvanor.vortexstacker.stack.spawner;

import java.math.BigInteger;
import java.util.Map;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vinject.annotation.lifecycle.PostConstruct;
import net.zenvanor.vortexstacker.VortexStacker;
import net.zenvanor.vortexstacker.config.SpawnerRecipeConfig;
import net.zenvanor.vortexstacker.core.hooks.internal.ReloadHook;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

/**
 * Turns the configured recipes into Bukkit recipes and rebuilds them on every reload.
 */
@Component
public class SpawnerRecipeManager implements ReloadHook {

    @Inject
    private SpawnerRecipeConfig recipeConfig;

    @Inject
    private SpawnerItemHandler spawnerItemHandler;

    @PostConstruct
    private void init() {
        registerRecipes();
    }

    public void registerRecipes() {
        // Unregister old recipes first
        for (EntityType type : EntityType.values()) {
            NamespacedKey key = new NamespacedKey(VortexStacker.getInstance(), "spawner_recipe_" + type.name().toLowerCase());
            Bukkit.removeRecipe(key);
        }

        for (Map.Entry<String, SpawnerRecipeConfig.SpawnerRecipe> entry : recipeConfig.getRecipes().entrySet()) {
            EntityType type;
            try {
                // Config keys that are not EntityType names are skipped without any message.
                type = EntityType.valueOf(entry.getKey());
            } catch (IllegalArgumentException e) {
                continue;
            }

            SpawnerRecipeConfig.SpawnerRecipe recipe = entry.getValue();
            // A recipe with no ingredients is never registered.
            if (recipe.getIngredients().isEmpty()) continue;

            // The key must match the one built in the removal loop, or the old recipe would
            // outlive a reload.
            NamespacedKey key = new NamespacedKey(VortexStacker.getInstance(), "spawner_recipe_" + type.name().toLowerCase());

            // Crafting always yields one spawner of amount 1.
            ItemStack result = spawnerItemHandler.createSpawnerItem(type, BigInteger.ONE);

            if (recipe.isShapeless()) {
                ShapelessRecipe shapeless = new ShapelessRecipe(key, result);
                for (Map.Entry<String, ItemStack> ingredientEntry : recipe.getIngredients().entrySet()) {
                    // ExactChoice keeps the item's data; the ingredient is added once
                    // for every occurrence of its key in the shape.
                    char charKey = ingredientEntry.getKey().charAt(0);
                    int count = 0;
                    if (recipe.getShape() != null) {
                        for (String row : recipe.getShape()) {
                            for (char c : row.toCharArray()) {
                                if (c == charKey) count++;
                            }
                        }
                    }
                    // For example, shape rows "AA " and "B  " add A twice and B once. An
                    // ingredient missing from the shape adds nothing.
                    for (int i = 0; i < count; i++) {
                        shapeless.addIngredient(new RecipeChoice.ExactChoice(ingredientEntry.getValue()));
                    }
                }
                Bukkit.addRecipe(shapeless);
            } else {
                if (recipe.getShape() == null || recipe.getShape().isEmpty()) continue;

                ShapedRecipe shaped = new ShapedRecipe(key, result);
                String[] shapeArray = recipe.getShape().toArray(new String[0]);
                // Rows are used exactly as saved, with spaces marking empty cells.
                shaped.shape(shapeArray);

                for (Map.Entry<String, ItemStack> ingredientEntry : recipe.getIngredients().entrySet()) {
                    // An ingredient that no shape row uses is left out
                    if (String.join("", shapeArray).indexOf(ingredientEntry.getKey().charAt(0)) < 0) continue;
                    shaped.setIngredient(ingredientEntry.getKey().charAt(0), new RecipeChoice.ExactChoice(ingredientEntry.getValue()));
                }
                Bukkit.addRecipe(shaped);
            }
        }
    }

    @Override
    public void onReload() {
        registerRecipes();
    }

    public void setRecipeConfig(SpawnerRecipeConfig recipeConfig) {
        this.recipeConfig = recipeConfig;
    }

    public void setSpawnerItemHandler(SpawnerItemHandler spawnerItemHandler) {
        this.spawnerItemHandler = spawnerItemHandler;
    }
}
