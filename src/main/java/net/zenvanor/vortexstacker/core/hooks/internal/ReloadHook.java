/*
 * Implemented by container-managed objects that VortexPlugin collects and calls in priority order
 * on each reload.
 */
package net.zenvanor.vortexstacker.core.hooks.internal;

public interface ReloadHook {

    void onReload();

}
