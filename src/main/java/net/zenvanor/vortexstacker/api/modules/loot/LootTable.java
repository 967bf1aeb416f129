/*
 * Names a loot table only by its string id.
 */
package net.zenvanor.vortexstacker.api.modules.loot;

public interface LootTable {
    String getId();
}
