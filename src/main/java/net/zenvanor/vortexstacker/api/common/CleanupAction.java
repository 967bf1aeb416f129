/*
 * Three cleanup choices: skip, warn or remove.
 */
package net.zenvanor.vortexstacker.api.common;

public enum CleanupAction {
    SKIP,
    WARN,
    REMOVE
}
