// Part of the stand-in Paper server for VortexStacker: a player (inventory, permissions, open view, messages).
package standin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A joined player. Messages print as {@code [to <name>] <plain text>}; an op has every permission unless one was
 * taken with {@code perm <name> <permission> off}.
 */
final class StandinPlayer extends StandinEntity {
    final String name;
    final StandinPlayerInventory inventory;
    final Map<String, Boolean> permissions = new HashMap<>();
    boolean op;
    boolean sneaking;
    GameMode gameMode = GameMode.SURVIVAL;
    StandinView openView;
    private final StandinView craftingView;
    private ItemStack cursor;

    StandinPlayer(StandinServer server, int id, String name, StandinWorld world, Location location) {
        super(server, id, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                EntityType.PLAYER, world, location);
        this.name = name;
        this.inventory = new StandinPlayerInventory();
        this.equipment = new StandinEquipment(inventory);
        this.craftingView = new StandinView(new StandinInventory(5, Component.text("Crafting"), InventoryType.CRAFTING), this);
    }

    @Override
    double defaultHealth() {
        return 20;
    }

    @Override
    StandinInventory inventory() {
        return inventory;
    }

    ItemStack cursor() {
        return Texts.isEmpty(cursor) ? new ItemStack(Material.AIR) : cursor;
    }

    void setCursor(ItemStack item) {
        cursor = Texts.isEmpty(item) ? null : item;
    }

    boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission.toLowerCase(Locale.ROOT));
        if (set != null) {
            return set;
        }
        // An op is granted everything not set with perm, whereas in Bukkit an op is still refused
        // a registered permission whose default is false or not-op.
        return op || server.permissionDefault(permission, false);
    }

    void closeInventory() {
        if (openView != null) {
            server.closeView(this, openView);
        }
    }

    void send(String prefix, List<String> lines) {
        for (String line : lines) {
            for (String part : line.split("\n", -1)) {
                server.out(prefix + part);
            }
        }
    }

    private static String nameOf(Object permission) {
        if (permission instanceof String s) {
            return s;
        }
        try {
            Method getName = permission.getClass().getMethod("getName");
            return String.valueOf(getName.invoke(permission));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(permission);
        }
    }

    @Override
    Object handle(String method, Method m, Object[] a) {
        switch (method) {
            case "getName":
            case "getDisplayName":
                return name;
            case "displayName":
                return a.length == 0 ? Component.text(name) : null;
            case "getInventory":
                return inventory;
            case "getOpenInventory":
                return openView != null ? openView : craftingView;
            case "openInventory":
                if (a.length == 1 && a[0] instanceof Inventory inventoryToOpen) {
                    return server.openView(this, inventoryToOpen);
                }
                // A new view is opened on the given view's top inventory, unlike Bukkit, which
                // opens the given view itself.
                if (a.length == 1 && a[0] instanceof InventoryView view) {
                    return server.openView(this, view.getTopInventory());
                }
                return null;
            case "closeInventory":
                closeInventory();
                return null;
            case "getItemOnCursor":
                return cursor();
            case "setItemOnCursor":
                setCursor((ItemStack) a[0]);
                return null;
            case "getGameMode":
                // setGameMode and setSneaking fall through to the property map, so unlike Paper
                // they never change what getGameMode and isSneaking return.
                return gameMode;
            case "isSneaking":
                return sneaking;
            case "hasPermission":
                return hasPermission(nameOf(a[0]));
            case "sendMessage":
                send("[to " + name + "] ", Texts.messageLines(a));
                return null;
            case "sendActionBar":
                send("[actionbar to " + name + "] ", Texts.messageLines(a));
                return null;
            case "showTitle":
                if (a.length == 1 && a[0] instanceof Title title) {
                    server.out("[title to " + name + "] " + Texts.plain(title.title()) + " / " + Texts.plain(title.subtitle()));
                }
                return null;
            case "getPlayer":
                return proxy;
            default:
                return super.handle(method, m, a);
        }
    }
}
