package net.zenvanor.vortexstacker.api.common;

/**
 * What to do when a player breaks a natural spawner without permission.
 */
public enum NaturalSpawnerNoPermissionBehavior {
    /** Cancel the break and send a message. */
    CANCEL_AND_MESSAGE,
    /** Let the vanilla break happen. */
    ALLOW_VANILLA_BREAK
}
