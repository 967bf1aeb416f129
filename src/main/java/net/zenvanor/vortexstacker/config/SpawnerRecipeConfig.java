/*
 * Holds the spawner crafting recipes from spawner_recipes.yml, keyed by recipe name. Each
 * SpawnerRecipe carries a shaped or shapeless layout and its ingredient items, and save() writes
 * the current map back to the file.
 */
package net.zenvanor.vortexstacker.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlConfiguration;
import net.zenvanor.vinject.annotation.yaml.YamlItem;
import net.zenvanor.vinject.di.ConfigurationContainer;

import org.bukkit.inventory.ItemStack;

@YamlConfiguration(file = "spawner_recipes.yml")
@Getter
public class SpawnerRecipeConfig {

    @Key("Recipes")
    private Map<String, SpawnerRecipe> recipes;

    /**
     * Starts with an empty map, so a file without a Recipes section gives no recipes rather than
     * null.
     */
    public SpawnerRecipeConfig() {
        this.recipes = new HashMap<>();
    }

    public void save() {
        ConfigurationContainer.getInstance().saveConfig(SpawnerRecipeConfig.class);
    }

    @YamlItem
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class SpawnerRecipe {
        @Key("Result Is Spawners")
        private boolean resultIsSpawners = true;
        @Key("Shapeless")
        private boolean shapeless = false;
        /**
         * Each row is a string of characters; the ingredients map ties keys to the ItemStack used
         * for them.
         */
        @Key("Shape")
        private List<String> shape = new ArrayList<>();
        @Key("Ingredients")
        private Map<String, ItemStack> ingredients = new HashMap<>();
    }
}
