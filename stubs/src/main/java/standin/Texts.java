// Part of the stand-in Paper server for VortexStacker: text helpers (plain text, legacy codes, numbers).
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.ComponentLike;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Small text helpers shared by the stand-in server's printers. */
final class Texts {
    private static final Pattern LEGACY_CODE = Pattern.compile("(?i)§[0-9A-FK-ORX]");

    private Texts() {
    }

    static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    static String stripLegacy(String text) {
        return text == null ? "" : LEGACY_CODE.matcher(text).replaceAll("");
    }

    static Component fromLegacy(String text) {
        return text == null ? null : LegacyComponentSerializer.legacySection().deserialize(text);
    }

    static String toLegacy(Component component) {
        return component == null ? null : LegacyComponentSerializer.legacySection().serialize(component);
    }

    /** Plain lines of the arguments of a sendMessage-like call (Strings, String arrays, components). */
    static List<String> messageLines(Object[] args) {
        List<String> lines = new ArrayList<>();
        if (args == null) {
            return lines;
        }
        for (Object arg : args) {
            if (arg instanceof String s) {
                lines.add(stripLegacy(s));
            } else if (arg instanceof String[] array) {
                for (String s : array) {
                    lines.add(stripLegacy(s));
                }
            } else if (arg instanceof ComponentLike like) {
                lines.add(plain(like.asComponent()));
            }
        }
        return lines;
    }

    /** A number as printed by the actions: integers without decimals, others with at most two. */
    static String num(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String item(ItemStack stack) {
        if (stack == null) {
            return "AIR";
        }
        return stack.getType().name() + "x" + stack.getAmount();
    }

    /** {@code MATERIALxN "display name"} (the name only when the meta has one). */
    static String itemWithName(ItemStack stack) {
        String text = item(stack);
        if (stack != null && stack.hasItemMeta()) {
            ItemMeta meta = stack.getItemMeta();
            if (meta != null && meta.hasDisplayName()) {
                text += " \"" + plain(meta.displayName()) + "\"";
            }
        }
        return text;
    }

    static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.getType().isAir() || stack.getAmount() <= 0;
    }

    /** "MUSHROOM_COW" becomes "Mushroom Cow". */
    static String niceName(String enumName) {
        StringBuilder sb = new StringBuilder();
        for (String part : enumName.toLowerCase().split("_")) {
            if (part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }
}
