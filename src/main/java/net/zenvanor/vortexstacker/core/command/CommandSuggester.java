/*
 * Narrows tab-completion candidates to those that start with the typed text, ignoring case, and
 * offers the same filter over online player names.
 */
package net.zenvanor.vortexstacker.core.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public interface CommandSuggester {

    /**
     * The options that start with the partial argument, ignoring case.
     */
    default List<String> filterCompletions(String partial, String... options) {
        // A null partial becomes an empty prefix, which every option matches.
        String prefix = partial == null ? "" : partial.toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String option : options) {
            // Null options are skipped, and matches keep their own case, e.g. the partial "st"
            // keeps "Steve".
            if (option != null && option.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                matches.add(option);
            }
        }
        return matches;
    }

    default List<String> filterOnlinePlayers(String partial) {
        return filterCompletions(partial, Bukkit.getOnlinePlayers().stream().map(Player::getName).toArray(String[]::new));
    }
}
