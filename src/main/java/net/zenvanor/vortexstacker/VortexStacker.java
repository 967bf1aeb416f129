/*
 * Plugin entry point: before components load it reads lootable definitions, at plugin load it sets
 * up the database, and once enabled it fires VortexStackerLoadEvent through the Bukkit plugin
 * manager.
 */
package net.zenvanor.vortexstacker;

import net.zenvanor.vinject.annotation.component.Root;
import net.zenvanor.vinject.annotation.template.TemplateDependency;
import net.zenvanor.vortexstacker.api.event.plugin.VortexStackerLoadEvent;
import net.zenvanor.vortexstacker.core.VortexPlugin;
import net.zenvanor.vortexstacker.loot.reader.LootableReader;

import org.bukkit.Bukkit;
import org.jetbrains.annotations.Nullable;

@Root(
        packageName = "net.zenvanor.vortexstacker",
        createInstance = false,
        templateDependencies = {
                @TemplateDependency(groupId = "net.zenvanor", artifactId = "VortexCore", version = "3.0.0")
        }
)
public final class VortexStacker extends VortexPlugin {

    @Override
    protected void verifyLicense() throws IllegalStateException {

    }

    @Override
    public void onPreComponentLoad() {
        // LootableReader gets this plugin instance and runs in the pre-component hook.
        LootableReader.read(this);
    }

    @Override
    public void onPluginLoad() {
        initDatabase();
    }

    @Override
    protected void onPluginEnable() {
        // Creating the event already emits "vortexstacker.load" on the dependency event manager,
        // so subscribers there are told before Bukkit listeners run.
        Bukkit.getPluginManager().callEvent(new VortexStackerLoadEvent());
    }

    @Override
    protected void onPluginDisable() {

    }

    @Override
    protected @Nullable Integer getBstatsPluginId() {
        return 29098;
    }
}
