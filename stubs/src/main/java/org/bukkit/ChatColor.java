// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit;

public enum ChatColor {
    /**
     * Only five of Bukkit's colour codes, so ordinal() and values() differ from the real
     * ChatColor.
     */
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), YELLOW('e'), WHITE('f');

    public static final char COLOR_CHAR = '\u00A7';

    private final String text;

    ChatColor(char code) {
        this.text = new String(new char[] {COLOR_CHAR, code});
    }

    @Override
    public String toString() {
        return text;
    }
}
