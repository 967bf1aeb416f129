/*
 * Builds the inventory menus that let a player edit custom mob loot: a paged list of living,
 * spawnable entity types, a paged list of one loot table's entries, and a settings page for a
 * single entry. Each menu is built fresh from the current LootTable and LootEntry objects every
 * time it opens. Every click that changes data calls the LootManager's saveLootTables and then
 * reopens the same menu, so icons and lore always show the new state. Values that must be typed
 * close the inventory and pass the player's next chat line to a callback through ChatInputHandler.
 * Page numbers and the parent table and entry travel through every call, so each Back button can
 * return the player to where they came from.
 */
package net.zenvanor.vortexstacker.stack.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vinject.di.ConfigurationContainer;
import net.zenvanor.vortexstacker.VortexStacker;
import net.zenvanor.vortexstacker.api.modules.loot.LootManager;
import net.zenvanor.vortexstacker.config.MobConfig;
import net.zenvanor.vortexstacker.config.MobsConfig;
import net.zenvanor.vortexstacker.config.item.MobSetting;
import net.zenvanor.vortexstacker.core.compatibility.entity.CompatibleEntity;
import net.zenvanor.vortexstacker.core.gui.Gui;
import net.zenvanor.vortexstacker.core.gui.ItemStackBuilder;
import net.zenvanor.vortexstacker.core.text.AdventureUtils;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;
import net.zenvanor.vortexstacker.core.text.lang.Lang;
import net.zenvanor.vortexstacker.loot.DropCondition;
import net.zenvanor.vortexstacker.loot.LootEntry;
import net.zenvanor.vortexstacker.loot.LootTable;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;

/**
 * The component keeps no per-player menu state. Every navigation detail (pages, parent table,
 * parent entry) is passed as an argument or captured by the click lambdas, so one instance can
 * serve any number of players at the same time.
 */
@Component
public class MobLootEditorGui {

    @Inject
    private MobConfig mobConfig;
    /**
     * Supplies the per-entity MobSetting read by the custom-loot toggle at the top of the loot
     * list menu.
     */
    @Inject
    private MobsConfig mobsConfig;
    /**
     * The only place loot tables are read and saved. Every mutation in these menus is followed by
     * saveLootTables before the menu is reopened, so a change is written out before the player
     * sees it reflected.
     */
    @Inject
    private LootManager mobLootService;

    /**
     * Convenience entry point that shows the first page of the entity list.
     */
    public void openMainMenu(Player player) {
        openMainMenu(player, 0);
    }

    /**
     * Lays out one page of entity icons inside the border, plus navigation, Back and search
     * buttons on the bottom row. The page number is captured by every icon's click handler so the
     * loot list can later return to this exact page. A page past the end just shows no icons,
     * because start is then at or above the list size and the loop body never runs.
     */
    public void openMainMenu(Player player, int page) {
        String title = Lang.getString("GUI.MobLoot.Title");
        Gui gui = new Gui(title, 6);
        gui.fillBorder(new ItemStack(Material.BLACK_STAINED_GLASS_PANE));

        // The manager's map is cast through the raw Map type so it can be read as EntityType to
        // LootTable. The key and value types are not checked at runtime; only the lookup by
        // EntityType below relies on them.
        Map<EntityType, LootTable> lootTables = (Map<EntityType, LootTable>) (Map) mobLootService.getAllLootTables();

        // Candidate types come from the whole EntityType enum, not from the loot tables. Mobs with
        // no table still appear and show a count of zero.
        List<EntityType> entityTypes = new ArrayList<>();
        for (EntityType type : EntityType.values()) {
            // Keeps only types that are both alive and spawnable, and removes armor stands by
            // name.
            if (type.isAlive() && type.isSpawnable() && type != EntityType.ARMOR_STAND) {
                entityTypes.add(type);
            }
        }
        
        // Sort alphabetically by formatted name
        entityTypes.sort((a, b) -> formatEntityTypeName(a).compareToIgnoreCase(formatEntityTypeName(b)));

        // 28 slots per page, which is 7 columns by 4 rows, matching the x range 1..7 and y range
        // 1..4 computed below.
        int itemsPerPage = 28;
        // Rounds up so a partial last page counts. For example, 60 types give ceil(60/28) = 3
        // pages (0, 1, 2). An empty list gives 0 pages, so no Next button ever shows.
        int maxPages = (int) Math.ceil((double) entityTypes.size() / itemsPerPage);
        // For page 2 with 60 types, start is 56 and end is min(84, 60) = 60, so the last page
        // shows 4 icons.
        int start = page * itemsPerPage;
        int end = Math.min(start + itemsPerPage, entityTypes.size());

        for (int i = start; i < end; i++) {
            EntityType entityType = entityTypes.get(i);
            // The position within the page, from 0 to 27, is what drives the grid coordinates, not
            // the global list index.
            int index = i - start;
            // Column offset by one to skip the left border. Index 10 maps to x = 10 % 7 + 1 = 4
            // and y = 10 / 7 + 1 = 2.
            int x = (index % 7) + 1;
            int y = (index / 7) + 1;

            LootTable table = lootTables.get(entityType);
            // A type without a table shows 0 entries instead of failing. Clicking it still goes
            // through getLootTable for that type.
            int lootCount = (table != null) ? table.getEntries().size() : 0;
    
            String nameFormat = "<gradient:#9200B7:#137FFF><type></gradient>";
            // Starts from a copy of the static placeholders so the per-icon type and count
            // placeholders never leak into the shared list.
            List<MiniMessagePlaceholder> placeholders = new ArrayList<>(Lang.staticPlaceholders);
            placeholders.add(new MiniMessagePlaceholder("type", formatEntityTypeName(entityType)));
            placeholders.add(new MiniMessagePlaceholder("count", String.valueOf(lootCount)));

            List<net.kyori.adventure.text.Component> lore = new ArrayList<>();
            lore.add(AdventureUtils.formatComponent("<primary-color>Loot Entries: <secondary-color><count>", placeholders));
            lore.add(net.kyori.adventure.text.Component.empty());
            lore.add(AdventureUtils.formatComponent("<primary-color>Click to edit loot"));

            // The icon material comes from getSpawnEggIcon, which falls back to non-egg items or a
            // spawner when no matching egg exists.
            ItemStack item = new ItemStackBuilder()
                    .setType(getSpawnEggIcon(entityType))
                    .setDisplayName(nameFormat, placeholders.toArray(new MiniMessagePlaceholder[0]))
                    .build();
            
            // Lore is written onto the built stack only when it has item meta. The lore list is
            // built before this check even when it ends up unused.
            if (item.hasItemMeta() && item.getItemMeta() != null) {
                // Apply the lore after building
                AdventureUtils.formatItemLore(item, lore);
            }

            // Cancels the click so the icon cannot be taken. It then opens the loot list at its
            // first page, passing this page as mainMenuPage so that list's Back button lands here
            // again.
            gui.addItem(item, (event, guiHolder, guiItem) -> {
                event.setCancelled(true);
                openLootListMenu(player, entityType, 0, page);
            }, x, y);
        }

        // Navigation
        if (page > 0) {
            // Previous is shown only from page 1 onwards, so page - 1 can never go below zero.
            ItemStack prevButton = new ItemStackBuilder().setType(Material.ARROW).setDisplayName("<primary-color>Previous Page").build();
            gui.addItem(prevButton, (event, guiHolder, guiItem) -> {
                event.setCancelled(true);
                openMainMenu(player, page - 1);
            }, 2, 5);
        }

        // Next is shown only while a later page exists. With 3 pages it appears on pages 0 and 1
        // but not on page 2.
        if (page < maxPages - 1) {
            ItemStack nextButton = new ItemStackBuilder().setType(Material.ARROW).setDisplayName("<primary-color>Next Page").build();
            gui.addItem(nextButton, (event, guiHolder, guiItem) -> {
                event.setCancelled(true);
                openMainMenu(player, page + 1);
            }, 6, 5);
        }

        // The Back label comes from the language file. On this top-level menu it simply closes the
        // inventory, because there is no menu above it.
        String backName = Lang.getString("GUI.Back Button Name");
        ItemStack backButton = new ItemStackBuilder().setType(Material.BARRIER).setDisplayName(backName).build();
        gui.addItem(backButton, (event, guiHolder, guiItem) -> {
            event.setCancelled(true);
            player.closeInventory();
        }, 4, 5);

        // Search Mob Button
        ItemStack searchButton = new ItemStackBuilder()
                .setType(Material.OAK_SIGN)
                .setDisplayName("<primary-color>Search Mob")
                .build();
        List<net.kyori.adventure.text.Component> searchLore = new ArrayList<>();
        // The search button only tells the player about the command. It does no searching itself.
        searchLore.add(AdventureUtils.formatComponent("<primary-color>Use <secondary-color>/vstacker loot <type>"));
        searchLore.add(AdventureUtils.formatComponent("<primary-color>to directly jump to a mob's loot."));
        if (searchButton.hasItemMeta()) {
            AdventureUtils.formatItemLore(searchButton, searchLore);
        }
        // Closes the menu first so the hint message is seen in chat rather than behind the
        // inventory.
        gui.addItem(searchButton, (event, guiHolder, guiItem) -> {
            event.setCancelled(true);
            player.closeInventory();
            Lang.send(player, "General.Use Subcommand", new MiniMessagePlaceholder("cmd", "/vstacker loot <type>"));
        }, 8, 5);

        // The Gui is shown only after every slot is filled, so the player never sees a half-built
        // page.
        gui.open(player);
    }

    /**
     * Resolves the table for an entity type and opens it as a top-level table, with no parent
     * table or parent entry.
     */
    public void openLootListMenu(Player player, EntityType entityType, int page, int mainMenuPage) {
        // The manager's result is cast to the concrete LootTable because the editor reads and
        // writes LootTable and LootEntry members directly.
        LootTable table = (LootTable) mobLootService.getLootTable(entityType);
        openLootListMenu(player, table, page, mainMenuPage, null, null);
    }

    /**
     * Same as the entity-type overload but looks the table up by its string ID, again with no
     * parent context.
     */
    public void openLootListMenu(Player player, String tableId, int page, int mainMenuPage) {
        LootTable table = (LootTable) mobLootService.getLootTable(tableId);
        openLootListMenu(player, table, page, mainMenuPage, null, null);
    }

    /**
     * Shows one page of a table's entries plus table-wide controls: experience, successful rolls,
     * the custom-loot toggle, child creation and paging. When parentTable and parentEntry are
     * non-null, the table is a child reached through parentEntry inside parentTable. The table
     * must be non-null, since its ID is read before anything else. Clicking an item in the
     * player's own inventory adds that item as a new entry.
     */
    public void openLootListMenu(Player player, LootTable table, int page, int mainMenuPage, LootTable parentTable, LootEntry parentEntry) {
        String title = Lang.getString("GUI.MobLoot.Edit Loot");
        // Named tables get their ID appended to the title. A table without an ID keeps the plain
        // title.
        if (table.getId() != null) {
            title += " (" + table.getId() + ")";
        }
        // Every opening builds a new Gui, so lore and icons always reflect the table's current
        // fields.
        Gui gui = new Gui(title, 6);
        gui.fillBorder(new ItemStack(Material.BLACK_STAINED_GLASS_PANE));

        // Instruction item
        ItemStack infoButton = new ItemStackBuilder()
            .setType(Material.BOOK)
            .setDisplayName("<primary-color>How to Add Loot")
            .build();
        List<net.kyori.adventure.text.Component> infoLore = new ArrayList<>();
        infoLore.add(AdventureUtils.formatComponent("<primary-color>Click any item in your inventory"));
        infoLore.add(AdventureUtils.formatComponent("<primary-color>to add it to this loot table."));
        infoLore.add(net.kyori.adventure.text.Component.empty());
        infoLore.add(AdventureUtils.formatComponent("<primary-color><secondary-color>Left-Click <primary-color>any entry to edit it."));
        infoLore.add(AdventureUtils.formatComponent("<primary-color><secondary-color>Right-Click <primary-color>any entry to delete it."));
        if (infoButton.hasItemMeta()) {
            AdventureUtils.formatItemLore(infoButton, infoLore);
        }
        // The info book only cancels the click. It exists to show the instructions in its lore.
        gui.addItem(infoButton, (event, guiHolder, guiItem) -> event.setCancelled(true), 4, 0);

        // Experience Settings
        ItemStack expIcon = new ItemStackBuilder()
                .setType(Material.EXPERIENCE_BOTTLE)
                .setDisplayName("<primary-color>Set Experience")
                .setLore("")
                .build();

        List<net.kyori.adventure.text.Component> expLore = new ArrayList<>();
        // Experience counts as custom only when both bounds are set. If either is null, the lore
        // reports the vanilla default.
        if (table.getExpMin() != null && table.getExpMax() != null) {
            // Equal bounds show as one number, for example 10 XP. Different bounds show as a range
            // such as 5 - 10 XP.
            String expRange = table.getExpMin().equals(table.getExpMax()) ? 
                String.valueOf(table.getExpMin()) : table.getExpMin() + " - " + table.getExpMax();
            expLore.add(AdventureUtils.formatComponent("<primary-color>Current: <secondary-color>" + expRange + " XP"));
        } else {
            expLore.add(AdventureUtils.formatComponent("<primary-color>Current: <secondary-color>Vanilla Default"));
        }

        expLore.add(net.kyori.adventure.text.Component.empty());
        expLore.addAll(AdventureUtils.formatComponent("<primary-color>Click to change experience drops", "<primary-color>Shift + Click to reset to Vanilla default"));

        // The status lines are appended after the empty lore line set on the builder rather than
        // replacing it.
        AdventureUtils.appendItemLore(expIcon, expLore);

        gui.addItem(expIcon, (event, guiHolder, guiItem) -> {
            // Clicks that did not land in the menu's own inventory return before anything is
            // cancelled or changed.
            if (event.getClickedInventory() != event.getView().getTopInventory()) return;
            event.setCancelled(true);
            // Shift-click clears both bounds back to null, which the lore shows as Vanilla
            // Default. It then saves and redraws without asking for chat input.
            if (event.isShiftClick()) {
                table.setExpMin(null);
                table.setExpMax(null);
                mobLootService.saveLootTables();
                openLootListMenu(player, table, page, mainMenuPage, parentTable, parentEntry);
                return;
            }
            // The inventory is closed before the prompt so the player can type in chat. The menu
            // is reopened from the callback.
            player.closeInventory();
            Lang.send(player, "General.Plugin Prefix");
            AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter experience amount or range (e.g. 10 or 5-10):"), player);
            // The callback runs later on the main thread, after the player's next chat line. It
            // captures table, page and parents, so every outcome can reopen this exact view.
            ChatInputHandler.awaitInput(player, input -> {
                // cancel, in any letter case, reopens the list unchanged. The null test never
                // matches input from ChatInputHandler, which always passes a trimmed message.
                if (input == null || input.equalsIgnoreCase("cancel")) {
                    openLootListMenu(player, table, page, mainMenuPage, parentTable, parentEntry);
                    return;
                }
                try {
                    int min, max;
                    // Parses either one number or a range. For example, 5-10 gives min 5 and max
                    // 10, and 7 gives 7 and 7. Input such as 1-2-3 uses only the first two parts,
                    // giving 1 and 2.
                    if (input.contains("-")) {
                        String[] parts = input.split("-");
                        min = Integer.parseInt(parts[0].trim());
                        max = Integer.parseInt(parts[1].trim());
                    } else {
                        min = Integer.parseInt(input.trim());
                        max = min;
                    }
                    // Reversed ranges are normalised, so 10-5 is stored as min 5 and max 10.
                    if (min > max) {
                        int temp = min;
                        min = max;
                        max = temp;
                    }
                    // Both bounds are written together, so the table never holds one custom bound
                    // next to a null one from this path.
                    table.setExpMin(min);
                    table.setExpMax(max);
                    mobLootService.saveLootTables();
                    openLootListMenu(player, table, page, mainMenuPage, parentTable, parentEntry);
                } catch (Exception e) {
                    Lang.send(player, "General.Invalid Number");
                    openLootListMenu(player, table, page, mainMenuPage, parentTable, parentEntry);
                }
            });
        }, 8, 0);

        // Edit Table Conditions / Settings Button (for Child Loot)
        if (parentEntry != null) {
            // This button appears only inside a child table. It edits the conditions stored on the
            // parent entry that links to this child, not on any entry of the child itself.
            ItemStack conditionBtn = new ItemStackBuilder()
                    .setType(Material.WRITABLE_BOOK)
                    .setDisplayName("<primary-color>Edit Table Conditions / Settings")
                    .build();
            
            List<net.kyori.adventure.text.Component> condLore = new ArrayList<>();
            condLore.add(AdventureUtils.formatComponent("<primary-color>These conditions apply to the <secondary-color>entire table<primary-color>."));
            condLore.add(net.kyori.adventure.text.Component.empty());
            // Lists the parent entry's raw condition strings one per line, or a placeholder line
            // when there are none.
            if (parentEntry.getConditions().isEmpty()) {
                condLore.add(AdventureUtils.formatComponent("<secondary-color>No conditions currently set."));
            } else {
                for (String cond : parentEntry.getConditions()) {
                    condLore.add(AdventureUtils.formatComponent("<secondary-color>- " + cond));
                }
            }
            condLore.add(net.kyori.adventure.text.Component.empty());
            condLore.add(AdventureUtils.formatComponent("<primary-color>Click to edit table-wide conditions."));
            
            AdventureUtils.formatItemLore(conditionBtn, condLore);
            
            gui.addItem(conditionBtn, (event, guiHolder, guiItem) -> {
                if (event.getClickedInventory() != event.getView().getTopInventory()) return;
                event.setCancelled(true);
                // Opens the entry editor for parentEntry inside parentTable. The two parent
                // arguments are null, so Back from that editor shows parentTable as a top-level
                // list at this child list's page number.
                openEditMenu(player, parentTable, parentEntry, page, mainMenuPage, null, null);
            }, 6, 0);
        }

        // Set Successful Rolls Button
        boolean hasRolls = table.getRollsMin() != null && table.getRollsMax() != null;
        // The icon reflects state at a glance: gold when a roll limit is set, iron when it is
        // unset.
        Material rollsIcon = hasRolls ? Material.GOLD_INGOT : Material.IRON_INGOT;
        
        ItemStack rollsButton = new ItemStackBuilder()
            .setType(rollsIcon)
            .setDisplayName("<primary-color>Set Successful Rolls (Max Items)")
            .build();
        List<net.kyori.adventure.text.Component> rollsLore = new ArrayList<>();
        String currentRolls = "Unset (Roll All)";
        if (hasRolls) {
            // Equal bounds collapse to one number. Otherwise the range is shown, for example 1 -
            // 2.
            currentRolls = table.getRollsMin().equals(table.getRollsMax()) ? String.valueOf(table.getRollsMin()) : table.getRollsMin() + " - " + table.getRollsMax();
        }
        rollsLore.add(AdventureUtils.formatComponent("<primary-color>Current: <secondary-color>" + currentRolls));
        rollsLore.add(net.kyori.adventure.text.Component.empty());
        rollsLore.add(AdventureUtils.formatComponent("<primary-color>Click to set max items to drop from this table"));
        rollsLore.add(AdventureUtils.formatComponent("<primary-color>Set to 0 or leave empty to roll each entry independently."));
        AdventureUtils.appendItemLore(rollsButton, rollsLore);
        gui.addItem(rollsButton, (event, guiHolder, guiItem) -> {
            if (event.getClickedInventory() != event.getView().getTopInventory()) return;
            event.setCancelled(true);
            player.closeInventory();
            AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter max items to drop (e.g. 1 or 1-2):"), player);
            // Uses the same single-number-or-range parsing and swapping as the experience prompt.
            ChatInputHandler.awaitInput(player, input -> {
                if (input == null || input.equalsIgnoreCase("cancel")) {
                    openLootListMenu(player, table, page, mainMenuPage, parentTable, parentEntry);
                    return;
                }
                try {
                    int min, max;
                    if (input.contains("-")) {
                        String[] parts = input.split("-");
                        min = Integer.parseInt(parts[0].trim());
                        max = Integer.parseInt(parts[1].trim());
                    } else {
                        min = Integer.parseInt(input.trim());
                        max = min;
                    }
                    if (min > max) {
                        int temp = min;
                        min = max;
                        max = temp;
                    }
                    // Any non-positive minimum clears the limit. Both 0 and 0-3 leave the rolls
                    // unset, which the lore labels Roll All. The check runs after the swap, so 3-0
                    // is cleared too.
                    if (min <= 0) {
                        table.setRollsMin(null);
                        table.setRollsMax(null);
                    } else {
                        table.setRollsMin(min);
                        table.setRollsMax(max);
                    }
                    mobLootService.saveLootTables();
                    openLootListMenu(player, table, page, mainMenuPage, parentTable, parentEntry);
                } catch (Exception e) {
                    Lang.send(player, "General.Invalid Number");
                    openLootListMenu(player, table, page, mainMenuPage, parentTable, parentEntry);
                }
            });
        }, 0, 0);

        // Child tables may have no entity type of their own, so the type is taken from the parent
        // table when needed. If neither has one, the toggle is omitted.
        EntityType typeForToggle = getEffectiveEntityType(table, parentTable);
        if (typeForToggle != null) {
            MobSetting setting = mobsConfig.getSettings(typeForToggle);
            // Types without a MobSetting get no toggle either.
            if (setting != null) {
                // The current value is captured once. Flipping it with !enabled stays correct only
                // because every click rebuilds the menu and captures the value again.
                boolean enabled = setting.isCustomLootEnabled();
                ItemStack toggleBtn = new ItemStackBuilder()
                        .setType(enabled ? Material.EMERALD_BLOCK : Material.REDSTONE_BLOCK)
                        .setDisplayName("<primary-color>Custom Loot Enabled: <enabled>",
                            new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(enabled ? "<secondary-color>Yes" : "<red>No")))
                        .build();
                AdventureUtils.appendItemLore(toggleBtn, List.of(AdventureUtils.formatComponent("<primary-color>Click to toggle custom loot for this entity")));
                gui.addItem(toggleBtn, (event, guiHolder, guiItem) -> {
                    if (event.getClickedInventory() != event.getView().getTopInventory()) return;
                    event.setCancelled(true);
                    // The flag lives in MobSetting inside MobsConfig, so MobsConfig is saved
                    // through the configuration container as well. Saving only the loot tables
                    // would not persist the toggle.
                    setting.setCustomLootEnabled(!enabled);
                    mobLootService.saveLootTables();
                    ConfigurationContainer.getInstance().saveConfig(MobsConfig.class);
                    openLootListMenu(player, table, page, mainMenuPage, parentTable, parentEntry);
                }, 2, 0);
            }
        }

        // Entries are paged with the same 28-slot grid as the entity list, read directly from the
        // table's entry list.
        List<LootEntry> entries = table.getEntries();
        int itemsPerPage = 28;
        // For example, 30 entries give 2 pages, and page 1 shows entries 28 and 29 in its first
        // two slots.
        int maxPages = (int) Math.ceil((double) entries.size() / itemsPerPage);
        int start = page * itemsPerPage;
        int end = Math.min(start + itemsPerPage, entries.size());

        for (int i = start; i < end; i++) {
            LootEntry entry = entries.get(i);
            int index = i - start;
            int x = (index % 7) + 1;
            int y = (index / 7) + 1;

            List<net.kyori.adventure.text.Component> lore = new ArrayList<>();
            
            // An entry counts as a child link when it has either a child table ID or an inline
            // child table. Such entries are shown as chests instead of an item.
            boolean isChild = entry.getChildLootId() != null || entry.getChildLoot() != null;
            ItemStack baseDisplayItem;
            if (isChild) {
                baseDisplayItem = new ItemStack(Material.CHEST);
                // The displayed name prefers the child ID, then the inline table's ID, and falls
                // back to Inlined Table when neither is set.
                String childName = entry.getChildLootId() != null ? entry.getChildLootId() : (entry.getChildLoot() != null && entry.getChildLoot().getId() != null ? entry.getChildLoot().getId() : "Inlined Table");
                AdventureUtils.formatItemName(baseDisplayItem, AdventureUtils.formatComponent("<primary-color>Child Loot: <secondary-color>" + childName));
                // The chance is stored as a fraction and truncated to a whole percent for display.
                // For example, 0.125 shows as 12%.
                lore.add(AdventureUtils.formatComponent("<secondary-color>Drop Chance: <white>" + (int)(entry.getDropChance() * 100) + "%"));
                lore.add(net.kyori.adventure.text.Component.empty());
                lore.add(AdventureUtils.formatComponent("<primary-color><secondary-color>Left-Click <primary-color>to open child loot"));
            } else {
                // Plain entries display their own stored item, which is cloned below before any
                // lore is added.
                baseDisplayItem = entry.getItem();
                lore.add(AdventureUtils.formatComponent("<primary-color>Drop Chance: <secondary-color>" + (int)(entry.getDropChance() * 100) + "%"));
                lore.add(net.kyori.adventure.text.Component.empty());
                lore.add(AdventureUtils.formatComponent("<primary-color><secondary-color>Left-Click <primary-color>to edit"));
            }
            lore.add(AdventureUtils.formatComponent("<primary-color><secondary-color>Right-Click <primary-color>to delete"));
            
            // The clone keeps the editor lore off the ItemStack stored in the entry, which would
            // otherwise be saved with that lore and dropped with it.
            ItemStack displayItem = baseDisplayItem.clone();
            List<net.kyori.adventure.text.Component> combinedLore = new ArrayList<>();
            
            // The item's own lore is kept on top, separated by a blank line. The editor lines
            // follow it.
            if (displayItem.getItemMeta() != null) {
                List<net.kyori.adventure.text.Component> existingLore = displayItem.getItemMeta().lore();
                if (existingLore != null && !existingLore.isEmpty()) {
                    combinedLore.addAll(existingLore);
                    combinedLore.add(net.kyori.adventure.text.Component.empty());
                }
            }
            combinedLore.addAll(lore);

            AdventureUtils.formatItemLore(displayItem, combinedLore);

            // Each slot's handler captures its own entry object, so the action always targets the
            // entry that was drawn even after the list changes.
            gui.addItem(displayItem, (event, guiHolder, guiItem) -> {
                if (event.getClickedInventory() != event.getView().getTopInventory()) return;
                event.setCancelled(true);

                // Right-click removes the entry, saves, and redraws the same page. If that empties
                // the last page, for example by deleting the only entry on page 1, the page shows
                // no entries but keeps its Previous button.
                if (event.isRightClick()) {
                    table.removeEntry(entry);
                    mobLootService.saveLootTables();
                    openLootListMenu(player, table, page, mainMenuPage, parentTable, parentEntry);
                } else {
                    // Left-click on a child link opens the child table. Any other left-click opens
                    // the entry editor.
                    if (entry.getChildLootId() != null || entry.getChildLoot() != null) {
                        // An inline child table takes precedence. Only when none is stored is the
                        // table fetched from the manager by ID.
                        LootTable childTable = entry.getChildLoot();
                        if (childTable == null) {
                            childTable = (LootTable) mobLootService.getLootTable(entry.getChildLootId());
                        }
                        // The child list starts at page 0, keeps mainMenuPage, and records this
                        // table and entry as its parents. This is what enables its Back button and
                        // its table-conditions button.
                        openLootListMenu(player, childTable, 0, mainMenuPage, table, entry);
                    } else {
                        // The editor receives this list's page and parent context so its Back
                        // button returns to this exact view.
                        openEditMenu(player, table, entry, page, mainMenuPage, parentTable, parentEntry);
                    }
                }
            }, x, y);
        }

        // Handles clicks in the player's own inventory. The click is cancelled so the item stays
        // where it is, and only a copy is added to the table.
        gui.setOnBottomClick(event -> {
            event.setCancelled(true);
            ItemStack clickedItem = event.getCurrentItem();
            // Empty slots and air are ignored, so clicking a blank slot adds nothing.
            if (clickedItem != null && clickedItem.getType() != Material.AIR) {
                LootEntry newEntry = new LootEntry();
                newEntry.setItem(clickedItem.clone());
                // New entries start at a 0.1 chance, shown as 10% in the list.
                newEntry.setChance(0.1);
                newEntry.setMinAmount(1);
                // The amount range runs from 1 to the clicked stack's size. For example, clicking
                // a stack of 16 creates a 1-16 entry.
                newEntry.setMaxAmount(clickedItem.getAmount());
                
                table.addEntry(newEntry);
                mobLootService.saveLootTables();
                openLootListMenu(player, table, page, mainMenuPage, parentTable, parentEntry);
            }
        });

        // Create Child Loot Table Button
        ItemStack childLootBtn = new ItemStackBuilder()
                .setType(Material.ENDER_CHEST)
                .setDisplayName("<primary-color>Create Child Loot Table")
                .build();
        // Creates a new entry that points to a child table by ID and adds it to the current table.
        gui.addItem(childLootBtn, (event, guiHolder, guiItem) -> {
            event.setCancelled(true);
            player.closeInventory();
            AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter ID for new child loot table:"), player);
            // The typed text is the child table ID, used as entered after ChatInputHandler trims
            // it.
            ChatInputHandler.awaitInput(player, id -> {
                if (id == null || id.equalsIgnoreCase("cancel")) {
                    openLootListMenu(player, table, page, mainMenuPage, parentTable, parentEntry);
                    return;
                }
                // Whitespace-only input trims to empty and ends the prompt here without reopening
                // any menu.
                if (id.isEmpty()) return;

                // The returned table is discarded. The new entry refers to the child only through
                // its ID.
                mobLootService.getLootTable(id);
                LootEntry childEntry = new LootEntry();
                childEntry.setChildLootId(id);
                // A chance of 1.0 means the new child link shows 100% in the list.
                childEntry.setChance(1.0);
                table.addEntry(childEntry);
                mobLootService.saveLootTables();
                openLootListMenu(player, table, page, mainMenuPage, parentTable, parentEntry);
            });
        }, 8, 5);

        // These paging buttons ignore clicks outside the menu before cancelling, and keep the
        // parent context when they move between pages.
        if (page > 0) {
            ItemStack prevButton = new ItemStackBuilder().setType(Material.ARROW).setDisplayName("<primary-color>Previous Page").build();
            gui.addItem(prevButton, (event, guiHolder, guiItem) -> {
                if (event.getClickedInventory() != event.getView().getTopInventory()) return;
                event.setCancelled(true);
                openLootListMenu(player, table, page - 1, mainMenuPage, parentTable, parentEntry);
            }, 2, 5);
        }

        // Next is offered only while page is below the last index. For example, with 2 pages it
        // shows on page 0 only.
        if (page < maxPages - 1) {
            ItemStack nextButton = new ItemStackBuilder().setType(Material.ARROW).setDisplayName("<primary-color>Next Page").build();
            gui.addItem(nextButton, (event, guiHolder, guiItem) -> {
                if (event.getClickedInventory() != event.getView().getTopInventory()) return;
                event.setCancelled(true);
                openLootListMenu(player, table, page + 1, mainMenuPage, parentTable, parentEntry);
            }, 6, 5);
        }

        String backName = Lang.getString("GUI.Back Button Name");
        ItemStack backButton = new ItemStackBuilder().setType(Material.BARRIER).setDisplayName(backName).build();
        gui.addItem(backButton, (event, guiHolder, guiItem) -> {
            if (event.getClickedInventory() != event.getView().getTopInventory()) return;
            event.setCancelled(true);
            // Back from a child returns to the parent list at page 0 with no parents of its own.
            // Navigation therefore goes back exactly one level and then treats that table as
            // top-level.
            if (parentTable != null) {
                openLootListMenu(player, parentTable, 0, mainMenuPage, null, null);
            } else {
                // Back from a top-level table returns to the entity list at the page recorded when
                // the player left it.
                openMainMenu(player, mainMenuPage);
            }
        }, 4, 5);

        // The inventory opens only after the bottom-click handler and all buttons are set.
        gui.open(player);
    }

    /**
     * Edits one entry's chance, amounts, looting settings and drop conditions. Each change saves
     * and reopens this menu with the same arguments, so after every edit the player stays on this
     * screen. The table, page and parent arguments are carried only so the Back button can restore
     * the loot list the player came from.
     */
    public void openEditMenu(Player player, LootTable table, LootEntry entry, int lootListPage, int mainMenuPage, LootTable parentTable, LootEntry parentEntry) {
        String title = Lang.getString("GUI.MobLoot.Edit Loot");
        Gui gui = new Gui(title, 6);
        gui.fillBorder(new ItemStack(Material.BLACK_STAINED_GLASS_PANE));

        // Drop Chance
        String dropChanceName = Lang.getString("GUI.MobLoot.Drop Chance");
        // The name shows the raw percentage without truncation. For example, 0.125 appears as 12.5
        // here but as 12% in the list.
        ItemStack dropChanceItem = new ItemStackBuilder()
                .setType(Material.EXPERIENCE_BOTTLE)
                .setDisplayName(dropChanceName, new MiniMessagePlaceholder("chance", AdventureUtils.formatComponent("<secondary-color>" + (entry.getDropChance() * 100))))
                .build();
        AdventureUtils.appendItemLore(dropChanceItem, List.of(AdventureUtils.formatComponent("<primary-color>Click to set chance via chat")));

        // The effective type decides which mob-specific condition buttons appear. It may be null
        // when neither the table nor its parent has an entity type.
        EntityType type = getEffectiveEntityType(table, parentTable);

        // A running cursor places buttons in reading order inside the border, starting at column
        // 1, row 1. Each button uses currentX and then increments it.
        int currentX = 1;
        int currentY = 1;

        gui.addItem(dropChanceItem, (e, holder, item) -> {
            if (e.getClickedInventory() != e.getView().getTopInventory()) return;
            e.setCancelled(true);
            player.closeInventory();
            AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter drop chance (0-100)%:"), player);
            ChatInputHandler.awaitInput(player, input -> {
                if (input == null || input.equalsIgnoreCase("cancel")) {
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    return;
                }
                try {
                    // A trailing percent sign is stripped and the value is divided by 100. For
                    // example, 25% becomes 0.25.
                    double val = Double.parseDouble(input.replace("%", "").trim());
                    val = val / 100.0;
                    // The result is clamped to the 0..1 range. 150 is stored as 1.0 and -5 as 0.0.
                    val = Math.max(0.0, Math.min(1.0, val));
                    entry.setChance(val);
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } catch (NumberFormatException ex) {
                    Lang.send(player, "General.Invalid Number");
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                }
            });
        }, currentX++, currentY);
        // Wraps the cursor after column 7. Placing a button at x = 7 leaves currentX at 8, so the
        // next button goes to column 1 of the next row.
        if (currentX > 7) { currentX = 1; currentY++; }

        // 1. Require Player Damage
        boolean requireDamage = entry.hasCondition(DropCondition.REQUIRE_PLAYER_DAMAGE);
        String damageName = Lang.getString("GUI.MobLoot.Require Player Damage");
        ItemStack damageItem = new ItemStackBuilder()
                .setType(Material.IRON_SWORD)
                .setDisplayName(damageName, new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(requireDamage ? "<secondary-color>Yes" : "<red>No")))
                .build();
        // The toggle uses the value captured when the menu was drawn. This stays consistent
        // because the menu is rebuilt right after each click.
        gui.addItem(damageItem, (e, holder, item) -> {
            e.setCancelled(true);
            if (requireDamage) entry.removeCondition(DropCondition.REQUIRE_PLAYER_DAMAGE);
            else entry.addCondition(DropCondition.REQUIRE_PLAYER_DAMAGE);
            mobLootService.saveLootTables();
            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // 2. Require Player Kill
        boolean requireKill = entry.hasCondition(DropCondition.REQUIRE_PLAYER_KILL);
        String killName = Lang.getString("GUI.MobLoot.Require Player Kill");
        ItemStack killItem = new ItemStackBuilder()
                .setType(Material.DIAMOND_SWORD)
                .setDisplayName(killName, new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(requireKill ? "<secondary-color>Yes" : "<red>No")))
                .build();
        gui.addItem(killItem, (e, holder, item) -> {
            e.setCancelled(true);
            // Adds or removes the player-kill requirement, depending on the state captured when
            // the menu was drawn.
            if (requireKill) entry.removeCondition(DropCondition.REQUIRE_PLAYER_KILL);
            else entry.addCondition(DropCondition.REQUIRE_PLAYER_KILL);
            mobLootService.saveLootTables();
            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // 3. Require Looting
        boolean requireLooting = entry.hasCondition(DropCondition.REQUIRE_LOOTING);
        ItemStack lootingToggleItem = new ItemStackBuilder()
                .setType(Material.GOLDEN_SWORD)
                .setDisplayName("<primary-color>Require Looting: <enabled>",
                    new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(requireLooting ? "<secondary-color>Yes" : "<red>No")))
                .build();
        gui.addItem(lootingToggleItem, (e, holder, item) -> {
            e.setCancelled(true);
            if (requireLooting) entry.removeCondition(DropCondition.REQUIRE_LOOTING);
            else entry.addCondition(DropCondition.REQUIRE_LOOTING);
            mobLootService.saveLootTables();
            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // 4. Adult Only
        boolean isAdultOnly = entry.hasCondition(DropCondition.IS_ADULT);
        ItemStack adultOnlyItem = new ItemStackBuilder()
                .setType(Material.WHEAT)
                .setDisplayName("<primary-color>Adult Only: <enabled>",
                    new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(isAdultOnly ? "<secondary-color>Yes" : "<red>No")))
                .build();
        // Adult and baby conditions are kept mutually exclusive. Enabling adult also removes baby,
        // and the baby button does the reverse.
        gui.addItem(adultOnlyItem, (e, holder, item) -> {
            e.setCancelled(true);
            if (isAdultOnly) entry.removeCondition(DropCondition.IS_ADULT);
            else {
                entry.addCondition(DropCondition.IS_ADULT);
                entry.removeCondition(DropCondition.IS_BABY);
            }
            mobLootService.saveLootTables();
            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // 5. Baby Only
        boolean isBabyOnly = entry.hasCondition(DropCondition.IS_BABY);
        ItemStack babyOnlyItem = new ItemStackBuilder()
                .setType(Material.EGG)
                .setDisplayName("<primary-color>Baby Only: <enabled>",
                    new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(isBabyOnly ? "<secondary-color>Yes" : "<red>No")))
                .build();
        // Enabling baby drops any adult requirement, so the two never hold together through these
        // buttons.
        gui.addItem(babyOnlyItem, (e, holder, item) -> {
            e.setCancelled(true);
            if (isBabyOnly) entry.removeCondition(DropCondition.IS_BABY);
            else {
                entry.addCondition(DropCondition.IS_BABY);
                entry.removeCondition(DropCondition.IS_ADULT);
            }
            mobLootService.saveLootTables();
            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // 6. Min Stack Size
        String minStackName = Lang.getString("GUI.MobLoot.Min Stack Size");
        ItemStack minStackItem = new ItemStackBuilder()
                .setType(Material.STONE)
                .setDisplayName(minStackName, new MiniMessagePlaceholder("size", AdventureUtils.formatComponent("<secondary-color>" + entry.getMinStackSize())))
                .build();
        // Left-click raises the minimum stack size by one. Right-click lowers it but never below
        // 1, so at 1 a right-click leaves it at 1.
        gui.addItem(minStackItem, (e, holder, item) -> {
            e.setCancelled(true);
            int current = entry.getMinStackSize();
            if (e.isLeftClick()) entry.setMinStackSize(current + 1);
            else if (e.isRightClick()) entry.setMinStackSize(Math.max(1, current - 1));
            mobLootService.saveLootTables();
            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // 7. Drop Amount (Min / Max)
        ItemStack amountItem = new ItemStackBuilder()
                .setType(Material.CHEST)
                .setDisplayName("<primary-color>Min / Max Amount: <secondary-color><min> - <max>",
                    new MiniMessagePlaceholder("min", AdventureUtils.formatComponent("<secondary-color>" + entry.getMinAmount())),
                    new MiniMessagePlaceholder("max", AdventureUtils.formatComponent("<secondary-color>" + entry.getMaxAmount())))
                .build();
        AdventureUtils.appendItemLore(amountItem, List.of(AdventureUtils.formatComponent("<primary-color>Click to set amount or range via chat")));
        // The amount prompt uses the shared range parsing. For example, 1-10 sets min 1 and max
        // 10, and 5 sets both to 5.
        gui.addItem(amountItem, (e, holder, item) -> {
            if (e.getClickedInventory() != e.getView().getTopInventory()) return;
            e.setCancelled(true);
            player.closeInventory();
            AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter amount (e.g. 5) or range (e.g. 1-10):"), player);
            ChatInputHandler.awaitInput(player, input -> {
                if (input == null || input.equalsIgnoreCase("cancel")) {
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    return;
                }
                try {
                    int min, max;
                    if (input.contains("-")) {
                        String[] parts = input.split("-");
                        min = Integer.parseInt(parts[0].trim());
                        max = Integer.parseInt(parts[1].trim());
                    } else {
                        min = Integer.parseInt(input.trim());
                        max = min;
                    }
                    if (min > max) {
                        int temp = min;
                        min = max;
                        max = temp;
                    }
                    // Both amount bounds are written together after the swap, so min never exceeds
                    // max from this path.
                    entry.setMinAmount(min);
                    entry.setMaxAmount(max);
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } catch (Exception ex) {
                    Lang.send(player, "General.Invalid Number");
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                }
            });
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // 8. Per Stack Scaling
        String scalingName = Lang.getString("GUI.MobLoot.Per Stack Scaling");
        ItemStack scalingItem = new ItemStackBuilder()
                .setType(Material.REDSTONE)
                .setDisplayName(scalingName, new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(entry.isPerStackScaling() ? "<secondary-color>Yes" : "<red>No")))
                .build();
        gui.addItem(scalingItem, (e, holder, item) -> {
            e.setCancelled(true);
            // Flips per-stack scaling by reading the entry's current value, not a captured one.
            entry.setPerStackScaling(!entry.isPerStackScaling());
            mobLootService.saveLootTables();
            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // 9. Looting Chance Bonus
        ItemStack lootingChanceItem = new ItemStackBuilder()
                .setType(Material.SUNFLOWER)
                .setDisplayName("<primary-color>Looting Chance Bonus: <secondary-color><bonus>%",
                    new MiniMessagePlaceholder("bonus", AdventureUtils.formatComponent("<secondary-color>" + (entry.getLootingChanceBonus() * 100))))
                .build();
        AdventureUtils.appendItemLore(lootingChanceItem, List.of(AdventureUtils.formatComponent("<primary-color>Click to set bonus chance per level")));
        // Sets the per-level looting chance bonus, entered as a percent.
        gui.addItem(lootingChanceItem, (e, holder, item) -> {
            e.setCancelled(true);
            player.closeInventory();
            AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter looting bonus chance (e.g. 1.5)%:"), player);
            // This prompt has no cancel branch. Typing cancel fails number parsing and lands in
            // the catch, which reports an invalid number and reopens the editor.
            ChatInputHandler.awaitInput(player, input -> {
                try {
                    double val = Double.parseDouble(input.replace("%", "").trim());
                    // Stored as a fraction with no clamping. For example, 1.5 becomes 0.015, and
                    // 150 is stored as 1.5.
                    val = val / 100.0;
                    entry.setLootingChanceBonus(val);
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } catch (Exception ex) {
                    Lang.send(player, "General.Invalid Number");
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                }
            });
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // 10. Use Vanilla Looting
        ItemStack vanillaLootingItem = new ItemStackBuilder()
                .setType(Material.ENCHANTED_BOOK)
                .setDisplayName("<primary-color>Use Vanilla Looting: <enabled>",
                    new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(entry.isUseVanillaLooting() ? "<secondary-color>Yes" : "<red>No")))
                .build();
        AdventureUtils.appendItemLore(vanillaLootingItem, List.of(AdventureUtils.formatComponent("<primary-color>If enabled, adds <secondary-color>1 to max drop per level of Looting.")));
        // Flips the vanilla looting flag, again reading the current value instead of a captured
        // one.
        gui.addItem(vanillaLootingItem, (e, holder, item) -> {
            e.setCancelled(true);
            entry.setUseVanillaLooting(!entry.isUseVanillaLooting());
            mobLootService.saveLootTables();
            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // 11. Looting Bonus Amount (Min/Max)
        ItemStack lootingBonusItem = new ItemStackBuilder()
                .setType(Material.LAPIS_LAZULI)
                .setDisplayName("<primary-color>Looting Bonus Amount: <secondary-color><min> - <max>",
                    new MiniMessagePlaceholder("min", AdventureUtils.formatComponent("<secondary-color>" + entry.getLootingMin())),
                    new MiniMessagePlaceholder("max", AdventureUtils.formatComponent("<secondary-color>" + entry.getLootingMax())))
                .build();
        AdventureUtils.appendItemLore(lootingBonusItem, List.of(
            AdventureUtils.formatComponent("<primary-color>Fixed bonus added if any level of Looting is present."),
            AdventureUtils.formatComponent("<primary-color>Click to set bonus amount or range (e.g. 0-1)")
        ));
        // Sets lootingMin and lootingMax from a typed amount or range, using the shared parsing.
        gui.addItem(lootingBonusItem, (e, holder, item) -> {
            if (e.getClickedInventory() != e.getView().getTopInventory()) return;
            e.setCancelled(true);
            player.closeInventory();
            AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter looting bonus amount (e.g. 1) or range (e.g. 0-1):"), player);
            ChatInputHandler.awaitInput(player, input -> {
                if (input == null || input.equalsIgnoreCase("cancel")) {
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    return;
                }
                try {
                    int min, max;
                    if (input.contains("-")) {
                        String[] parts = input.split("-");
                        min = Integer.parseInt(parts[0].trim());
                        max = Integer.parseInt(parts[1].trim());
                    } else {
                        min = Integer.parseInt(input.trim());
                        max = min;
                    }
                    if (min > max) {
                        int temp = min;
                        min = max;
                        max = temp;
                    }
                    // Writes the same lootingMin and lootingMax fields that the Looting Amount
                    // Range button edits later in this menu.
                    entry.setLootingMin(min);
                    entry.setLootingMax(max);
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } catch (Exception ex) {
                    Lang.send(player, "General.Invalid Number");
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                }
            });
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // Condition: SKELETON_SHOT
        if (DropCondition.SKELETON_SHOT.isRelevant(type, entry.getConditions())) {
            // Shown only when SKELETON_SHOT.isRelevant accepts the effective type and the current
            // conditions.
            boolean skeletonShot = entry.hasCondition(DropCondition.SKELETON_SHOT);
            ItemStack skeletonToggleItem = new ItemStackBuilder()
                    .setType(Material.SKELETON_SKULL)
                    .setDisplayName("<primary-color>Killed by Skeleton: <enabled>",
                        new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(skeletonShot ? "<secondary-color>Yes" : "<red>No")))
                    .build();
            gui.addItem(skeletonToggleItem, (e, holder, item) -> {
                e.setCancelled(true);
                if (skeletonShot) entry.removeCondition(DropCondition.SKELETON_SHOT);
                else entry.addCondition(DropCondition.SKELETON_SHOT);
                mobLootService.saveLootTables();
                openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: CHARGED_CREEPER
        if (DropCondition.CHARGED_CREEPER.isRelevant(type, entry.getConditions())) {
            // The charged-creeper toggle appears only when its condition reports itself relevant
            // for this type and condition set.
            boolean chargedCreeper = entry.hasCondition(DropCondition.CHARGED_CREEPER);
            ItemStack creeperToggleItem = new ItemStackBuilder()
                    .setType(Material.CREEPER_HEAD)
                    .setDisplayName("<primary-color>Killed by Charged Creeper: <enabled>",
                        new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(chargedCreeper ? "<secondary-color>Yes" : "<red>No")))
                    .build();
            gui.addItem(creeperToggleItem, (e, holder, item) -> {
                e.setCancelled(true);
                if (chargedCreeper) entry.removeCondition(DropCondition.CHARGED_CREEPER);
                else entry.addCondition(DropCondition.CHARGED_CREEPER);
                mobLootService.saveLootTables();
                openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: ON_FIRE
        boolean onFire = entry.hasCondition(DropCondition.ON_FIRE);
        ItemStack fireToggleItem = new ItemStackBuilder()
                .setType(Material.FLINT_AND_STEEL)
                .setDisplayName("<primary-color>Must be On Fire: <enabled>",
                    new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(onFire ? "<secondary-color>Yes" : "<red>No")))
                .build();
        // Fire and fire-aspect toggles are always shown, whatever the entity type.
        gui.addItem(fireToggleItem, (e, holder, item) -> {
            e.setCancelled(true);
            if (onFire) entry.removeCondition(DropCondition.ON_FIRE);
            else entry.addCondition(DropCondition.ON_FIRE);
            mobLootService.saveLootTables();
            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // Condition: KILLED_BY_FIRE_ASPECT
        boolean fireAspect = entry.hasCondition(DropCondition.KILLED_BY_FIRE_ASPECT);
        ItemStack fireAspectToggleItem = new ItemStackBuilder()
                .setType(Material.BLAZE_POWDER)
                .setDisplayName("<primary-color>Killed by Fire Aspect: <enabled>",
                    new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(fireAspect ? "<secondary-color>Yes" : "<red>No")))
                .build();
        gui.addItem(fireAspectToggleItem, (e, holder, item) -> {
            e.setCancelled(true);
            if (fireAspect) entry.removeCondition(DropCondition.KILLED_BY_FIRE_ASPECT);
            else entry.addCondition(DropCondition.KILLED_BY_FIRE_ASPECT);
            mobLootService.saveLootTables();
            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // Frog: Killed by Frog
        if (CompatibleEntity.FROG.isSupported() && DropCondition.KILLED_BY_FROG.isRelevant(type, entry.getConditions())) {
            // Frog buttons need both server support for frogs and a relevant KILLED_BY_FROG
            // condition. Their materials are looked up by name, and getMaterial returns null when
            // the running server has no such name.
            boolean killedByFrog = entry.hasCondition(DropCondition.KILLED_BY_FROG);
            ItemStack frogToggleItem = new ItemStackBuilder()
                    .setType(Material.getMaterial("FROG_SPAWN_EGG"))
                    .setDisplayName("<primary-color>Killed by Frog: <enabled>",
                        new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(killedByFrog ? "<secondary-color>Yes" : "<red>No")))
                    .build();
            gui.addItem(frogToggleItem, (e, holder, item) -> {
                e.setCancelled(true);
                if (killedByFrog) entry.removeCondition(DropCondition.KILLED_BY_FROG);
                else entry.addCondition(DropCondition.KILLED_BY_FROG);
                mobLootService.saveLootTables();
                openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }

            // Frog Variants
            addFrogVariantToggle(gui, player, table, entry, DropCondition.FROG_WARM, Material.getMaterial("OCHRE_FROGLIGHT"), currentX++, currentY, lootListPage, mainMenuPage, parentTable, parentEntry);
            if (currentX > 7) { currentX = 1; currentY++; }

            addFrogVariantToggle(gui, player, table, entry, DropCondition.FROG_COLD, Material.getMaterial("VERDANT_FROGLIGHT"), currentX++, currentY, lootListPage, mainMenuPage, parentTable, parentEntry);
            if (currentX > 7) { currentX = 1; currentY++; }

            addFrogVariantToggle(gui, player, table, entry, DropCondition.FROG_TEMPERATE, Material.getMaterial("PEARLESCENT_FROGLIGHT"), currentX++, currentY, lootListPage, mainMenuPage, parentTable, parentEntry);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: RAID_CAPTAIN
        if (DropCondition.RAID_CAPTAIN.isRelevant(type, entry.getConditions())) {
            // The raid-captain toggle is added only when RAID_CAPTAIN reports itself relevant.
            boolean raidCaptain = entry.hasCondition(DropCondition.RAID_CAPTAIN);
            ItemStack captainToggleItem = new ItemStackBuilder()
                    .setType(Material.WHITE_BANNER)
                    .setDisplayName("<primary-color>Raid Captain Only: <enabled>",
                        new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(raidCaptain ? "<secondary-color>Yes" : "<red>No")))
                    .build();
            gui.addItem(captainToggleItem, (e, holder, item) -> {
                e.setCancelled(true);
                if (raidCaptain) entry.removeCondition(DropCondition.RAID_CAPTAIN);
                else entry.addCondition(DropCondition.RAID_CAPTAIN);
                mobLootService.saveLootTables();
                openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: SPAWN_REASON
        String currentReason = entry.getConditions().stream()
                .filter(c -> c.startsWith("SPAWN_REASON:"))
                .map(c -> c.substring(13))
                .findFirst()
                .orElse("NONE");
        // The label shows the text after the 13-character SPAWN_REASON: prefix of the first such
        // condition. For example, SPAWN_REASON:NATURAL shows NATURAL, and no such condition shows
        // NONE.
        ItemStack spawnReasonItem = new ItemStackBuilder()
                .setType(Material.SPAWNER)
                .setDisplayName("<primary-color>Spawn Reason: <secondary-color><reason>",
                    new MiniMessagePlaceholder("reason", AdventureUtils.formatComponent("<secondary-color>" + currentReason)))
                .build();
        AdventureUtils.appendItemLore(spawnReasonItem, List.of(
            AdventureUtils.formatComponent("<primary-color>Click to set required spawn reason (e.g. NATURAL)"),
            AdventureUtils.formatComponent("<primary-color>Right-Click to clear condition")
        ));
        // Right-click clears the requirement. Any other click asks for a new spawn reason in chat.
        gui.addItem(spawnReasonItem, (e, holder, item) -> {
            e.setCancelled(true);
            if (e.isRightClick()) {
                // Removes every SPAWN_REASON condition directly from the list returned by
                // getConditions.
                entry.getConditions().removeIf(c -> c.startsWith("SPAWN_REASON:"));
                mobLootService.saveLootTables();
                openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
            } else {
                player.closeInventory();
                AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter required Spawn Reason (e.g. NATURAL, SPAWNER, EGG):"), player);
                ChatInputHandler.awaitInput(player, input -> {
                    if (input == null || input.equalsIgnoreCase("cancel")) {
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                        return;
                    }
                    // Replaces instead of adding. The old value is removed first, so this button
                    // leaves at most one SPAWN_REASON entry.
                    entry.getConditions().removeIf(c -> c.startsWith("SPAWN_REASON:"));
                    // Input is trimmed and upper-cased without checking it against any list. For
                    // example, spawner is stored as SPAWN_REASON:SPAWNER.
                    entry.addCondition("SPAWN_REASON:" + input.trim().toUpperCase());
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                });
            }
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // Condition: SHEEP_COLOR
        if (DropCondition.SHEEP_COLOR.isRelevant(type, entry.getConditions())) {
            // Reads the first SHEEP_COLOR condition after its 12-character prefix. For example,
            // SHEEP_COLOR:RED shows RED.
            String currentColor = entry.getConditions().stream()
                    .filter(c -> c.startsWith("SHEEP_COLOR:"))
                    .map(c -> c.substring(12))
                    .findFirst()
                    .orElse("NONE");
            ItemStack sheepColorItem = new ItemStackBuilder()
                    .setType(Material.WHITE_WOOL)
                    .setDisplayName("<primary-color>Sheep Color: <secondary-color><color>",
                        new MiniMessagePlaceholder("color", AdventureUtils.formatComponent("<secondary-color>" + currentColor)))
                    .build();
            AdventureUtils.appendItemLore(sheepColorItem, List.of(
                AdventureUtils.formatComponent("<primary-color>Click to set required sheep color (e.g. RED)"),
                AdventureUtils.formatComponent("<primary-color>Right-Click to clear condition")
            ));
            // Like the other value conditions: right-click clears every SHEEP_COLOR entry, and
            // left-click replaces it with the typed, upper-cased colour.
            gui.addItem(sheepColorItem, (e, holder, item) -> {
                if (e.getClickedInventory() != e.getView().getTopInventory()) return;
                e.setCancelled(true);
                if (e.isRightClick()) {
                    entry.getConditions().removeIf(c -> c.startsWith("SHEEP_COLOR:"));
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } else {
                    player.closeInventory();
                    AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter required Sheep Color (e.g. WHITE, RED, BLUE):"), player);
                    ChatInputHandler.awaitInput(player, input -> {
                        if (input == null || input.equalsIgnoreCase("cancel")) {
                            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                            return;
                        }
                        entry.getConditions().removeIf(c -> c.startsWith("SHEEP_COLOR:"));
                        entry.addCondition("SHEEP_COLOR:" + input.trim().toUpperCase());
                        mobLootService.saveLootTables();
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    });
                }
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: FROG_VARIANT
        if (CompatibleEntity.FROG.isSupported() && DropCondition.FROG_VARIANT.isRelevant(type, entry.getConditions())) {
            // Strips the 13-character FROG_VARIANT: prefix. This button needs frog support, like
            // the frog toggles above.
            String currentFrog = entry.getConditions().stream()
                    .filter(c -> c.startsWith("FROG_VARIANT:"))
                    .map(c -> c.substring(13))
                    .findFirst()
                    .orElse("NONE");
            ItemStack frogVariantItem = new ItemStackBuilder()
                    .setType(Material.getMaterial("FROG_SPAWN_EGG"))
                    .setDisplayName("<primary-color>Frog Variant: <secondary-color><variant>",
                        new MiniMessagePlaceholder("variant", AdventureUtils.formatComponent("<secondary-color>" + currentFrog)))
                    .build();
            AdventureUtils.appendItemLore(frogVariantItem, List.of(
                AdventureUtils.formatComponent("<primary-color>Click to set required frog variant (e.g. WARM, COLD, TEMPERATE)"),
                AdventureUtils.formatComponent("<primary-color>Right-Click to clear condition")
            ));
            // Right-click clears every FROG_VARIANT entry. Otherwise the typed variant replaces
            // any existing one.
            gui.addItem(frogVariantItem, (e, holder, item) -> {
                if (e.getClickedInventory() != e.getView().getTopInventory()) return;
                e.setCancelled(true);
                if (e.isRightClick()) {
                    entry.getConditions().removeIf(c -> c.startsWith("FROG_VARIANT:"));
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } else {
                    player.closeInventory();
                    AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter required Frog Variant (e.g. WARM, COLD, TEMPERATE):"), player);
                    ChatInputHandler.awaitInput(player, input -> {
                        if (input == null || input.equalsIgnoreCase("cancel")) {
                            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                            return;
                        }
                        entry.getConditions().removeIf(c -> c.startsWith("FROG_VARIANT:"));
                        entry.addCondition("FROG_VARIANT:" + input.trim().toUpperCase());
                        mobLootService.saveLootTables();
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    });
                }
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: AXOLOTL_VARIANT
        if (DropCondition.AXOLOTL_VARIANT.isRelevant(type, entry.getConditions())) {
            // Strips the 16-character AXOLOTL_VARIANT: prefix. For example, AXOLOTL_VARIANT:BLUE
            // shows BLUE.
            String currentAxo = entry.getConditions().stream()
                    .filter(c -> c.startsWith("AXOLOTL_VARIANT:"))
                    .map(c -> c.substring(16))
                    .findFirst()
                    .orElse("NONE");
            ItemStack axoVariantItem = new ItemStackBuilder()
                    .setType(Material.AXOLOTL_SPAWN_EGG)
                    .setDisplayName("<primary-color>Axolotl Variant: <secondary-color><variant>",
                        new MiniMessagePlaceholder("variant", AdventureUtils.formatComponent("<secondary-color>" + currentAxo)))
                    .build();
            AdventureUtils.appendItemLore(axoVariantItem, List.of(
                AdventureUtils.formatComponent("<primary-color>Click to set required axolotl variant (e.g. BLUE)"),
                AdventureUtils.formatComponent("<primary-color>Right-Click to clear condition")
            ));
            gui.addItem(axoVariantItem, (e, holder, item) -> {
                if (e.getClickedInventory() != e.getView().getTopInventory()) return;
                e.setCancelled(true);
                if (e.isRightClick()) {
                    entry.getConditions().removeIf(c -> c.startsWith("AXOLOTL_VARIANT:"));
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } else {
                    player.closeInventory();
                    AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter required Axolotl Variant (e.g. LUCY, WILD, GOLD, CYAN, BLUE):"), player);
                    ChatInputHandler.awaitInput(player, input -> {
                        if (input == null || input.equalsIgnoreCase("cancel")) {
                            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                            return;
                        }
                        // The old axolotl variant is removed before the new one is added, so only
                        // one remains.
                        entry.getConditions().removeIf(c -> c.startsWith("AXOLOTL_VARIANT:"));
                        entry.addCondition("AXOLOTL_VARIANT:" + input.trim().toUpperCase());
                        mobLootService.saveLootTables();
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    });
                }
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: CAT_TYPE
        if (DropCondition.CAT_TYPE.isRelevant(type, entry.getConditions())) {
            // Strips the 9-character CAT_TYPE: prefix. For example, CAT_TYPE:TABBY shows TABBY.
            String currentCat = entry.getConditions().stream()
                    .filter(c -> c.startsWith("CAT_TYPE:"))
                    .map(c -> c.substring(9))
                    .findFirst()
                    .orElse("NONE");
            ItemStack catTypeItem = new ItemStackBuilder()
                    .setType(Material.CAT_SPAWN_EGG)
                    .setDisplayName("<primary-color>Cat Type: <secondary-color><type>",
                        new MiniMessagePlaceholder("type", AdventureUtils.formatComponent("<secondary-color>" + currentCat)))
                    .build();
            AdventureUtils.appendItemLore(catTypeItem, List.of(
                AdventureUtils.formatComponent("<primary-color>Click to set required cat type (e.g. ALL_BLACK)"),
                AdventureUtils.formatComponent("<primary-color>Right-Click to clear condition")
            ));
            gui.addItem(catTypeItem, (e, holder, item) -> {
                if (e.getClickedInventory() != e.getView().getTopInventory()) return;
                e.setCancelled(true);
                if (e.isRightClick()) {
                    entry.getConditions().removeIf(c -> c.startsWith("CAT_TYPE:"));
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } else {
                    player.closeInventory();
                    AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter required Cat Type (e.g. ALL_BLACK, TABBY, CALICO):"), player);
                    ChatInputHandler.awaitInput(player, input -> {
                        if (input == null || input.equalsIgnoreCase("cancel")) {
                            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                            return;
                        }
                        // The new cat type replaces any earlier CAT_TYPE entries instead of adding
                        // to them.
                        entry.getConditions().removeIf(c -> c.startsWith("CAT_TYPE:"));
                        entry.addCondition("CAT_TYPE:" + input.trim().toUpperCase());
                        mobLootService.saveLootTables();
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    });
                }
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: VILLAGER_TYPE
        if (DropCondition.VILLAGER_TYPE.isRelevant(type, entry.getConditions())) {
            // Strips the 14-character VILLAGER_TYPE: prefix, showing NONE when the entry has no
            // such condition.
            String currentVilType = entry.getConditions().stream()
                    .filter(c -> c.startsWith("VILLAGER_TYPE:"))
                    .map(c -> c.substring(14))
                    .findFirst()
                    .orElse("NONE");
            ItemStack vilTypeItem = new ItemStackBuilder()
                    .setType(Material.VILLAGER_SPAWN_EGG)
                    .setDisplayName("<primary-color>Villager Type: <secondary-color><type>",
                        new MiniMessagePlaceholder("type", AdventureUtils.formatComponent("<secondary-color>" + currentVilType)))
                    .build();
            AdventureUtils.appendItemLore(vilTypeItem, List.of(
                AdventureUtils.formatComponent("<primary-color>Click to set required villager type (e.g. PLAINS)"),
                AdventureUtils.formatComponent("<primary-color>Right-Click to clear condition")
            ));
            gui.addItem(vilTypeItem, (e, holder, item) -> {
                if (e.getClickedInventory() != e.getView().getTopInventory()) return;
                e.setCancelled(true);
                if (e.isRightClick()) {
                    entry.getConditions().removeIf(c -> c.startsWith("VILLAGER_TYPE:"));
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } else {
                    player.closeInventory();
                    AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter required Villager Type (e.g. PLAINS, DESERT, SAVANNA):"), player);
                    ChatInputHandler.awaitInput(player, input -> {
                        if (input == null || input.equalsIgnoreCase("cancel")) {
                            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                            return;
                        }
                        // Replaces the villager type with the trimmed, upper-cased input.
                        entry.getConditions().removeIf(c -> c.startsWith("VILLAGER_TYPE:"));
                        entry.addCondition("VILLAGER_TYPE:" + input.trim().toUpperCase());
                        mobLootService.saveLootTables();
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    });
                }
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: VILLAGER_PROFESSION
        if (DropCondition.VILLAGER_PROFESSION.isRelevant(type, entry.getConditions())) {
            // Strips the 20-character VILLAGER_PROFESSION: prefix. For example,
            // VILLAGER_PROFESSION:FARMER shows FARMER.
            String currentVilProf = entry.getConditions().stream()
                    .filter(c -> c.startsWith("VILLAGER_PROFESSION:"))
                    .map(c -> c.substring(20))
                    .findFirst()
                    .orElse("NONE");
            ItemStack vilProfItem = new ItemStackBuilder()
                    .setType(Material.EMERALD)
                    .setDisplayName("<primary-color>Villager Profession: <secondary-color><prof>",
                        new MiniMessagePlaceholder("prof", AdventureUtils.formatComponent("<secondary-color>" + currentVilProf)))
                    .build();
            AdventureUtils.appendItemLore(vilProfItem, List.of(
                AdventureUtils.formatComponent("<primary-color>Click to set required villager profession (e.g. FARMER)"),
                AdventureUtils.formatComponent("<primary-color>Right-Click to clear condition")
            ));
            gui.addItem(vilProfItem, (e, holder, item) -> {
                if (e.getClickedInventory() != e.getView().getTopInventory()) return;
                e.setCancelled(true);
                if (e.isRightClick()) {
                    entry.getConditions().removeIf(c -> c.startsWith("VILLAGER_PROFESSION:"));
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } else {
                    player.closeInventory();
                    AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter required Villager Profession (e.g. FARMER, LIBRARIAN, CLERIC):"), player);
                    ChatInputHandler.awaitInput(player, input -> {
                        if (input == null || input.equalsIgnoreCase("cancel")) {
                            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                            return;
                        }
                        // Clears all profession conditions before adding the new one, so at most
                        // one remains.
                        entry.getConditions().removeIf(c -> c.startsWith("VILLAGER_PROFESSION:"));
                        entry.addCondition("VILLAGER_PROFESSION:" + input.trim().toUpperCase());
                        mobLootService.saveLootTables();
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    });
                }
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: ZOMBIEFIED
        if (DropCondition.ZOMBIEFIED.isRelevant(type, entry.getConditions())) {
            // A plain on/off condition shown only when ZOMBIEFIED reports itself relevant.
            boolean zombified = entry.hasCondition(DropCondition.ZOMBIEFIED);
            ItemStack zombifiedToggleItem = new ItemStackBuilder()
                    .setType(Material.ZOMBIE_VILLAGER_SPAWN_EGG)
                    .setDisplayName("<primary-color>Must be Zombified: <enabled>",
                        new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(zombified ? "<secondary-color>Yes" : "<red>No")))
                    .build();
            gui.addItem(zombifiedToggleItem, (e, holder, item) -> {
                e.setCancelled(true);
                if (zombified) entry.removeCondition(DropCondition.ZOMBIEFIED);
                else entry.addCondition(DropCondition.ZOMBIEFIED);
                mobLootService.saveLootTables();
                openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: MOOSHROOM_VARIANT
        if (DropCondition.MOOSHROOM_VARIANT.isRelevant(type, entry.getConditions())) {
            // Strips the 18-character MOOSHROOM_VARIANT: prefix.
            String currentMoosh = entry.getConditions().stream()
                    .filter(c -> c.startsWith("MOOSHROOM_VARIANT:"))
                    .map(c -> c.substring(18))
                    .findFirst()
                    .orElse("NONE");
            ItemStack mooshVariantItem = new ItemStackBuilder()
                    .setType(Material.MOOSHROOM_SPAWN_EGG)
                    .setDisplayName("<primary-color>Mooshroom Variant: <secondary-color><variant>",
                        new MiniMessagePlaceholder("variant", AdventureUtils.formatComponent("<secondary-color>" + currentMoosh)))
                    .build();
            AdventureUtils.appendItemLore(mooshVariantItem, List.of(
                AdventureUtils.formatComponent("<primary-color>Click to set required mooshroom variant (e.g. RED, BROWN)"),
                AdventureUtils.formatComponent("<primary-color>Right-Click to clear condition")
            ));
            gui.addItem(mooshVariantItem, (e, holder, item) -> {
                if (e.getClickedInventory() != e.getView().getTopInventory()) return;
                e.setCancelled(true);
                if (e.isRightClick()) {
                    entry.getConditions().removeIf(c -> c.startsWith("MOOSHROOM_VARIANT:"));
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } else {
                    player.closeInventory();
                    AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter required Mooshroom Variant (e.g. RED, BROWN):"), player);
                    ChatInputHandler.awaitInput(player, input -> {
                        if (input == null || input.equalsIgnoreCase("cancel")) {
                            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                            return;
                        }
                        // Replaces any earlier mooshroom variant with the typed, upper-cased one.
                        entry.getConditions().removeIf(c -> c.startsWith("MOOSHROOM_VARIANT:"));
                        entry.addCondition("MOOSHROOM_VARIANT:" + input.trim().toUpperCase());
                        mobLootService.saveLootTables();
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    });
                }
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: PARROT_VARIANT
        if (DropCondition.PARROT_VARIANT.isRelevant(type, entry.getConditions())) {
            // Strips the 15-character PARROT_VARIANT: prefix.
            String currentParrot = entry.getConditions().stream()
                    .filter(c -> c.startsWith("PARROT_VARIANT:"))
                    .map(c -> c.substring(15))
                    .findFirst()
                    .orElse("NONE");
            ItemStack parrotVariantItem = new ItemStackBuilder()
                    .setType(Material.PARROT_SPAWN_EGG)
                    .setDisplayName("<primary-color>Parrot Variant: <secondary-color><variant>",
                        new MiniMessagePlaceholder("variant", AdventureUtils.formatComponent("<secondary-color>" + currentParrot)))
                    .build();
            AdventureUtils.appendItemLore(parrotVariantItem, List.of(
                AdventureUtils.formatComponent("<primary-color>Click to set required parrot variant (e.g. RED)"),
                AdventureUtils.formatComponent("<primary-color>Right-Click to clear condition")
            ));
            gui.addItem(parrotVariantItem, (e, holder, item) -> {
                if (e.getClickedInventory() != e.getView().getTopInventory()) return;
                e.setCancelled(true);
                if (e.isRightClick()) {
                    entry.getConditions().removeIf(c -> c.startsWith("PARROT_VARIANT:"));
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } else {
                    player.closeInventory();
                    AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter required Parrot Variant (e.g. RED, BLUE, GREEN, CYAN, GRAY):"), player);
                    ChatInputHandler.awaitInput(player, input -> {
                        if (input == null || input.equalsIgnoreCase("cancel")) {
                            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                            return;
                        }
                        // The parrot variant is replaced, never appended, so only one
                        // PARROT_VARIANT entry remains.
                        entry.getConditions().removeIf(c -> c.startsWith("PARROT_VARIANT:"));
                        entry.addCondition("PARROT_VARIANT:" + input.trim().toUpperCase());
                        mobLootService.saveLootTables();
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    });
                }
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Condition: PANDA_VARIANT
        if (DropCondition.PANDA_VARIANT.isRelevant(type, entry.getConditions())) {
            // Strips the 14-character PANDA_VARIANT: prefix.
            String currentPanda = entry.getConditions().stream()
                    .filter(c -> c.startsWith("PANDA_VARIANT:"))
                    .map(c -> c.substring(14))
                    .findFirst()
                    .orElse("NONE");
            ItemStack pandaVariantItem = new ItemStackBuilder()
                    .setType(Material.PANDA_SPAWN_EGG)
                    .setDisplayName("<primary-color>Panda Variant: <secondary-color><variant>",
                        new MiniMessagePlaceholder("variant", AdventureUtils.formatComponent("<secondary-color>" + currentPanda)))
                    .build();
            AdventureUtils.appendItemLore(pandaVariantItem, List.of(
                AdventureUtils.formatComponent("<primary-color>Click to set required panda variant (e.g. BROWN)"),
                AdventureUtils.formatComponent("<primary-color>Right-Click to clear condition")
            ));
            gui.addItem(pandaVariantItem, (e, holder, item) -> {
                if (e.getClickedInventory() != e.getView().getTopInventory()) return;
                e.setCancelled(true);
                if (e.isRightClick()) {
                    entry.getConditions().removeIf(c -> c.startsWith("PANDA_VARIANT:"));
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } else {
                    player.closeInventory();
                    AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter required Panda Variant (e.g. NORMAL, BROWN, LAZY, WORRIED, PLAYFUL, AGGRESSIVE, WEAK):"), player);
                    ChatInputHandler.awaitInput(player, input -> {
                        if (input == null || input.equalsIgnoreCase("cancel")) {
                            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                            return;
                        }
                        // Clears earlier panda variants before storing the new one.
                        entry.getConditions().removeIf(c -> c.startsWith("PANDA_VARIANT:"));
                        entry.addCondition("PANDA_VARIANT:" + input.trim().toUpperCase());
                        mobLootService.saveLootTables();
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    });
                }
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // Looting Amount Range Button
        ItemStack lootingAmountItem = new ItemStackBuilder()
                .setType(Material.GLOWSTONE_DUST)
                .setDisplayName("<primary-color>Looting Amount Range: <secondary-color><min> - <max>",
                    new MiniMessagePlaceholder("min", AdventureUtils.formatComponent("<secondary-color>" + entry.getLootingMin())),
                    new MiniMessagePlaceholder("max", AdventureUtils.formatComponent("<secondary-color>" + entry.getLootingMax())))
                .build();
        // Reads lootingMin and lootingMax, the same pair shown by the Looting Bonus Amount button,
        // so both labels always match.
        AdventureUtils.appendItemLore(lootingAmountItem, List.of(AdventureUtils.formatComponent("<primary-color>Click to set looting amount range per level")));
        gui.addItem(lootingAmountItem, (e, holder, item) -> {
            if (e.getClickedInventory() != e.getView().getTopInventory()) return;
            e.setCancelled(true);
            player.closeInventory();
            AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter looting amount range (e.g. 0-1):"), player);
            ChatInputHandler.awaitInput(player, input -> {
                if (input == null || input.equalsIgnoreCase("cancel")) {
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    return;
                }
                try {
                    int min, max;
                    if (input.contains("-")) {
                        String[] parts = input.split("-");
                        min = Integer.parseInt(parts[0].trim());
                        max = Integer.parseInt(parts[1].trim());
                    } else {
                        min = Integer.parseInt(input.trim());
                        max = min;
                    }
                    if (min > max) {
                        int temp = min;
                        min = max;
                        max = temp;
                    }
                    // Writes the same fields as the earlier looting bonus prompt. Whichever prompt
                    // ran last decides the stored range.
                    entry.setLootingMin(min);
                    entry.setLootingMax(max);
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                } catch (Exception ex) {
                    Lang.send(player, "General.Invalid Number");
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                }
            });
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // Condition: VEHICLE
        String currentVehicle = entry.getConditions().stream()
                .filter(c -> c.startsWith(DropCondition.VEHICLE.name() + ":"))
                .map(c -> {
                    // Takes the text after the first colon. VEHICLE:HORSE shows HORSE. VEHICLE:
                    // alone splits into one part, because split drops trailing empty strings, so
                    // it shows NONE.
                    String[] parts = c.split(":");
                    return parts.length > 1 ? parts[1] : "NONE";
                })
                .findFirst()
                .orElse("NONE");
        ItemStack vehicleItem = new ItemStackBuilder()
                .setType(Material.SADDLE)
                .setDisplayName("<primary-color>Required Vehicle: <secondary-color><vehicle>",
                    new MiniMessagePlaceholder("vehicle", AdventureUtils.formatComponent("<secondary-color>" + currentVehicle)))
                .build();
        AdventureUtils.appendItemLore(vehicleItem, List.of(
            AdventureUtils.formatComponent("<primary-color>Click to set required vehicle (e.g. CHICKEN)"),
            AdventureUtils.formatComponent("<primary-color>Right-Click to clear condition")
        ));
        // The prefix is built from DropCondition.VEHICLE.name(), so clearing and matching follow
        // the enum constant's name.
        gui.addItem(vehicleItem, (e, holder, item) -> {
            if (e.getClickedInventory() != e.getView().getTopInventory()) return;
            e.setCancelled(true);
            if (e.isRightClick()) {
                entry.getConditions().removeIf(c -> c.startsWith(DropCondition.VEHICLE.name() + ":"));
                mobLootService.saveLootTables();
                openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
            } else {
                player.closeInventory();
                AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter required Vehicle Type (e.g. CHICKEN, HORSE, STRIDER):"), player);
                ChatInputHandler.awaitInput(player, input -> {
                    if (input == null || input.equalsIgnoreCase("cancel")) {
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                        return;
                    }
                    entry.getConditions().removeIf(c -> c.startsWith(DropCondition.VEHICLE.name() + ":"));
                    // Stores the vehicle as the enum name, a colon and the upper-cased input. For
                    // example, strider becomes VEHICLE:STRIDER.
                    entry.addCondition(DropCondition.VEHICLE.name() + ":" + input.trim().toUpperCase());
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                });
            }
        }, currentX++, currentY);
        if (currentX > 7) { currentX = 1; currentY++; }

        // The child roll range is offered only for entries that link to a child table, by ID or
        // inline.
        if (entry.getChildLootId() != null || entry.getChildLoot() != null) {
            ItemStack childAmountItem = new ItemStackBuilder()
                    .setType(Material.CHEST)
                    .setDisplayName("<primary-color>Child Loot Amount Range: <secondary-color><min> - <max>",
                        new MiniMessagePlaceholder("min", AdventureUtils.formatComponent("<secondary-color>" + entry.getMinChildDrops())),
                        new MiniMessagePlaceholder("max", AdventureUtils.formatComponent("<secondary-color>" + entry.getMaxChildDrops())))
                    .build();
            AdventureUtils.appendItemLore(childAmountItem, List.of(AdventureUtils.formatComponent("<primary-color>Click to set how many items to roll from child loot")));
            gui.addItem(childAmountItem, (e, holder, item) -> {
                e.setCancelled(true);
                player.closeInventory();
                AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter child loot roll range (e.g. 1-2):"), player);
                // There is no cancel branch here. Non-numeric input, including cancel, is caught,
                // reported as an invalid number, and the editor is reopened.
                ChatInputHandler.awaitInput(player, input -> {
                    try {
                        int min, max;
                        // Same parsing as the other range prompts. For example, 2-1 is swapped and
                        // stored as min 1 and max 2.
                        if (input.contains("-")) {
                            String[] parts = input.split("-");
                            min = Integer.parseInt(parts[0].trim());
                            max = Integer.parseInt(parts[1].trim());
                        } else {
                            min = Integer.parseInt(input.trim());
                            max = min;
                        }
                        if (min > max) {
                            int temp = min;
                            min = max;
                            max = temp;
                        }
                        entry.setMinChildDrops(min);
                        entry.setMaxChildDrops(max);
                        mobLootService.saveLootTables();
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    } catch (Exception ex) {
                        Lang.send(player, "General.Invalid Number");
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                    }
                });
            }, currentX++, currentY);
            if (currentX > 7) { currentX = 1; currentY++; }
        }

        // PDC Conditions - Multiple entries, right side
        List<String> pdcConditions = entry.getConditions() != null ? 
                entry.getConditions().stream()
                        .filter(c -> c.startsWith("PDC:"))
                        .toList() : 
                List.of();

        // PDC conditions can hold several entries at once, unlike the single-value conditions
        // above. The icon lists every one of them.
        ItemStack pdcIcon = new ItemStackBuilder()
                .setType(Material.NAME_TAG)
                .setDisplayName("<primary-color>PDC Conditions")
                .build();
        
        List<net.kyori.adventure.text.Component> pdcLore = new ArrayList<>();
        if (pdcConditions.isEmpty()) {
            pdcLore.add(AdventureUtils.formatComponent("<secondary-color>None set."));
        } else {
            for (String cond : pdcConditions) {
                // Drops the 4-character PDC: prefix for display. For example, PDC:ns:score:10 is
                // listed as ns:score:10.
                String display = cond.substring(4);
                pdcLore.add(AdventureUtils.formatComponent("<secondary-color>- <secondary-color>" + display));
            }
        }
        pdcLore.add(net.kyori.adventure.text.Component.empty());
        pdcLore.add(AdventureUtils.formatComponent("<primary-color>Left-Click to add a PDC condition"));
        pdcLore.add(AdventureUtils.formatComponent("<primary-color>Right-Click to clear PDC conditions"));
        
        AdventureUtils.appendItemLore(pdcIcon, pdcLore);
        
        // Right-click removes every PDC condition at once. Any other click prompts to add one
        // more.
        gui.addItem(pdcIcon, (e, holder, item) -> {
            e.setCancelled(true);
            if (e.isRightClick()) {
                // The null guard means that, without a condition list, a right-click neither saves
                // nor reopens the menu.
                if (entry.getConditions() != null) {
                    entry.getConditions().removeIf(c -> c.startsWith("PDC:"));
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                }
            } else {
                player.closeInventory();
                AdventureUtils.sendMessage(AdventureUtils.formatComponent("<primary-color>Enter PDC condition in format: <white>namespace:key:value"), player);
                AdventureUtils.sendMessage(AdventureUtils.formatComponent("<secondary-color>Example: <white>mynamespace:score:10"), player);
                ChatInputHandler.awaitInput(player, input -> {
                    // The only format check is for a colon. For example, ns:key:10 and a:b are
                    // both accepted, while abc is rejected and the editor reopened.
                    if (!input.contains(":")) {
                        AdventureUtils.sendMessage(AdventureUtils.formatComponent("<red>Invalid format. Use namespace:key:value"), player);
                        openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                        return;
                    }
                    // Appended without removing existing PDC entries, so repeated additions build
                    // up a list of PDC conditions.
                    String fullCond = "PDC:" + input.trim();
                    entry.addCondition(fullCond);
                    mobLootService.saveLootTables();
                    openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
                });
            }
        }, 8, 5);

        String backName = Lang.getString("GUI.Back Button Name");
        ItemStack backButton = new ItemStackBuilder().setType(Material.ARROW).setDisplayName(backName).build();
        gui.addItem(backButton, (e, holder, item) -> {
            e.setCancelled(true);
            // Returns to the loot list with the saved page and parent context, reproducing the
            // view the editor was opened from.
            openLootListMenu(player, table, lootListPage, mainMenuPage, parentTable, parentEntry);
        }, 0, 5);

        // All slots, including the conditional ones, are placed before the menu is shown.
        gui.open(player);
    }

    /**
     * Returns the table's own entity type if it has one, otherwise the parent's. The recursive
     * call passes a null parent, so at most two tables are checked and a grandparent is never
     * consulted.
     */
    private EntityType getEffectiveEntityType(LootTable table, LootTable parentTable) {
        if (table != null) {
            EntityType type = table.getEntityTypeEnum();
            if (type != null) return type;
        }
        if (parentTable != null) {
            return getEffectiveEntityType(parentTable, null);
        }
        return null;
    }

    private String formatEntityTypeName(EntityType entityType) {
        // Turns an enum name into words. For example, ZOMBIE_VILLAGER becomes zombie villager and
        // then Zombie Villager.
        String name = entityType.name().toLowerCase().replace("_", " ");
        String[] words = name.split(" ");
        StringBuilder formatted = new StringBuilder();
        for (String word : words) {
            if (!formatted.isEmpty()) formatted.append(" ");
            // Upper-cases only the first letter of each word. The rest is already lower case from
            // the step above.
            formatted.append(word.substring(0, 1).toUpperCase()).append(word.substring(1));
        }
        return formatted.toString();
    }

    /**
     * Picks the icon shown for an entity type on the main menu.
     */
    private Material getSpawnEggIcon(EntityType type) {
        String name = type.name();
        // Looks for a material named after the type plus _SPAWN_EGG. For example, ZOMBIE resolves
        // to ZOMBIE_SPAWN_EGG.
        Material egg = Material.getMaterial(name + "_SPAWN_EGG");
        if (egg != null) return egg;

        // Covers type names whose egg is not named that way. Any other type without an egg falls
        // back to a spawner icon.
        switch (name) {
            case "MUSHROOM_COW": return Material.MOOSHROOM_SPAWN_EGG;
            case "SNOWMAN": return Material.PUMPKIN;
            case "IRON_GOLEM": return Material.IRON_BLOCK;
            default: return Material.SPAWNER;
        }
    }

    /**
     * Draws one on/off button for a frog variant condition at the given grid slot. The caller
     * handles advancing and wrapping the cursor.
     */
    private void addFrogVariantToggle(Gui gui, Player player, LootTable table, LootEntry entry, DropCondition condition, Material icon, int x, int y, int lootListPage, int mainMenuPage, LootTable parentTable, LootEntry parentEntry) {
        // The state is captured at draw time. It stays correct because the click handler saves and
        // reopens the editor, which redraws this button.
        boolean enabled = entry.hasCondition(condition);
        ItemStack item = new ItemStackBuilder()
                .setType(icon)
                .setDisplayName("<primary-color>" + condition.getDescription() + ": <enabled>",
                    new MiniMessagePlaceholder("enabled", AdventureUtils.formatComponent(enabled ? "<secondary-color>Yes" : "<red>No")))
                .build();
        // The condition and icon are passed in, so the warm, cold and temperate buttons share this
        // one handler shape.
        gui.addItem(item, (e, holder, i) -> {
            e.setCancelled(true);
            if (enabled) entry.removeCondition(condition);
            else entry.addCondition(condition);
            mobLootService.saveLootTables();
            openEditMenu(player, table, entry, lootListPage, mainMenuPage, parentTable, parentEntry);
        }, x, y);
    }

    public void setMobConfig(MobConfig mobConfig) {
        this.mobConfig = mobConfig;
    }

    public void setMobsConfig(MobsConfig mobsConfig) {
        this.mobsConfig = mobsConfig;
    }

    public void setMobLootService(LootManager mobLootService) {
        this.mobLootService = mobLootService;
    }

    /**
     * Captures a single chat line from one player and hands it to a callback. Each instance is
     * registered as its own Bukkit listener and removes itself after the first matching message.
     */
    public static class ChatInputHandler implements Listener {
        private final Player player;
        private final Consumer<String> callback;
        /**
         * Static and shared by every handler, keyed by player UUID. It is a ConcurrentHashMap
         * because it is read from the chat event while awaitInput runs on the main thread.
         */
        private static final Map<UUID, ChatInputHandler> activeHandlers = new ConcurrentHashMap<>();

        public ChatInputHandler(Player player, Consumer<String> callback) {
            this.player = player;
            this.callback = callback;
        }

        /**
         * Registers a fresh listener for the player's next chat message, for example after a menu
         * button asks for a drop chance.
         */
        public static void awaitInput(Player player, Consumer<String> callback) {
            // A pending prompt for the same player is unregistered first, so only the newest
            // callback ever receives input. The older callback is never invoked.
            if (activeHandlers.containsKey(player.getUniqueId())) {
                HandlerList.unregisterAll(activeHandlers.get(player.getUniqueId()));
            }
            ChatInputHandler handler = new ChatInputHandler(player, callback);
            // The map is updated before the new listener is registered, so a later awaitInput can
            // always find and unregister it.
            activeHandlers.put(player.getUniqueId(), handler);
            Bukkit.getPluginManager().registerEvents(handler, VortexStacker.getInstance());
        }

        /**
         * LOWEST priority runs this handler before other chat listeners, so the message is
         * cancelled early in the event's handling.
         */
        @EventHandler(priority = EventPriority.LOWEST)
        public void onChat(AsyncPlayerChatEvent event) {
            // Each handler sees every player's chat. Messages from anyone other than the awaited
            // player pass through untouched.
            if (!event.getPlayer().getUniqueId().equals(player.getUniqueId())) return;
            // Cancelling keeps the typed value from being sent to chat as a normal message.
            event.setCancelled(true);
            // The message is trimmed once here. Callbacks receive the trimmed text and never null
            // from this path.
            String input = event.getMessage().trim();
            
            // Unregistering first means exactly one message is consumed. The next message goes to
            // normal chat unless the callback calls awaitInput again.
            HandlerList.unregisterAll(this);
            activeHandlers.remove(player.getUniqueId());

            // The chat event may fire off the main thread, so runTask defers the callback to the
            // main server thread. Opening menus and editing loot tables then happen there on the
            // next tick.
            Bukkit.getScheduler().runTask(VortexStacker.getInstance(), () -> callback.accept(input));
        }
    }
}
