/*
 * Prints chat help listing the valid values for two mob config keys: insta-kill causes and
 * stacking checks. The usage method lists both option subcommands. The insta-kill method reads
 * every DamageCause name from the server's enum, sorts them, and wraps them into comma-separated
 * chat lines through wrapCommaList. The stacking-checks method sends fixed text that describes
 * each check.
 */
package net.zenvanor.vortexstacker.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Chat help for config keys that are easy to get wrong (causes, stacking attributes).
 */
public final class StackerConfigOptions {

    /**
     * Sets the maximum length of a wrapped line, counting the ", " separators. A single name
     * longer than this still gets a line of its own.
     */
    private static final int WRAP_LEN = 90;

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private StackerConfigOptions() {}

    public static void sendOptionsUsage(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "VortexStacker config options");
        sender.sendMessage(ChatColor.GRAY + "List valid values for the running server version:");
        sender.sendMessage(ChatColor.YELLOW + "/vstacker options stack_instakill" + ChatColor.DARK_GRAY + " - "
                + ChatColor.WHITE + "Insta kill cause names (DamageCause + PLAYER_KILL)");
        sender.sendMessage(ChatColor.YELLOW + "/vstacker options stacking_checks" + ChatColor.DARK_GRAY + " - "
                + ChatColor.WHITE + "Active stack matching attributes (Modules.Mobs.Active Checks)");
    }

    public static void sendStackInstaKill(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "Insta kill - Modules.Mobs.Insta Kill.Causes");
        sender.sendMessage(ChatColor.GRAY + "Add any Bukkit DamageCause name below. Player-credited kills are not a single cause; use the special tokens.");
        sender.sendMessage("");
        sender.sendMessage(ChatColor.YELLOW + "PLAYER_KILL" + ChatColor.WHITE + " - Full stack dies when death "
                + "counts as a player kill (see Insta Kill.Player Kill If Damaged By Player).");
        sender.sendMessage(ChatColor.YELLOW + "!PLAYER_KILL" + ChatColor.WHITE + " - Full stack dies when death does not "
                + "count as a player kill (non-player kills insta-wipe the stack).");
        sender.sendMessage("");
        sender.sendMessage(ChatColor.GOLD + "Bukkit DamageCause (this API):");
        // The enum is read at runtime, so the list matches the running server's API. Names are
        // sorted alphabetically before wrapping.
        List<String> names = Arrays.stream(EntityDamageEvent.DamageCause.values())
                .map(Enum::name)
                .sorted(Comparator.naturalOrder())
                .collect(Collectors.toList());
        for (String line : wrapCommaList(names)) {
            sender.sendMessage(ChatColor.WHITE + line);
        }
    }

    public static void sendStackingChecks(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "Stacking checks - Modules.Mobs.Active Checks");
        sender.sendMessage(ChatColor.GRAY + "Two mobs only merge if every enabled check matches.");
        sender.sendMessage("");
        sender.sendMessage(ChatColor.YELLOW + "AGE" + ChatColor.WHITE + " - Ageable mobs: both baby or both adult.");
        sender.sendMessage(ChatColor.YELLOW + "TAMED" + ChatColor.WHITE + " - Tameable: same tamed state; if tamed, same owner.");
        sender.sendMessage(ChatColor.YELLOW + "COLOR" + ChatColor.WHITE + " - Colorable mobs: same dye color; wolves: same collar color.");
        sender.sendMessage(ChatColor.YELLOW + "VARIANT" + ChatColor.WHITE + " - Parrot, axolotl, frog, mooshroom: same variant.");
        sender.sendMessage(ChatColor.YELLOW + "HAS_EQUIPMENT" + ChatColor.WHITE + " - Rough match: both have some armor/held item, or both have none.");
    }

    private static List<String> wrapCommaList(List<String> parts) {
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String part : parts) {
            // The first name on a line gets no leading separator; every later name is prefixed
            // with ", ".
            String chunk = current.length() == 0 ? part : ", " + part;
            // Breaks only when the line already holds text. For example, with 88 characters held
            // and a chunk of ", FIRE" (6 characters), 94 exceeds 90, so the line is emitted and
            // FIRE starts the next line without a comma.
            if (current.length() + chunk.length() > WRAP_LEN && current.length() > 0) {
                lines.add(current.toString());
                current = new StringBuilder(part);
            } else {
                current.append(chunk);
            }
        }
        // Flushes the last partial line. An empty input list produces an empty result, because
        // nothing is ever appended.
        if (current.length() > 0) {
            lines.add(current.toString());
        }
        return lines;
    }
}
