/*
 * Turns configuration text into Adventure components and applies them to items and command
 * senders. Text passes through three steps: Lang's static placeholders are replaced as plain text,
 * legacy § codes are rewritten as MiniMessage tags, and MiniMessage parses the result with
 * resolvers for the static and per-call placeholders. The item helpers follow one rule: names and
 * lore lines have italic switched off unless the text sets it.
 */
package net.zenvanor.vortexstacker.core.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import net.zenvanor.vortexstacker.core.text.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class AdventureUtils {

    // Not strict: unknown tags such as "<type>" in "/vs loot <type>" stay as literal text
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    /**
     * Parallel to LEGACY_TAGS: a code's position here picks the tag at the same index, e.g. '7' is
     * index 7, "gray", and 'l' is index 17, "bold".
     */
    private static final String LEGACY_CODES = "0123456789abcdefklmnor";
    private static final String[] LEGACY_TAGS = {
            "black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gold", "gray",
            "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white",
            "obfuscated", "bold", "strikethrough", "underlined", "italic", "reset"
    };

    private AdventureUtils() {
    }

    public static Component formatComponent(String text) {
        return formatComponent(text, List.of());
    }

    public static Component formatComponent(String text, MiniMessagePlaceholder... placeholders) {
        return formatComponent(text, Arrays.asList(placeholders));
    }

    public static Component formatComponent(String text, List<MiniMessagePlaceholder> placeholders) {
        // Null or empty text gives an empty component without parsing.
        if (text == null || text.isEmpty()) {
            return Component.empty();
        }
        // Keyed by placeholder name, so a per-call placeholder with the same name as a static one
        // replaces it.
        Map<String, TagResolver> resolvers = new LinkedHashMap<>();
        addResolvers(resolvers, Lang.staticPlaceholders);
        addResolvers(resolvers, placeholders);
        // Static placeholders are swapped in before legacy conversion, so § codes or tags inside
        // their values are converted and parsed with the rest.
        String prepared = legacyToMiniMessage(Lang.replaceStaticPlaceholders(text));
        return MINI_MESSAGE.deserialize(prepared, TagResolver.resolver(resolvers.values()));
    }

    private static void addResolvers(Map<String, TagResolver> resolvers, Collection<MiniMessagePlaceholder> placeholders) {
        for (MiniMessagePlaceholder placeholder : placeholders) {
            if (placeholder == null) continue;
            try {
                // A name MiniMessage rejects as a tag name throws here and is left out.
                resolvers.put(placeholder.getName(), placeholder.toTagResolver());
            } catch (IllegalArgumentException ignored) {
                // not a valid tag name, so no text can refer to it
            }
        }
    }

    /**
     * One component per line.
     */
    public static List<Component> formatComponent(String... lines) {
        List<Component> components = new ArrayList<>(lines.length);
        for (String line : lines) {
            components.add(formatComponent(line));
        }
        return components;
    }

    public static String toMiniMessage(Component component) {
        return MINI_MESSAGE.serialize(component);
    }

    public static void sendMessage(Component message, CommandSender receiver) {
        receiver.sendMessage(message);
    }

    public static void formatItemName(ItemMeta meta, String name, MiniMessagePlaceholder... placeholders) {
        meta.displayName(noItalic(formatComponent(name, placeholders)));
    }

    public static void formatItemName(ItemStack item, Component name) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        // Only meta already on the item is changed; an item without meta is left alone.
        meta.displayName(noItalic(name));
        item.setItemMeta(meta);
    }

    public static void formatItemLore(ItemMeta meta, List<String> lore, MiniMessagePlaceholder... placeholders) {
        List<Component> lines = new ArrayList<>(lore.size());
        for (String line : lore) {
            lines.add(noItalic(formatComponent(line, placeholders)));
        }
        meta.lore(lines);
    }

    /**
     * Replaces the item's lore.
     */
    public static void formatItemLore(ItemStack item, List<Component> lore) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        // Null lines in the list become empty lines.
        meta.lore(noItalic(lore));
        item.setItemMeta(meta);
    }

    /**
     * Adds lines below the item's current lore.
     */
    public static void appendItemLore(ItemStack item, List<Component> lore) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        // The current lore is copied into a new list, which starts empty when the item has none,
        // before the new lines are added.
        List<Component> lines = meta.lore() == null ? new ArrayList<>() : new ArrayList<>(meta.lore());
        lines.addAll(noItalic(lore));
        meta.lore(lines);
        item.setItemMeta(meta);
    }

    /**
     * Item names and lore are italic unless told otherwise.
     */
    public static Component noItalic(Component component) {
        // Only an unset italic decoration is set to false, so text marked italic stays italic.
        return component.decorationIfAbsent(TextDecoration.ITALIC, TextDecoration.State.FALSE);
    }

    private static List<Component> noItalic(Collection<Component> lines) {
        List<Component> result = new ArrayList<>(lines.size());
        for (Component line : lines) {
            result.add(line == null ? Component.empty() : noItalic(line));
        }
        return result;
    }

    /**
     * Turns legacy section codes ({@code §7}, {@code §l}, {@code §x§r§r§g§g§b§b}) into MiniMessage tags.
     */
    public static String legacyToMiniMessage(String text) {
        // Text without § is returned unchanged.
        if (text.indexOf('§') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A § at the very end has no code after it and is kept as it is.
            if (c != '§' || i + 1 >= text.length()) {
                out.append(c);
                continue;
            }
            // The code is lower-cased first, so §L works like §l.
            char code = Character.toLowerCase(text.charAt(i + 1));
            // A hex colour is §x followed by six § digit pairs, e.g. §x§f§f§0§0§0§0 becomes
            // <#ff0000>.
            if (code == 'x' && isLegacyHex(text, i + 2)) {
                out.append("<#");
                for (int j = 0; j < 6; j++) {
                    // The digits sit at every second position after the x: i+3, i+5 and so on up
                    // to i+13.
                    out.append(text.charAt(i + 3 + j * 2));
                }
                out.append('>');
                // With the loop's own increment this skips all 14 characters of the sequence.
                i += 13;
                continue;
            }
            int index = LEGACY_CODES.indexOf(code);
            if (index < 0) {
                // An unknown code keeps the §, and the next character is handled on the following
                // pass.
                out.append(c);
                continue;
            }
            out.append('<').append(LEGACY_TAGS[index]).append('>');
            // Skips the code character that was just converted.
            i++;
        }
        return out.toString();
    }

    private static boolean isLegacyHex(String text, int start) {
        // Six § digit pairs need 12 characters from start. With fewer, §x is treated as an
        // ordinary code, and since x isn't in LEGACY_CODES it stays as text.
        if (start + 12 > text.length()) return false;
        for (int j = 0; j < 6; j++) {
            if (text.charAt(start + j * 2) != '§' || Character.digit(text.charAt(start + j * 2 + 1), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
