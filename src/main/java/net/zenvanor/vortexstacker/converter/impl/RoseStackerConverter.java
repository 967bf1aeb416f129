/*
 * Copies RoseStacker spawner stacks into this plugin's spawner repository. convert walks each
 * world's map of stacked spawners and briefly loads any unloaded chunk so it can read the block
 * state. It saves a new stacked spawner for each block that is still a creature spawner, then
 * reloads the spawner manager's cache and reports the count. The repository comes from injection
 * or the setter and must be set before convert runs.
 */
package net.zenvanor.vortexstacker.converter.impl;

import dev.rosewood.rosestacker.RoseStacker;
import dev.rosewood.rosestacker.api.RoseStackerAPI;
import dev.rosewood.rosestacker.manager.StackManager;
import dev.rosewood.rosestacker.stack.StackedSpawner;

import java.math.BigInteger;
import java.util.Map;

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
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.command.CommandSender;

@Element
@DependsOn(RoseStackerAPI.class)
public class RoseStackerConverter extends StackerConverter {

    @Inject
    private SpawnerRepository spawnerRepository;

    @Override
    public String getName() {
        return "RoseStacker";
    }

    @Override
    public void convert(CommandSender sender) {
        // Stops with a prefixed language message when the plugin is not enabled, so no RoseStacker
        // lookup below is reached.
        if (!Bukkit.getPluginManager().isPluginEnabled("RoseStacker")) {
            Lang.send(sender, "General.Prefix", new MiniMessagePlaceholder("message", "<red>RoseStacker is not enabled!</red>"));
            return;
        }

        int converted = 0;
        // The returned instance is discarded; the stack data comes only from the manager lookup
        // inside the loop.
        RoseStackerAPI.getInstance();

        for (World world : Bukkit.getWorlds()) {
            Map<Block, StackedSpawner> spawners = RoseStacker.getInstance().getManager(StackManager.class).getStackingThread(world).getStackedSpawners();
            for (Map.Entry<Block, StackedSpawner> entry : spawners.entrySet()) {
                StackedSpawner stack = entry.getValue();
                Location loc = stack.getLocation();

                // Shifting block coordinates right by four gives chunk coordinates, so x 37 lands
                // in chunk 2. The flag records whether this loop has to unload the chunk
                // afterwards.
                boolean wasLoaded = loc.getWorld().isChunkLoaded(loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
                if (!wasLoaded) loc.getChunk().load();

                BlockState state = loc.getBlock().getState();
                // Blocks that are no longer spawners are skipped and left out of the count.
                if (state instanceof CreatureSpawner spawner) {
                    StackedSpawnerImpl vortexSpawner = new StackedSpawnerImpl();
                    vortexSpawner.setLocation(loc);
                    vortexSpawner.setAmount(BigInteger.valueOf(stack.getStackSize()));
                    vortexSpawner.setEntityType(spawner.getSpawnedType());
                    // Stores the spawned type's enum name as text, or null when the spawner has no
                    // type.
                    vortexSpawner.setPersistentEntityType(spawner.getSpawnedType() == null ? null : spawner.getSpawnedType().name());
                    spawnerRepository.save(vortexSpawner);
                    converted++;
                }

                // Unloads only chunks that this loop loaded, leaving chunks that were already
                // loaded as they were.
                if (!wasLoaded) loc.getChunk().unload();
            }
        }

        // The cache is reloaded only when the manager is this implementation, so that the newly
        // saved records show up there.
        if (VortexStackerApi.getSpawnerManager() instanceof StackedSpawnerManagerImpl impl) {
            impl.loadCache();
        }
        sender.sendMessage("§aConverted " + converted + " spawners from RoseStacker!");
    }

    public void setSpawnerRepository(SpawnerRepository spawnerRepository) {
        this.spawnerRepository = spawnerRepository;
    }
}
