/*
 * Handles the vortexstacker chat command and its aliases, and sends each subcommand to an injected
 * collaborator: the loot and recipe GUIs, mob settings, spawner items, stack clearing or
 * converters. Handlers check their arguments before they delegate. They report back through Lang
 * keys or raw colored messages. The tab completers feed filterCompletions with fixed or computed
 * candidates, chosen by the placeholder names in the subcommand patterns. The setters replace the
 * injected fields directly, so each handler uses whichever instance was set last.
 */
package net.zenvanor.vortexstacker.command;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.di.ConfigurationContainer;
import net.zenvanor.vortexstacker.VortexStacker;
import net.zenvanor.vortexstacker.api.VortexStackerApi;
import net.zenvanor.vortexstacker.config.MobsConfig;
import net.zenvanor.vortexstacker.config.item.MobSetting;
import net.zenvanor.vortexstacker.converter.ConverterManager;
import net.zenvanor.vortexstacker.converter.StackerConverter;
import net.zenvanor.vortexstacker.core.command.CommandSuggester;
import net.zenvanor.vortexstacker.core.command.annotation.BaseCommand;
import net.zenvanor.vortexstacker.core.command.annotation.Command;
import net.zenvanor.vortexstacker.core.command.annotation.Current;
import net.zenvanor.vortexstacker.core.command.annotation.Param;
import net.zenvanor.vortexstacker.core.command.annotation.Permission;
import net.zenvanor.vortexstacker.core.command.annotation.Sender;
import net.zenvanor.vortexstacker.core.command.annotation.SubCommand;
import net.zenvanor.vortexstacker.core.command.annotation.TabComplete;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;
import net.zenvanor.vortexstacker.core.text.lang.Lang;
import net.zenvanor.vortexstacker.stack.StackClearManager;
import net.zenvanor.vortexstacker.stack.entity.MobLootEditorGui;
import net.zenvanor.vortexstacker.stack.spawner.SpawnerItemHandler;
import net.zenvanor.vortexstacker.stack.spawner.SpawnerRecipeGui;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@Command(value = "vortexstacker", aliases = {"vstacker", "vs", "stacker"})
public class StackerCommand implements CommandSuggester {

    // Injected fields: the container fills them, and the public setters at the bottom can replace
    // them.
    @Inject
    private MobLootEditorGui mobLootEditorGui;

    @Inject
    private MobsConfig mobsConfig;

    @Inject
    private SpawnerItemHandler spawnerItemHandler;

    @Inject
    private StackClearManager stackClearManager;

    @Inject
    private ConverterManager converterManager;

    @Inject
    private SpawnerRecipeGui spawnerRecipeGui;

    // Has no permission annotation, so any sender gets the six help lines, always in this order.
    @BaseCommand
    public void help(@Sender CommandSender sender) {
        Lang.send(sender, "Commands.Help Reload");
        Lang.send(sender, "Commands.Help Loot");
        Lang.send(sender, "Commands.Help Give");
        Lang.send(sender, "Commands.Help Spawn");
        Lang.send(sender, "Commands.Help KillAll");
        Lang.send(sender, "Commands.Help Options");
    }

    @SubCommand("options")
    @Permission("vortexstacker.command.options")
    public void optionsMenu(@Sender CommandSender sender) {
        StackerConfigOptions.sendOptionsUsage(sender);
    }

    @SubCommand("options {option}")
    @Permission("vortexstacker.command.options")
    public void options(@Sender CommandSender sender, @Param("option") String option) {
        // Lower-cases the option and turns hyphens into underscores, so "Stack-Instakill" and
        // "stack_instakill" both match stack_instakill.
        String key = option.toLowerCase().replace('-', '_');
        if (key.equals("stack_instakill")) {
            StackerConfigOptions.sendStackInstaKill(sender);
        } else if (key.equals("stacking_checks")) {
            StackerConfigOptions.sendStackingChecks(sender);
        } else {
            // For an unknown option, sends an error with the usage text and then the full options
            // list.
            Lang.send(sender, "Commands.Options Unknown",
                    new MiniMessagePlaceholder("usage", "/vstacker options <stack_instakill|stacking_checks>"));
            StackerConfigOptions.sendOptionsUsage(sender);
        }
    }

    @SubCommand("reload")
    @Permission("vortexstacker.command.reload")
    public void reload(@Sender CommandSender sender) {
        // Runs the plugin's reload hooks first, so the success message only goes out after they
        // have returned.
        VortexStacker.getInstance().runReloadHooks();
        Lang.send(sender, "General.Reload Success");
    }

    @SubCommand("loot")
    @Permission("vortexstacker.command.loot")
    public void loot(@Sender Player sender) {
        // Declares the sender as Player, unlike lootType, which accepts any sender and checks for
        // a player itself.
        mobLootEditorGui.openMainMenu(sender);
    }

    @SubCommand("loot {type}")
    @Permission("vortexstacker.command.loot")
    public void lootType(@Sender CommandSender sender, @Param("type") String type) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players.");
            return;
        }

        // Check if it's a known EntityType, otherwise open list
        try {
            // Upper-cases the name and tries it as an EntityType, so "zombie" opens the ZOMBIE
            // loot list. A name that is not a constant throws, and the catch passes the raw string
            // to the String overload instead.
            EntityType et = EntityType.valueOf(type.toUpperCase());
            mobLootEditorGui.openLootListMenu((Player) sender, et, 0, 0);
        } catch (Exception ignored) {
            mobLootEditorGui.openLootListMenu((Player) sender, type, 0, 0);
        }
    }

    @SubCommand("customloots {action}")
    @Permission("vortexstacker.command.customloots")
    public void customLoots(@Sender CommandSender sender, @Param("action") String action) {
        // Accepts only enable or disable, in any case. Anything else prints the usage and changes
        // no settings.
        if (!action.equalsIgnoreCase("enable") && !action.equalsIgnoreCase("disable")) {
            sender.sendMessage("§cUsage: /vstacker customloots <enable|disable>");
            return;
        }

        boolean enable = action.equalsIgnoreCase("enable");
        
        // Iterate through all entity types
        for (EntityType type : EntityType.values()) {
            // Only spawnable living types are visited, and types whose MobSetting is null are left
            // alone. After the loop, MobsConfig is saved once.
            if (!type.isSpawnable() || !type.isAlive()) continue;
            
            MobSetting setting = mobsConfig.getSettings(type);
            if (setting != null) {
                setting.setCustomLootEnabled(enable);
            }
        }
        
        // Save changes
        ConfigurationContainer.getInstance().saveConfig(MobsConfig.class);
        
        sender.sendMessage("§aSuccessfully " + (enable ? "enabled" : "disabled") + " custom loot for all entities!");
    }

    @SubCommand("give {player} {type} {amount=1}")
    @Permission("vortexstacker.command.give")
    public void give(@Sender CommandSender sender, @Param("player") Player target, @Param("type") EntityType type, @Param("amount") int amount) {
        // Checks the same permission node as the annotation a second time, and replies with the No
        // Permission message if it is missing.
        if (!sender.hasPermission("vortexstacker.command.give")) {
            Lang.send(sender, "General.No Permission");
            return;
        }

        // The int amount becomes a BigInteger for the spawner item. addItem returns whatever did
        // not fit, and each leftover stack is dropped at the target's location, so a full
        // inventory loses nothing.
        ItemStack item = spawnerItemHandler.createSpawnerItem(type, BigInteger.valueOf(amount));
        target.getInventory().addItem(item).forEach((idx, rem) ->
                target.getWorld().dropItemNaturally(target.getLocation(), rem));
        String formattedName = mobsConfig.getDisplayName(type);
        Lang.send(sender, "Spawners.Given", new MiniMessagePlaceholder("amount", String.valueOf(amount)), new MiniMessagePlaceholder("type", formattedName), new MiniMessagePlaceholder("player", target.getName()));
    }

    @SubCommand("spawn {type} {amount=1}")
    @Permission("vortexstacker.command.spawn")
    public void spawn(@Sender Player sender, @Param("type") EntityType type, @Param("amount") String amountStr) {
        if (!sender.hasPermission("vortexstacker.command.spawn")) {
            Lang.send(sender, "General.No Permission");
            return;
        }

        // A null entity manager means the entity stacking module is off. The handler returns
        // before spawning anything.
        if (VortexStackerApi.getEntityManager() == null) {
            Lang.send(sender, "General.Module Not Enabled", new MiniMessagePlaceholder("module", "Entity Stacking"));
            return;
        }

        if (!type.isAlive() || !type.isSpawnable()) {
            Lang.send(sender, "General.Only Living");
            return;
        }
        
        // Parses the amount as a BigInteger from the raw string, so amounts beyond long range are
        // accepted. Non-numeric text sends Invalid Amount.
        BigInteger amount;
        try {
            amount = new BigInteger(amountStr);
        } catch (NumberFormatException e) {
            Lang.send(sender, "General.Invalid Amount", new MiniMessagePlaceholder("amount", amountStr));
            return;
        }

        // Rejects zero and negative amounts: "0" or "-5" sends Amount Min.
        if (amount.compareTo(BigInteger.ONE) < 0) {
            Lang.send(sender, "General.Amount Min");
            return;
        }

        Location loc = sender.getLocation();
        // Spawns one real entity at the sender's location and then gives it a stack of the
        // requested size. For example, "spawn zombie 500" produces a single zombie with a stack
        // amount of 500.
        LivingEntity entity = (LivingEntity) loc.getWorld().spawn(loc, type.getEntityClass());
        VortexStackerApi.getEntityManager().createStack(entity, amount);
        String formattedName = mobsConfig.getDisplayName(type);
        Lang.send(sender, "Spawners.Spawned", new MiniMessagePlaceholder("amount", amount.toString()), new MiniMessagePlaceholder("type", formattedName));
    }

    @SubCommand("recipes")
    @Permission("vortexstacker.command.recipes")
    public void recipes(@Sender CommandSender sender) {
        // Console and other non-player senders get an error, because the recipe GUI needs a
        // Player.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players.");
            return;
        }
        spawnerRecipeGui.openMainMenu((Player) sender);
    }

    @SubCommand("killall {killtype}")
    @Permission("vortexstacker.command.killall")
    public void killAll(@Sender CommandSender sender, @Param("killtype") String type) {
        // "items" clears items, while "entities" and "mobs" both clear entities. The count
        // returned by the manager goes into the message, and any other word prints the valid
        // choices.
        if (type.equalsIgnoreCase("items")) {
            int count = stackClearManager.killItems(sender);
            Lang.send(sender, "General.KillAll Items", new MiniMessagePlaceholder("amount", String.valueOf(count)));
        } else if (type.equalsIgnoreCase("entities") || type.equalsIgnoreCase("mobs")) {
            int count = stackClearManager.killEntities(sender);
            Lang.send(sender, "General.KillAll Entities", new MiniMessagePlaceholder("amount", String.valueOf(count)));
        } else {
            sender.sendMessage("§cInvalid type! Use 'items' or 'entities'.");
        }
    }

    @SubCommand("convert {plugin}")
    @Permission("vortexstacker.command.convert")
    public void convert(@Sender CommandSender sender, @Param("plugin") String plugin) {
        if (!sender.hasPermission("vortexstacker.command.convert")) {
            Lang.send(sender, "General.No Permission");
            return;
        }
        // Looks up the converter by the typed name. When none is found, the reply lists every
        // available converter name joined by ", ".
        StackerConverter converter = converterManager.getConverter(plugin);
        if (converter == null) {
            sender.sendMessage("§cUnknown or unavailable converter: " + plugin);
            sender.sendMessage("§cAvailable converters: " + String.join(", ", converterManager.getAvailableConverters().stream().map(StackerConverter::getName).toArray(String[]::new)));
            return;
        }
        // Hands the sender to the converter, which carries out and reports the conversion itself.
        converter.convert(sender);
    }

    @TabComplete(param = "killtype")
    public List<String> tabCompleteKillAll(@Current String partial) {
        // Suggests only items and entities, although killAll also accepts mobs.
        return filterCompletions(partial, "items", "entities");
    }

    @TabComplete(param = "action")
    public List<String> tabCompleteAction(@Current String partial) {
        return filterCompletions(partial, "enable", "disable");
    }

    @TabComplete(param = "type")
    public List<String> tabCompleteEntityTypes(@Current String partial) {
        // Offers the lower-cased names of spawnable living types. This matches the filter used by
        // customloots and the case-insensitive lookup in lootType.
        return filterCompletions(partial, 
            Arrays.stream(EntityType.values())
                .filter(EntityType::isSpawnable)
                .filter(EntityType::isAlive)
                .map(e -> e.name().toLowerCase())
                .toArray(String[]::new)
        );
    }

    @TabComplete(param = "amount")
    public List<String> tabCompleteAmount(@Current String partial) {
        // These are fixed hints only; other numbers can still be typed.
        return filterCompletions(partial, "1", "10", "64", "100", "1000");
    }

    @TabComplete(param = "player")
    public List<String> tabCompletePlayers(@Current String partial) {
        // Suggests online player names, using the filter inherited from CommandSuggester.
        return filterOnlinePlayers(partial);
    }

    @TabComplete(param = "plugin")
    public List<String> tabCompleteConvertPlugins(@Current String partial) {
        // Uses the same converter list that convert prints when a name is unknown.
        return filterCompletions(partial, converterManager.getAvailableConverters().stream()
            .map(c -> c.getName())
            .toArray(String[]::new));
    }

    @TabComplete(param = "option")
    public List<String> tabCompleteOptions(@Current String partial) {
        return filterCompletions(partial, "stack_instakill", "stacking_checks");
    }

    // Replaces the injected instance directly; every handler that uses this field picks up the new
    // value.
    public void setMobLootEditorGui(MobLootEditorGui mobLootEditorGui) {
        this.mobLootEditorGui = mobLootEditorGui;
    }

    public void setMobsConfig(MobsConfig mobsConfig) {
        this.mobsConfig = mobsConfig;
    }

    public void setSpawnerItemHandler(SpawnerItemHandler spawnerItemHandler) {
        this.spawnerItemHandler = spawnerItemHandler;
    }

    public void setStackClearManager(StackClearManager stackClearManager) {
        this.stackClearManager = stackClearManager;
    }

    public void setConverterManager(ConverterManager converterManager) {
        this.converterManager = converterManager;
    }

    public void setSpawnerRecipeGui(SpawnerRecipeGui spawnerRecipeGui) {
        this.spawnerRecipeGui = spawnerRecipeGui;
    }
}
