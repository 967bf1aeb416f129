/*
 * Static access point for the plugin and its four stack managers. The @Inject static fields are
 * filled at runtime, and Lombok @Getter turns each one into a static getter.
 */
package net.zenvanor.vortexstacker.api;

import lombok.Getter;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vortexstacker.api.modules.stack.block.StackedBlockManager;
import net.zenvanor.vortexstacker.api.modules.stack.entity.StackedEntityManager;
import net.zenvanor.vortexstacker.api.modules.stack.item.StackedItemManager;
import net.zenvanor.vortexstacker.api.modules.stack.spawner.StackedSpawnerManager;
import net.zenvanor.vortexstacker.core.vinject.annotation.Api;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

@Api
public final class VortexStackerApi {

    @Getter @Inject private static Plugin plugin;
    @Getter @Inject private static @Nullable StackedBlockManager blockManager;
    @Getter @Inject private static @Nullable StackedEntityManager entityManager;
    @Getter @Inject private static @Nullable StackedItemManager itemManager;
    @Getter @Inject private static @Nullable StackedSpawnerManager spawnerManager;
}
