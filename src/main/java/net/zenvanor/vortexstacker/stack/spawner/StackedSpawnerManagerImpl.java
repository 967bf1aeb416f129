/*
 * Tracks stacked spawners by block location in an in-memory map and keeps a hologram above each
 * one. At startup, loadCache rebuilds the map from stored records and handles those whose block is
 * no longer a spawner. Placing a spawner creates a record with amount 1, fires a cancellable place
 * event, then saves, caches and shows the hologram. Breaking one fires a cancellable break event
 * and either takes one from the stack and keeps the block, or deletes the record and lets the
 * block break. Creating, updating and deleting a stack each pair the cache change with a
 * repository save or delete.
 */
package net.zenvanor.vortexstacker.stack.spawner;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vinject.annotation.lifecycle.PostConstruct;
import net.zenvanor.vortexstacker.api.common.CleanupAction;
import net.zenvanor.vortexstacker.api.event.spawner.SpawnerBreakEvent;
import net.zenvanor.vortexstacker.api.event.spawner.SpawnerPlaceEvent;
import net.zenvanor.vortexstacker.api.modules.stack.spawner.StackedSpawner;
import net.zenvanor.vortexstacker.api.modules.stack.spawner.StackedSpawnerManager;
import net.zenvanor.vortexstacker.config.MobsConfig;
import net.zenvanor.vortexstacker.config.SpawnerConfig;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;
import net.zenvanor.vortexstacker.core.text.hologram.Hologram;
import net.zenvanor.vortexstacker.core.text.hologram.HologramManager;
import net.zenvanor.vortexstacker.core.text.lang.Lang;
import net.zenvanor.vortexstacker.repository.SpawnerRepository;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

@Component(registerSubclasses = StackedSpawnerManager.class)
public class StackedSpawnerManagerImpl implements StackedSpawnerManager {
    
    @Inject
    private SpawnerConfig spawnerConfig;
    
    @Inject
    private SpawnerRepository spawnerRepository;

    @Inject
    private MobsConfig mobsConfig;

    @Inject
    private SpawnerUpgradeService spawnerUpgradeService;
    
    // In-memory cache for fast spawner lookup
    private final Map<Location, StackedSpawnerImpl> spawnerCache = new ConcurrentHashMap<>();
    
    @PostConstruct
    private void init() {
        // This runs after injection, so the config and repository are set before loadCache reads
        // them.
        loadCache();
    }
    
    public void loadCache() {
        // Clearing first makes a repeated call replace the cache rather than merge into it.
        spawnerCache.clear();
        CleanupAction action = spawnerConfig.getCleanupAction();
        for (StackedSpawnerImpl spawner : spawnerRepository.findAll()) {
            // Records without a location are skipped entirely: they are neither cached nor cleaned
            // up.
            if (spawner.getLocation() != null) {
                // Validate if block is actually a spawner
                Block block = spawner.getLocation().getBlock();
                // Only a record whose block is still a spawner is cached; an invalid record is
                // never cached, whatever the cleanup action.
                boolean isValid = block.getType() == Material.SPAWNER;
                
                if (!isValid) {
                    handleInvalidSpawner(spawner, action);
                    continue;
                }
                
                // Try to resolve entity type from the valid block
                if (block.getState() instanceof CreatureSpawner cs && cs.getSpawnedType() != null) {
                    // The transient entity type is rebuilt from the live block. The stored name is
                    // saved only when it is missing or differs, so unchanged records cause no
                    // write.
                    spawner.setEntityType(cs.getSpawnedType());
                    
                    // Update persistent data if missing or different
                    String currentType = cs.getSpawnedType().name();
                    if (spawner.getPersistentEntityType() == null || !spawner.getPersistentEntityType().equals(currentType)) {
                        spawner.setPersistentEntityType(currentType);
                        spawnerRepository.save(spawner);
                    }
                }
                
                spawnerCache.put(spawner.getLocation(), spawner);
                updateHologram(spawner);
            }
        }
    }
    
    private void handleInvalidSpawner(StackedSpawnerImpl spawner, CleanupAction action) {
        // Block coordinates give a readable log position such as "world, 10, 64, -3".
        String locStr = spawner.getLocation().getWorld().getName() + ", " +
                       spawner.getLocation().getBlockX() + ", " +
                       spawner.getLocation().getBlockY() + ", " +
                       spawner.getLocation().getBlockZ();
        String typeInfo = spawner.getPersistentEntityType() != null ? spawner.getPersistentEntityType() : "Unknown";
        
        // WARN leaves the record in the database and REMOVE deletes it; any other action does
        // neither.
        switch (action) {
            case WARN:
                Bukkit.getLogger().warning("[VortexStacker] Invalid spawner found at " + locStr + " (Type: " + typeInfo + ", Amount: " + spawner.getAmount() + "). Skipping...");
                break;
            case REMOVE:
                Bukkit.getLogger().info("[VortexStacker] Removing invalid spawner from database: " + locStr + " (Type: " + typeInfo + ", Amount: " + spawner.getAmount() + ")");
                spawnerRepository.delete(spawner);
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean isEnabled() {
        return spawnerConfig.isEnabled();
    }

    @Override
    public StackedSpawner getStackedSpawner(Location location) {
        if (location == null) {
            return null;
        }
        return spawnerCache.get(location);
    }

    @Override
    public StackedSpawner createStackedSpawner(BlockPlaceEvent event) {
        // Returning null means no stack was created: the feature is off, the block is not a
        // spawner, or the place event was cancelled.
        if (!spawnerConfig.isEnabled()) {
            return null;
        }
        
        Block block = event.getBlock();
        if (block.getType() != Material.SPAWNER) {
            return null;
        }
        
        Location location = block.getLocation();
        StackedSpawnerImpl stackedSpawner = new StackedSpawnerImpl();
        stackedSpawner.setLocation(location);
        // The amount goes through the validating setter.
        stackedSpawner.setAmount(BigInteger.ONE);
        
        // Try to resolve EntityType immediately
        if (block.getState() instanceof CreatureSpawner cs) {
            stackedSpawner.setEntityType(cs.getSpawnedType());
            stackedSpawner.setPersistentEntityType(cs.getSpawnedType() == null ? null : cs.getSpawnedType().name());
        }
        
        SpawnerPlaceEvent placeEvent = new SpawnerPlaceEvent(event, stackedSpawner);
        // Listeners see the unsaved spawner and can cancel it before anything is stored or cached.
        Bukkit.getPluginManager().callEvent(placeEvent);
        if (placeEvent.isCancelled()) {
            return null;
        }

        // The instance returned by save is the one cached and shown, so the hologram id, built
        // from getId, comes from the saved record.
        stackedSpawner = spawnerRepository.save(stackedSpawner);
        
        // Add to cache
        spawnerCache.put(location, stackedSpawner);
        
        // Update hologram if enabled
        updateHologram(stackedSpawner);
        
        return stackedSpawner;
    }

    @Override
    public void handleSpawnerBreak(BlockBreakEvent event) {
        if (!spawnerConfig.isEnabled()) {
            return;
        }
        
        Block block = event.getBlock();
        if (block.getType() != Material.SPAWNER) {
            return;
        }
        
        Location location = block.getLocation();
        // Only spawners present in the cache are handled; others break normally.
        StackedSpawner stackedSpawner = getStackedSpawner(location);
        
        if (stackedSpawner == null) {
            return;
        }
        
        // Call break event
        SpawnerBreakEvent breakEvent = new SpawnerBreakEvent(event, stackedSpawner);
        Bukkit.getPluginManager().callEvent(breakEvent);
        if (breakEvent.isCancelled()) {
            // Cancelling the custom event also cancels the block break, so the block stays.
            event.setCancelled(true);
            return;
        }
        
        // Decrement amount if > 1, otherwise delete
        StackedSpawnerImpl stackedSpawnerImpl = (StackedSpawnerImpl) stackedSpawner;
        // Example: an amount of 3 becomes 2, is saved, and the break is cancelled so the spawner
        // stays. At amount 1, the record and hologram are removed and the break proceeds.
        if (stackedSpawnerImpl.getAmount().compareTo(BigInteger.ONE) > 0) {
            stackedSpawnerImpl.removeAmount(BigInteger.ONE);
            spawnerRepository.save(stackedSpawnerImpl);
            event.setCancelled(true); // Prevent actual block break
            updateHologram(stackedSpawnerImpl);
        } else {
            // Last one, delete it
            deleteStackedSpawner(stackedSpawnerImpl);
            // Let the block break normally
        }
    }

    @Override
    public void deleteStackedSpawner(StackedSpawner spawnerInterface) {
        // Other StackedSpawner implementations are ignored. The hologram is removed first, using
        // the id its name is built from.
        if (spawnerInterface instanceof StackedSpawnerImpl spawner) {
            removeHologram(spawner);
            spawnerRepository.delete(spawner);
            
            // Remove from cache
            if (spawner.getLocation() != null) {
                spawnerCache.remove(spawner.getLocation());
            }
        }
    }

    @Override
    public void applyUpgrades(StackedSpawner stackedSpawner, CreatureSpawner spawner) {
        spawnerUpgradeService.applyUpgrades((StackedSpawnerImpl) stackedSpawner, spawner);
        // Block states are snapshots, so update() is needed to write the upgraded values to the
        // block in the world.
        spawner.update();
    }

    @Override
    public void updateHologram(StackedSpawner spawnerInterface) {
        // Nothing happens while holograms are disabled or the chunk is unloaded; such a spawner
        // gets its hologram on a later call.
        if (!spawnerConfig.isHologramsEnabled()) {
            return;
        }
        
        if (spawnerInterface instanceof StackedSpawnerImpl spawner) {
            if (spawner.getLocation() == null) {
                return;
            }
            
            if (!spawner.getLocation().getChunk().isLoaded()) {
                return;
            }
            
            // This id format matches removeHologram's, so update and delete find the same
            // hologram.
            String id = "spawner_" + spawner.getId();
            Hologram hologram = HologramManager.getHologram(id);
            
            // Placeholders are registered only when the hologram is first created. Later calls
            // just reset its lines, copied from the configured format on every call, so format
            // changes apply on the next update. The x and z offsets of 0.5 centre the hologram
            // over the block.
            if (hologram == null) {
                Location loc = spawner.getLocation().clone().add(0.5, 1.2, 0.5); // Slightly higher
                hologram = new Hologram(id, loc);
                
                // Amount placeholder is refreshed every 20 ticks
                hologram.registerPlaceholder(() -> new MiniMessagePlaceholder("amount", spawner.getAmount().toString()), 20L);

                // The type label is the configured display name for a known entity type, otherwise
                // the custom type string, otherwise "Unknown".
                hologram.registerPlaceholder(() -> {
                    EntityType entityType = spawner.getEntityType();
                    Object typeValue = "Unknown";
                    if (entityType != null) {
                        typeValue = mobsConfig.getDisplayNameComponent(entityType, spawnerConfig.isAutoTranslateNames());
                    } else if (spawner.getCustomEntityType() != null) {
                        typeValue = spawner.getCustomEntityType();
                    }
                    
                    // Components keep their formatting, plain names are passed as text
                    return typeValue instanceof net.kyori.adventure.text.Component comp
                            ? new MiniMessagePlaceholder("type", comp)
                            : new MiniMessagePlaceholder("type", (String) typeValue);
                }, 0L);
                
                HologramManager.createHologram(hologram);
            }
            
            // Update lines from config with static placeholder support
            hologram.setLines(Lang.replaceStaticPlaceholders(
                new ArrayList<>(spawnerConfig.getHologramFormat())
            ));
        }
    }

    @Override
    public void removeHologram(StackedSpawner spawnerInterface) {
        if (spawnerInterface instanceof StackedSpawnerImpl spawner) {
            // If no hologram with this id exists, nothing happens.
            String id = "spawner_" + spawner.getId();
            Hologram hologram = HologramManager.getHologram(id);
            if (hologram != null) {
                HologramManager.removeHologram(hologram);
            }
        }
    }
    
    /**
     * Set spawner config
     */
    public void setSpawnerConfig(SpawnerConfig spawnerConfig) {
        this.spawnerConfig = spawnerConfig;
    }
    
    /**
     * Set spawner repository
     */
    public void setSpawnerRepository(SpawnerRepository spawnerRepository) {
        this.spawnerRepository = spawnerRepository;
    }
    
    /**
     * Set mobs config
     */
    public void setMobsConfig(MobsConfig mobsConfig) {
        this.mobsConfig = mobsConfig;
    }
}
