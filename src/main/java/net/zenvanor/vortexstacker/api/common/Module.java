/*
 * Contract for a feature that reports whether it is switched on.
 */
package net.zenvanor.vortexstacker.api.common;

public interface Module {

    boolean isEnabled();
}
