/*
 * Names the plugin lifecycle stages, declared from not initialized through load and enable to
 * disable.
 */
package net.zenvanor.vortexstacker.core.utils;

public enum PluginInitState {
    NOT_INITIALIZED,
    PRE_INIT,
    ON_LOAD,
    ON_ENABLE,
    ON_DISABLE
}
