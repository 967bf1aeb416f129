// Stand-in for the RoseStacker plugin API (dev.rosewood.rosestacker): only the members VortexStacker's RoseStackerConverter calls.
package dev.rosewood.rosestacker.manager;

import dev.rosewood.rosestacker.stack.StackingThread;

import org.bukkit.World;

public class StackManager {

    public StackingThread getStackingThread(World world) {
        return new StackingThread(world);
    }
}
