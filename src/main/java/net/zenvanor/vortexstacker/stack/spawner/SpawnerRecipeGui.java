/*
 * Provides two chest GUIs for editing custom spawner crafting recipes, which are stored in
 * SpawnerRecipeConfig under entity type names. The main menu lists every living, spawnable entity
 * type in name order, 28 per page inside a border, and each entry opens the editor. The editor
 * loads a recipe's shape and ingredients into one 9-element array that all of that GUI's click
 * handlers share. Grid clicks edit that array, and Save converts it back into letters and a shape.
 * Save and Delete both write the config and re-register recipes through SpawnerRecipeManager.
 */
package net.zenvanor.vortexstacker.stack.spawner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vortexstacker.config.SpawnerRecipeConfig;
import net.zenvanor.vortexstacker.core.gui.Gui;
import net.zenvanor.vortexstacker.core.gui.ItemStackBuilder;
import net.zenvanor.vortexstacker.core.text.AdventureUtils;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@Component
public class SpawnerRecipeGui {

    @Inject
    private SpawnerRecipeConfig recipeConfig;

    @Inject
    private SpawnerRecipeManager recipeManager;

    public void openMainMenu(Player player) {
        openMainMenu(player, 0);
    }

    public void openMainMenu(Player player, int page) {
        // Six rows give 54 slots; items are placed by (column, row) coordinates.
        Gui gui = new Gui("<gradient:#9200B7:#137FFF>Spawner Recipes</gradient>", 6);

        ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        gui.fillBorder(filler);

        List<EntityType> entityTypes = new ArrayList<>();
        for (EntityType type : EntityType.values()) {
            if (type.isAlive() && type.isSpawnable()) {
                entityTypes.add(type);
            }
        }

        // Sorting by enum name keeps the contents of each page stable between openings.
        entityTypes.sort((a, b) -> a.name().compareTo(b.name()));

        // Entries fill the 7x4 area inside the border: columns 1 to 7, rows 1 to 4.
        int itemsPerPage = 28; // 4 rows * 7 columns
        // For example, 80 types gives ceil(80/28) = 3 pages, numbered 0 to 2.
        int maxPages = (int) Math.ceil((double) entityTypes.size() / itemsPerPage);

        // The page must be non-negative; a page past the end gives start >= size, so no entries
        // are drawn.
        int start = page * itemsPerPage;
        int end = Math.min(start + itemsPerPage, entityTypes.size());

        for (int i = start; i < end; i++) {
            EntityType entityType = entityTypes.get(i);
            int index = i - start;
            // Index 9 maps to x = 9 % 7 + 1 = 3 and y = 9 / 7 + 1 = 2.
            int x = (index % 7) + 1;
            int y = (index / 7) + 1;

            // A recipe exists when the config map has a key equal to the type's enum name.
            boolean hasRecipe = recipeConfig.getRecipes().containsKey(entityType.name());

            ItemStack item = new ItemStackBuilder()
                    .setType(getSpawnEggIcon(entityType))
                    .setDisplayName("<gradient:#9200B7:#137FFF>" + formatEntityTypeName(entityType) + "</gradient>")
                    .build();

            List<net.kyori.adventure.text.Component> lore = new ArrayList<>();
            lore.add(AdventureUtils.formatComponent(hasRecipe ? "<primary-color>Has Recipe: <secondary-color>Yes" : "<primary-color>Has Recipe: <red>No"));
            lore.add(net.kyori.adventure.text.Component.empty());
            lore.add(AdventureUtils.formatComponent("<primary-color>Click to edit recipe"));

            AdventureUtils.appendItemLore(item, lore);

            gui.addItem(item, (event, g, clicked) -> {
                event.setCancelled(true);
                openRecipeEditor(player, entityType);
            }, x, y);
        }

        // Previous sits at column 2 of the bottom row and is hidden on page 0.
        if (page > 0) {
            ItemStack prev = new ItemStackBuilder()
                    .setType(Material.ARROW)
                    .setDisplayName("<primary-color>Previous")
                    .build();
            gui.addItem(prev, (event, g, item) -> {
                event.setCancelled(true);
                openMainMenu(player, page - 1);
            }, 2, 5);
        }

        // Next sits at column 6 and is hidden on the last page; it is also hidden when there are
        // no types at all, since maxPages is 0.
        if (page < maxPages - 1) {
            ItemStack next = new ItemStackBuilder()
                    .setType(Material.ARROW)
                    .setDisplayName("<primary-color>Next Page")
                    .build();
            gui.addItem(next, (event, g, item) -> {
                event.setCancelled(true);
                openMainMenu(player, page + 1);
            }, 6, 5);
        }

        gui.open(player);
    }

    public void openRecipeEditor(Player player, EntityType entityType) {
        Gui gui = new Gui("<gradient:#9200B7:#137FFF>Recipe: " + formatEntityTypeName(entityType) + "</gradient>", 6);

        ItemStack fillItem = new ItemStackBuilder()
                .setType(Material.LIGHT_BLUE_STAINED_GLASS_PANE)
                .setDisplayName(" ")
                .build();

        // All 54 slots are first filled with a pane whose click is cancelled, before the grid and
        // buttons are placed.
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 9; c++) {
                gui.addItem(fillItem, (e, g, item) -> e.setCancelled(true), c, r);
            }
        }

        // An unknown type gets a fresh recipe that is added to the map only on Save. The toggle
        // changes this object directly, so for an existing recipe the stored object changes before
        // Save writes it to file.
        SpawnerRecipeConfig.SpawnerRecipe recipe = recipeConfig.getRecipes().getOrDefault(entityType.name(),
                new SpawnerRecipeConfig.SpawnerRecipe());

        // Slots are indexed as row * 3 + column, and every handler below reads and writes this
        // same array.
        ItemStack[] craftingGrid = new ItemStack[9];
        if (recipe.getShape() != null && !recipe.getShape().isEmpty()) {
            // Shape rows past the third and characters past the third are ignored. Spaces and
            // characters with no ingredient leave the slot null.
            for (int r = 0; r < recipe.getShape().size() && r < 3; r++) {
                String row = recipe.getShape().get(r);
                for (int c = 0; c < row.length() && c < 3; c++) {
                    char charKey = row.charAt(c);
                    String stringKey = String.valueOf(charKey);
                    if (charKey != ' ' && recipe.getIngredients().containsKey(stringKey)) {
                        // Ingredients are cloned, so the config's own ItemStacks are not the ones
                        // shown in the grid.
                        craftingGrid[r * 3 + c] = recipe.getIngredients().get(stringKey).clone();
                    }
                }
            }
        }

        for (int i = 0; i < 9; i++) {
            // The grid occupies columns 3 to 5 and rows 1 to 3; i = 4 maps to (4, 2).
            int gridX = (i % 3) + 3;
            int gridY = (i / 3) + 1;

            ItemStack existing = craftingGrid[i];
            ItemStack emptySlot = new ItemStackBuilder()
                    .setType(Material.LIGHT_GRAY_STAINED_GLASS_PANE)
                    .setDisplayName("§7Empty Slot")
                    .build();
            ItemStack visualItem = (existing != null) ? existing : emptySlot;

            int gridIndex = i;
            gui.addItem(visualItem, (event, g, item) -> {
                event.setCancelled(true);
                ItemStack cursor = event.getWhoClicked().getItemOnCursor();

                // A left click with a non-air cursor stores a single-item copy and leaves the
                // cursor untouched; a left click with an empty cursor does nothing. A right click
                // clears the slot.
                if (event.isLeftClick()) {
                    if (cursor != null && cursor.getType() != Material.AIR) {
                        ItemStack clone = cursor.clone();
                        clone.setAmount(1);
                        craftingGrid[gridIndex] = clone;
                        g.getInventory().setItem(event.getSlot(), clone);
                    }
                } else if (event.isRightClick()) {
                    craftingGrid[gridIndex] = null;
                    g.getInventory().setItem(event.getSlot(), emptySlot);
                }
            }, gridX, gridY);
        }

        ItemStack toggleItem = new ItemStackBuilder()
                .setType(Material.COMPASS)
                .setDisplayName("<primary-color>Recipe Type: <secondary-color>" + (recipe.isShapeless() ? "Shapeless" : "Shaped"))
                .build();
        gui.addItem(toggleItem, (event, g, item) -> {
            event.setCancelled(true);
            // The click flips the flag and redraws only the toggle button; nothing is saved until
            // Save.
            recipe.setShapeless(!recipe.isShapeless());
            ItemStack newToggle = new ItemStackBuilder()
                    .setType(Material.COMPASS)
                    .setDisplayName("<primary-color>Recipe Type: <secondary-color>" + (recipe.isShapeless() ? "Shapeless" : "Shaped"))
                    .build();
            g.getInventory().setItem(event.getSlot(), newToggle);
        }, 1, 2);

        ItemStack saveButton = new ItemStackBuilder()
                .setType(Material.LIME_DYE)
                .setDisplayName("<primary-color>Save Recipe")
                .build();
        gui.addItem(saveButton, (event, g, item) -> {
            event.setCancelled(true);

            // Each distinct item gets a letter from 'A' upward, in grid order. Items count as the
            // same when isSimilar matches, which ignores stack size. At most nine distinct items
            // exist, so letters run from A to I.
            Map<ItemStack, Character> itemToChar = new HashMap<>();
            Map<String, ItemStack> stringToItem = new HashMap<>();
            char currentChar = 'A';

            for (ItemStack is : craftingGrid) {
                if (is != null && is.getType() != Material.AIR) {
                    boolean found = false;
                    for (Map.Entry<ItemStack, Character> entry : itemToChar.entrySet()) {
                        if (entry.getKey().isSimilar(is)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        itemToChar.put(is, currentChar);
                        stringToItem.put(String.valueOf(currentChar), is.clone());
                        currentChar++;
                    }
                }
            }

            // Example: a grid of iron bars with a spawn egg in the center gives A = bars and B =
            // egg, with the shape "AAA", "ABA", "AAA". Empty cells become spaces, so every row is
            // three characters long.
            List<String> shape = new ArrayList<>();
            for (int row = 0; row < 3; row++) {
                StringBuilder rowStr = new StringBuilder();
                for (int col = 0; col < 3; col++) {
                    ItemStack is = craftingGrid[row * 3 + col];
                    if (is != null && is.getType() != Material.AIR) {
                        char matchChar = ' ';
                        for (Map.Entry<ItemStack, Character> entry : itemToChar.entrySet()) {
                            if (entry.getKey().isSimilar(is)) {
                                matchChar = entry.getValue();
                                break;
                            }
                        }
                        rowStr.append(matchChar);
                    } else {
                        rowStr.append(' ');
                    }
                }
                shape.add(rowStr.toString());
            }

            // The ingredient map is replaced wholesale. An all-empty grid stores no ingredients
            // and three blank rows.
            recipe.setIngredients(stringToItem);
            recipe.setShape(shape);
            // The put is what adds a newly created recipe to the config map.
            recipeConfig.getRecipes().put(entityType.name(), recipe);

            recipeConfig.save();
            // Re-registering after the save makes the server's recipes match the stored config.
            recipeManager.registerRecipes();

            AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Recipe stored!"), player);
        }, 7, 2);

        ItemStack deleteButton = new ItemStackBuilder()
                .setType(Material.RED_DYE)
                .setDisplayName("<primary-color>Delete Recipe")
                .build();
        gui.addItem(deleteButton, (event, g, item) -> {
            event.setCancelled(true);
            recipeConfig.getRecipes().remove(entityType.name());
            recipeConfig.save();
            recipeManager.registerRecipes();

            AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Recipe deleted!"), player);

            // After the removal, the grid and the local recipe are reset, so a later Save in this
            // same GUI would store the now-empty recipe again.
            for (int j = 0; j < 9; j++) {
                craftingGrid[j] = null;
                int gridX = (j % 3) + 3;
                int gridY = (j / 3) + 1;
                ItemStack emptySlot = new ItemStackBuilder()
                        .setType(Material.LIGHT_GRAY_STAINED_GLASS_PANE)
                        .setDisplayName("§7Empty Slot")
                        .build();
                // gridY * 9 + gridX turns coordinates into a slot index; for example, j = 0 gives
                // 1 * 9 + 3 = 12, matching the grid layout.
                g.getInventory().setItem(gridY * 9 + gridX, emptySlot);
            }
            recipe.setShape(new ArrayList<>());
            recipe.setIngredients(new HashMap<>());
        }, 7, 3);

        ItemStack backButton = new ItemStackBuilder()
                .setType(Material.ARROW)
                .setDisplayName("<primary-color>Back")
                .build();
        gui.addItem(backButton, (event, g, item) -> {
            event.setCancelled(true);
            // Back always returns to page 0 of the main menu.
            openMainMenu(player);
        }, 0, 5);

        // Clicks in the player's own inventory are cancelled and handled by hand. The whole stack
        // is picked up onto an empty cursor, swapped with a held cursor item, or placed from the
        // cursor into an empty slot. This is how an item gets onto the cursor for a grid left
        // click.
        gui.setOnBottomClick((event) -> {
            if (event.getCurrentItem() != null && event.getCurrentItem().getType() != Material.AIR) {
                if (event.getWhoClicked().getItemOnCursor().getType() == Material.AIR) {
                    ItemStack toPick = event.getCurrentItem().clone();
                    event.getWhoClicked().setItemOnCursor(toPick);
                    event.setCurrentItem(null);
                } else {
                    ItemStack onCursor = event.getWhoClicked().getItemOnCursor().clone();
                    ItemStack inSlot = event.getCurrentItem().clone();
                    event.getWhoClicked().setItemOnCursor(inSlot);
                    event.setCurrentItem(onCursor);
                }
            } else {
                if (event.getWhoClicked().getItemOnCursor().getType() != Material.AIR) {
                    event.setCurrentItem(event.getWhoClicked().getItemOnCursor());
                    event.getWhoClicked().setItemOnCursor(null);
                }
            }
            event.setCancelled(true);
        });

        gui.open(player);
    }

    /**
     * The icon is looked up as the type name plus "_SPAWN_EGG", for example ZOMBIE_SPAWN_EGG.
     * Types with no such material fall back to a spawner.
     */
    private Material getSpawnEggIcon(EntityType type) {
        String name = type.name();
        Material material = Material.getMaterial(name + "_SPAWN_EGG");
        if (material == null) {
            material = Material.SPAWNER;
        }
        return material;
    }

    /**
     * For example, CAVE_SPIDER becomes "Cave Spider".
     */
    private String formatEntityTypeName(EntityType entityType) {
        String name = entityType.name().toLowerCase().replace("_", " ");
        String[] words = name.split(" ");
        StringBuilder formatted = new StringBuilder();
        for (String word : words) {
            if (!formatted.isEmpty()) {
                formatted.append(" ");
            }
            formatted.append(word.substring(0, 1).toUpperCase()).append(word.substring(1));
        }
        return formatted.toString();
    }

    public void setRecipeConfig(SpawnerRecipeConfig recipeConfig) {
        this.recipeConfig = recipeConfig;
    }

    public void setRecipeManager(SpawnerRecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }
}
