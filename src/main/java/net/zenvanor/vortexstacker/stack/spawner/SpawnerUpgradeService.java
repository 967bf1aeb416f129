/*
 * Prices and applies per-spawner upgrades to spawn rate, nearby-entity cap and spawn range, and
 * copies stored values onto a live spawner block. A purchase first reads the current level back
 * from the stacked spawner's fields and prices the next level. It then charges the player through
 * an economy class found by name at runtime. Only when that charge succeeds does it write the next
 * level's value into the stacked spawner. Levels are never stored: getCurrentLevel recomputes them
 * from the same bases (1.0, 6, 4) that applyUpgrade builds on, so the two must stay in step.
 */
package net.zenvanor.vortexstacker.stack.spawner;

import java.lang.reflect.Method;
import java.util.function.Function;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vortexstacker.config.SpawnerConfig;

import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Player;

@Component
public class SpawnerUpgradeService {
    
    @Inject
    private SpawnerConfig spawnerConfig;
    
    /**
     * Calculate upgrade cost for a specific upgrade type and level
     */
    public double calculateUpgradeCost(String upgradeType, int currentLevel) {
        // Matching ignores case, and unknown types fall back to the spawn-rate base price. The
        // price grows by a factor of 1.5 per level: max-entities at level 2 costs 1500 × 1.5² =
        // 3375.
        double baseCost;
        switch (upgradeType.toLowerCase()) {
            case "spawn-rate":
                baseCost = 1000.0;
                break;
            case "max-entities":
                baseCost = 1500.0;
                break;
            case "spawn-range":
                baseCost = 2000.0;
                break;
            case "spawn-count":
                baseCost = 2500.0;
                break;
            default:
                baseCost = 1000.0;
                break;
        }
        
        // Apply multiplier
        double multiplier = 1.5;
        return baseCost * Math.pow(multiplier, currentLevel);
    }
    
    /**
     * Apply upgrades to a CreatureSpawner block
     */
    public void applyUpgrades(StackedSpawnerImpl stackedSpawner, CreatureSpawner spawner) {
        // Only non-null fields are written, so otherwise the block keeps its own value. Changes
        // land on the passed block state only and are not pushed to the world here.
        if (stackedSpawner.getMaxNearbyEntities() != null) {
            spawner.setMaxNearbyEntities(stackedSpawner.getMaxNearbyEntities());
        }
        
        if (stackedSpawner.getSpawnRange() != null) {
            spawner.setSpawnRange(stackedSpawner.getSpawnRange());
        }
        
        if (stackedSpawner.getCustomEntityType() != null && spawnerConfig.isCustomEntitySupport()) {
        }
    }
    
    /**
     * Purchase an upgrade for a player, withdrawing its cost through the economy hook
     */
    public boolean purchaseUpgrade(Player player, StackedSpawnerImpl stackedSpawner, String upgradeType) {
        // The level is read before pricing, so the charge is for moving from currentLevel to
        // currentLevel + 1.
        int currentLevel = getCurrentLevel(stackedSpawner, upgradeType);
        double cost = calculateUpgradeCost(upgradeType, currentLevel);
        
        boolean success = false;
        try {
            // EconomyHook is looked up at runtime so this class has no direct dependency on it
            Class<?> economyHookClass = Class.forName("net.zenvanor.vortexstacker.core.economy.EconomyHook");
            // access is invoked as a static method (null receiver) with a function that receives
            // the economy object. Its return value, cast to Boolean, becomes the purchase result.
            Method accessMethod = economyHookClass.getMethod("access", Function.class);
            success = (Boolean) accessMethod.invoke(null, (Function<Object, Object>) economy -> {
                try {
                    // has and withdraw are resolved by name with a (Player, double) signature.
                    // Funds are checked before withdrawing, and any reflection failure inside
                    // yields false.
                    Method hasMethod = economy.getClass().getMethod("has", Player.class, double.class);
                    Method withdrawMethod = economy.getClass().getMethod("withdraw", Player.class, double.class);
                    boolean has = (Boolean) hasMethod.invoke(economy, player, cost);
                    if (has) {
                        withdrawMethod.invoke(economy, player, cost);
                        return true;
                    }
                    return false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            });
        } catch (Exception e) {
            // If the lookup or the call fails, success stays false and no upgrade is applied.
            e.printStackTrace();
        }
        
        if (!success) {
            return false;
        }
        
        // This runs only after the charge succeeded, and it stores the next level.
        applyUpgrade(stackedSpawner, upgradeType, currentLevel + 1);
        return true;
    }
    
    /**
     * Get current upgrade level for a spawner
     */
    public int getCurrentLevel(StackedSpawnerImpl stackedSpawner, String upgradeType) {
        switch (upgradeType.toLowerCase()) {
            // Rounding absorbs floating error: a multiplier of 1.3 gives (1.3 − 1.0) × 10 ≈
            // 2.9999…, which rounds to level 3.
            case "spawn-rate":
                // Convert spawn rate multiplier back to level (assuming base of 1.0 = level 0)
                return (int) Math.round(((stackedSpawner.getSpawnRateMultiplier() != null ?
                        stackedSpawner.getSpawnRateMultiplier() : 1.0) - 1.0) * 10);
            case "max-entities":
                // A null cap counts as the default 6, so the level is cap − 6; a cap of 9 is level
                // 3.
                return (stackedSpawner.getMaxNearbyEntities() != null ?
                        stackedSpawner.getMaxNearbyEntities() : 6) - 6;
            case "spawn-range":
                // The level is range − 4, and a null range counts as level 0.
                return (stackedSpawner.getSpawnRange() != null ?
                        stackedSpawner.getSpawnRange() : 4) - 4;
            // Other types, spawn-count included, report level 0, so calculateUpgradeCost returns
            // their base price.
            default:
                return 0;
        }
    }
    
    /**
     * Apply an upgrade to a stacked spawner
     */
    private void applyUpgrade(StackedSpawnerImpl stackedSpawner, String upgradeType, int level) {
        // The level is absolute, not a delta: each field is set to base plus level, so spawn-rate
        // at level 2 becomes 1.2. Unknown types change nothing.
        switch (upgradeType.toLowerCase()) {
            case "spawn-rate":
                // Each level increases spawn rate by 10%
                double multiplier = 1.0 + (level * 0.1);
                stackedSpawner.setSpawnRateMultiplier(multiplier);
                break;
            case "max-entities":
                // Each level adds 1 to max entities
                int maxEntities = 6 + level;
                stackedSpawner.setMaxNearbyEntities(maxEntities);
                break;
            case "spawn-range":
                // Each level adds 1 to spawn range
                int range = 4 + level;
                stackedSpawner.setSpawnRange(range);
                break;
        }
    }
    
    /**
     * Set spawner config
     */
    public void setSpawnerConfig(SpawnerConfig spawnerConfig) {
        this.spawnerConfig = spawnerConfig;
    }
}
