// Stand-in for the RoseStacker plugin API (dev.rosewood.rosestacker): only the members VortexStacker's RoseStackerConverter calls.
package dev.rosewood.rosestacker;

import dev.rosewood.rosestacker.manager.StackManager;

/**
 * The RoseStacker plugin instance. Its only manager here is the {@link StackManager}.
 */
public final class RoseStacker {

    private static final RoseStacker INSTANCE = new RoseStacker();

    private final StackManager stackManager = new StackManager();

    private RoseStacker() {
    }

    public static RoseStacker getInstance() {
        return INSTANCE;
    }

    public <T> T getManager(Class<T> managerClass) {
        // Only StackManager exists in this stub, unlike RoseStacker, which also holds other
        // managers.
        if (managerClass.isInstance(stackManager)) {
            return managerClass.cast(stackManager);
        }
        throw new IllegalArgumentException("The RoseStacker stand-in has no manager " + managerClass.getName());
    }
}
