package net.zenvanor.vortexstacker.converter.impl;

import com.bgsoftware.wildstacker.api.WildStackerAPI;
import com.bgsoftware.wildstacker.api.objects.StackedSpawner;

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
@DependsOn(WildStackerAPI.class)
public class WildStackerConverter extends StackerConverter {

    @Inject
    private SpawnerRepository spawnerRepository;

    @Override
    public String getName() {
        return "WildStacker";
    }

    @Override
    public void convert(CommandSender sender) {
        // Return early so no WildStacker API is called while that plugin is disabled.
        if (!Bukkit.getPluginManager().isPluginEnabled("WildStacker")) {
            Lang.send(sender, "General.Prefix", new MiniMessagePlaceholder("message", "<red>WildStacker is not enabled!</red>"));
            return;
        }

        int converted = 0;
        for (StackedSpawner spawner : WildStackerAPI.getWildStacker().getSystemManager().getStackedSpawners()) {
            Location loc = spawner.getLocation();
            // Block to chunk is a right shift by 4: block x -17 is chunk -2.
            boolean wasLoaded = loc.getWorld().isChunkLoaded(loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
            // Loaded only to read the block state; the chunk is released again at the end of this
            // iteration.
            if (!wasLoaded) loc.getChunk().load();

            BlockState state = loc.getBlock().getState();
            // Entries whose block is no longer a spawner are skipped and not counted.
            if (state instanceof CreatureSpawner creatureSpawner) {
                // The amount is read from the spawner block through WildStackerAPI, not from the
                // stacked spawner object.
                int amount = WildStackerAPI.getSpawnersAmount(creatureSpawner);
                StackedSpawnerImpl vortexSpawner = new StackedSpawnerImpl();
                vortexSpawner.setLocation(loc);
                vortexSpawner.setAmount(BigInteger.valueOf(amount));
                vortexSpawner.setEntityType(creatureSpawner.getSpawnedType());
                // A spawner with no spawned type leaves both the type and its stored name null.
                vortexSpawner.setPersistentEntityType(creatureSpawner.getSpawnedType() == null ? null : creatureSpawner.getSpawnedType().name());
                spawnerRepository.save(vortexSpawner);
                converted++;
            }

            // Chunks that were loaded before this loop stay loaded.
            if (!wasLoaded) loc.getChunk().unload();
        }

        // Reload once after every save so the manager's cache includes the converted spawners.
        if (VortexStackerApi.getSpawnerManager() instanceof StackedSpawnerManagerImpl impl) {
            impl.loadCache();
        }
        sender.sendMessage("§aConverted " + converted + " spawners from WildStacker!");
    }

    public void setSpawnerRepository(SpawnerRepository spawnerRepository) {
        this.spawnerRepository = spawnerRepository;
    }
}
