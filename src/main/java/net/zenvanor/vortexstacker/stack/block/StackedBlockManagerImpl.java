/*
 * Tells callers whether block stacking is on, whether a material may be stacked, and which stored
 * stacked block occupies a given location. It uses the injected block config and the stacked block
 * repository. canStack reads the enabled flag and the allowed list again on each call, with no
 * caching. getStackedBlock walks every stored block and matches on world name and whole-block
 * coordinates.
 */
package net.zenvanor.vortexstacker.stack.block;

import java.util.List;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vortexstacker.api.modules.stack.block.StackedBlock;
import net.zenvanor.vortexstacker.api.modules.stack.block.StackedBlockManager;
import net.zenvanor.vortexstacker.config.BlockConfig;
import net.zenvanor.vortexstacker.repository.StackedBlockRepository;

import org.bukkit.Location;
import org.bukkit.Material;
import org.jetbrains.annotations.Nullable;

@Component(registerSubclasses = StackedBlockManager.class)
public class StackedBlockManagerImpl implements StackedBlockManager {

    @Inject
    private BlockConfig blockConfig;

    @Inject
    private StackedBlockRepository stackedBlockRepository;

    @Override
    public boolean isEnabled() {
        return blockConfig.isEnabled();
    }

    @Override
    public boolean canStack(Material type) {
        // Rejects null, non-block and air materials, and rejects every material while block
        // stacking is disabled, before the allowed list is read.
        if (type == null || !blockConfig.isEnabled() || !type.isBlock() || type.isAir()) {
            return false;
        }

        List<String> allowedBlocks = blockConfig.getAllowedBlocks();
        // A missing or empty allowed list allows every block material that passed the checks
        // above.
        if (allowedBlocks == null || allowedBlocks.isEmpty()) {
            return true;
        }
        for (String allowed : allowedBlocks) {
            // Entries are compared with the enum name after trimming and ignoring case, so " dirt
            // " allows DIRT; null entries are skipped.
            if (allowed != null && allowed.trim().equalsIgnoreCase(type.name())) {
                return true;
            }
        }
        return false;
    }

    @Override
    @Nullable
    public StackedBlock getStackedBlock(Location location) {
        if (location == null || location.getWorld() == null) {
            return null;
        }
        // Linear scan of all stored blocks in repository order; the first match is returned, so
        // the cost grows with the number of stored blocks.
        for (StackedBlockImpl block : stackedBlockRepository.findAll()) {
            if (isSameBlock(block.getLocation(), location)) {
                return block;
            }
        }
        return null;
    }

    /**
     * Only reached after getStackedBlock has checked that the queried world is not null; stored
     * entries without a world never match.
     */
    private boolean isSameBlock(Location stored, Location location) {
        if (stored == null || stored.getWorld() == null) {
            return false;
        }
        // Compares by world name and floored block coordinates, so x 10.2 and 10.9 both fall in
        // block 10 and -0.5 falls in block -1; yaw, pitch and fractional parts are ignored.
        return stored.getWorld().getName().equals(location.getWorld().getName())
                && stored.getBlockX() == location.getBlockX()
                && stored.getBlockY() == location.getBlockY()
                && stored.getBlockZ() == location.getBlockZ();
    }
}
