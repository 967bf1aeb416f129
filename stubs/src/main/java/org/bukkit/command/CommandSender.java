// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Audience, Permissible {
    void sendMessage(String message);

    String getName();
}
