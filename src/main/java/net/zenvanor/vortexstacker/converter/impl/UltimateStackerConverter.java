/*
 * Copies UltimateStacker spawner stacks into this plugin's spawner repository. convert iterates
 * one flat collection of stacks across all worlds and temporarily loads unloaded chunks to read
 * each block's state. It saves a stacked spawner for every block that is still a creature spawner,
 * then reloads the manager's cache and sends the total. The repository must be injected or set
 * before convert runs.
 */
package net.zenvanor.vortexstacker.converter.impl;

import com.songoda.ultimatestacker.api.UltimateStackerApi;
import com.songoda.ultimatestacker.api.stack.spawner.SpawnerStack;

import java.math.BigInteger;

import net.zenvanor.vinject.annotation.DependsOn;
import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Element;
import net.zenvanor.vortexstacker.api.VortexStackerApi;
import net.zenvanor.vortexstacker.converter.StackerConverter;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;
import net.zenvanor.vortexstacker.core.text.lang.Lang;
import net.zenvanor.vortexstacker.repository.SpawnerRepository;
import net.zenvanor.vortexstacker.stack.spawner.StackedSpawnerImpl;
import net.zenvanor.vortexstacker.stack.spawner.StackedSpawnerManagerImpl;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.command.CommandSender;

@Element
@DependsOn(UltimateStackerApi.class)
public class UltimateStackerConverter extends StackerConverter {

    @Inject
    private SpawnerRepository spawnerRepository;

    @Override
    public String getName() {
        return "UltimateStacker";
    }

    @Override
    public void convert(CommandSender sender) {
        // Stops with a prefixed language message when the plugin is not enabled, before any
        // UltimateStacker call is made.
        if (!Bukkit.getPluginManager().isPluginEnabled("UltimateStacker")) {
            Lang.send(sender, "General.Prefix", new MiniMessagePlaceholder("message", "<red>UltimateStacker is not enabled!</red>"));
            return;
        }

        int converted = 0;
        for (SpawnerStack stack : UltimateStackerApi.getSpawnerStackManager().getStacks()) {
            Location loc = stack.getLocation();
            // Shifting block coordinates right by four gives chunk coordinates, so z -1 maps to
            // chunk -1. The flag makes the later unload happen only for chunks loaded here.
            boolean wasLoaded = loc.getWorld().isChunkLoaded(loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
            if (!wasLoaded) loc.getChunk().load();

            BlockState state = loc.getBlock().getState();
            // Blocks that are no longer spawners are neither saved nor counted.
            if (state instanceof CreatureSpawner spawner) {
                StackedSpawnerImpl vortexSpawner = new StackedSpawnerImpl();
                vortexSpawner.setLocation(loc);
                // The stack's amount is wrapped as a BigInteger to fit the stacked spawner's
                // amount field.
                vortexSpawner.setAmount(BigInteger.valueOf(stack.getAmount()));
                vortexSpawner.setEntityType(spawner.getSpawnedType());
                // Stores the spawned type's enum name as text, or null when no type is set.
                vortexSpawner.setPersistentEntityType(spawner.getSpawnedType() == null ? null : spawner.getSpawnedType().name());
                spawnerRepository.save(vortexSpawner);
                converted++;
            }

            if (!wasLoaded) loc.getChunk().unload();
        }

        // The saved records reach the manager only through this cache reload, and only when it is
        // this implementation.
        if (VortexStackerApi.getSpawnerManager() instanceof StackedSpawnerManagerImpl impl) {
            impl.loadCache();
        }
        sender.sendMessage("§aConverted " + converted + " spawners from UltimateStacker!");
    }

    public void setSpawnerRepository(SpawnerRepository spawnerRepository) {
        this.spawnerRepository = spawnerRepository;
    }
}
