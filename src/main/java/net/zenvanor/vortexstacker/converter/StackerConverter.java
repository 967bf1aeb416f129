/*
 * Base for named converters that import spawner stacks and report the result to a sender.
 */
package net.zenvanor.vortexstacker.converter;

import org.bukkit.command.CommandSender;

public abstract class StackerConverter {

    public abstract String getName();

    public abstract void convert(CommandSender sender);

}
