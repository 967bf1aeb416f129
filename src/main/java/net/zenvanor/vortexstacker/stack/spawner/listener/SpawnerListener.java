/*
 * Manages stacked spawners through Bukkit events, using an injected config, spawner manager,
 * repository and item handler. Placing a spawner item copies its mob type and stack amount from
 * the item's persistent data onto the new block. Right-clicking a tracked spawner with a matching
 * spawner item merges as much as the configured maximum allows and returns leftovers. Breaking
 * removes one spawner, or the whole stack when sneaking, and may drop an item depending on silk
 * touch. Spawns from tracked spawners are replaced by one entity tagged with a random stack size,
 * and spawn-egg use on spawners is gated by config.
 */
package net.zenvanor.vortexstacker.stack.spawner.listener;

import java.math.BigInteger;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vortexstacker.VortexStacker;
import net.zenvanor.vortexstacker.api.common.Keys;
import net.zenvanor.vortexstacker.api.common.NaturalSpawnerNoPermissionBehavior;
import net.zenvanor.vortexstacker.api.event.spawner.SpawnerBreakEvent;
import net.zenvanor.vortexstacker.api.modules.stack.entity.StackedEntityManager;
import net.zenvanor.vortexstacker.api.modules.stack.spawner.StackedSpawner;
import net.zenvanor.vortexstacker.api.modules.stack.spawner.StackedSpawnerManager;
import net.zenvanor.vortexstacker.config.SpawnerConfig;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;
import net.zenvanor.vortexstacker.core.text.lang.Lang;
import net.zenvanor.vortexstacker.core.vinject.annotation.RegisterListener;
import net.zenvanor.vortexstacker.repository.SpawnerRepository;
import net.zenvanor.vortexstacker.stack.spawner.SpawnerItemHandler;
import net.zenvanor.vortexstacker.stack.spawner.SpawnerMobEffects;
import net.zenvanor.vortexstacker.stack.spawner.StackedSpawnerImpl;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

@RegisterListener
public class SpawnerListener implements Listener {

    @Inject
    private SpawnerConfig spawnerConfig;
    /**
     * Looks up tracked spawners by block location; a null or non-StackedSpawnerImpl result means
     * the block is treated as untracked by every handler here.
     */
    @Inject
    private StackedSpawnerManager spawnerService;
    @Inject
    private SpawnerRepository spawnerRepository;
    @Inject
    private SpawnerItemHandler spawnerItemHandler;
    @Inject
    private StackedEntityManager stackedEntityManager;

    /**
     * Because of HIGHEST priority with ignoreCancelled, this runs only if no earlier handler
     * cancelled the placement.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!spawnerConfig.isEnabled()) return;

        Block block = event.getBlock();

        if (block.getType() != Material.SPAWNER) return;

        // getItemInHand is the item that was placed, so its persistent data describes the spawner
        // being created.
        ItemStack item = event.getItemInHand();
        if (item.hasItemMeta()) {
            PersistentDataContainer container = item.getItemMeta().getPersistentDataContainer();

            // Transfer spawner type to block state using typed PDC key
            if (container.has(Keys.SPAWNER_TYPE, PersistentDataType.STRING)) {
                try {
                    String typeName = container.get(Keys.SPAWNER_TYPE, PersistentDataType.STRING);
                    // valueOf throws for a name that is not an EntityType constant; the broad
                    // catch below lets placement continue with the block's existing type.
                    EntityType type = EntityType.valueOf(typeName);
                    if (block.getState() instanceof CreatureSpawner spawner) {
                        spawner.setSpawnedType(type);
                        // update() writes the modified snapshot back to the world; without it
                        // setSpawnedType would only change the copy.
                        spawner.update();
                    }
                } catch (Exception ignored) {
                    // Invalid entity type in PDC, ignore
                }
            }
        }

        // A null result leaves the placement as a plain block with no amount applied.
        StackedSpawner stackedSpawner = spawnerService.createStackedSpawner(event);
        if (stackedSpawner == null) return;

        // Check for spawner amount in item using typed PDC,
        // with String fallback.
        if (item.hasItemMeta()) {
            PersistentDataContainer container = item.getItemMeta().getPersistentDataContainer();
            // The INTEGER key is read first; the STRING form carries amounts that may exceed int
            // range. Amounts of one or less keep whatever amount createStackedSpawner assigned.
            if (container.has(Keys.SPAWNER_AMOUNT, PersistentDataType.INTEGER)) {
                int amountInt = container.get(Keys.SPAWNER_AMOUNT, PersistentDataType.INTEGER);
                if (amountInt > 1 && stackedSpawner instanceof StackedSpawnerImpl impl) {
                    impl.setAmount(BigInteger.valueOf(amountInt));
                    // Persist first, then refresh the hologram so its displayed count matches the
                    // stored amount.
                    spawnerRepository.save(impl);
                    spawnerService.updateHologram(impl);
                }
            } else if (container.has(Keys.SPAWNER_AMOUNT, PersistentDataType.STRING)) {
                try {
                    // Example: a string value of "5" sets the amount to 5; a non-numeric value
                    // throws and is ignored.
                    BigInteger amount = new BigInteger(container.get(Keys.SPAWNER_AMOUNT, PersistentDataType.STRING));
                    if (amount.compareTo(BigInteger.ONE) > 0 && stackedSpawner instanceof StackedSpawnerImpl impl) {
                        impl.setAmount(amount);
                        spawnerRepository.save(impl);
                        spawnerService.updateHologram(impl);
                    }
                } catch (NumberFormatException ignored) {
                    // Invalid amount in PDC, ignore
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!spawnerConfig.isEnabled()) return;
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Block block = event.getClickedBlock();
        if (block == null || block.getType() != Material.SPAWNER) return;

        ItemStack item = event.getItem();
        // Only spawner items can merge; spawn eggs on spawners are handled separately in
        // onPlayerUseEgg.
        boolean isSpawnerItem = item != null && item.getType() == Material.SPAWNER;

        if (!isSpawnerItem) {
            return;
        }

        StackedSpawner stackedSpawner = spawnerService.getStackedSpawner(block.getLocation());
        if (!(stackedSpawner instanceof StackedSpawnerImpl impl)) {
            return;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        // The cast relies on the SPAWNER material check above.
        CreatureSpawner blockState = (CreatureSpawner) block.getState();
        // A spawner with no spawned type gives null here, which never equals an item type, so no
        // merge happens.
        String blockTypeName = blockState.getSpawnedType() == null ? null : blockState.getSpawnedType().name();

        // Get spawner type from item PDC.
        String itemTypeName = null;
        PersistentDataContainer container = meta.getPersistentDataContainer();

        // The persistent-data type wins; the BlockStateMeta fallback covers spawner items that
        // only store the type in their block state.
        if (container.has(Keys.SPAWNER_TYPE, PersistentDataType.STRING)) {
            itemTypeName = container.get(Keys.SPAWNER_TYPE, PersistentDataType.STRING);
        } else if (meta instanceof BlockStateMeta bsm) {
            // Fallback: read the type from the item's block state.
            if (bsm.getBlockState() instanceof CreatureSpawner cs && cs.getSpawnedType() != null) {
                itemTypeName = cs.getSpawnedType().name();
            }
        }

        // Only merge if types match
        if (itemTypeName == null || !itemTypeName.equals(blockTypeName)) {
            return;
        }

        // Get amount of this item — typed PDC reads with String fallback.
        BigInteger amountPerItem = BigInteger.ONE;
        // Each held item counts as one spawner unless it carries an amount; an unparseable string
        // leaves the default of one.
        if (container.has(Keys.SPAWNER_AMOUNT, PersistentDataType.INTEGER)) {
            amountPerItem = BigInteger.valueOf(container.get(Keys.SPAWNER_AMOUNT, PersistentDataType.INTEGER));
        } else if (container.has(Keys.SPAWNER_AMOUNT, PersistentDataType.STRING)) {
            try {
                amountPerItem = new BigInteger(container.get(Keys.SPAWNER_AMOUNT, PersistentDataType.STRING));
            } catch (Exception ignored) {}
        }

        // Example: three held items tagged with 4 each give 12 spawners in hand.
        BigInteger totalInHand = amountPerItem.multiply(BigInteger.valueOf(item.getAmount()));
        BigInteger currentAmount = impl.getAmount();
        BigInteger maxAmount = BigInteger.valueOf(spawnerConfig.getMaxStackSize());

        // A full stack refuses the merge with a message and consumes nothing.
        if (currentAmount.compareTo(maxAmount) >= 0) {
            Lang.send(event.getPlayer(), "Spawners.Max Reached", new MiniMessagePlaceholder("max", maxAmount.toString()));
            event.setCancelled(true);
            return;
        }

        // Example: max 10, current 6, 12 in hand gives canAdd 4, toAdd 4 and remaining 8.
        BigInteger canAdd = maxAmount.subtract(currentAmount);
        BigInteger toAdd = totalInHand.min(canAdd);

        impl.addAmount(toAdd);
        spawnerRepository.save(impl);
        // Cancelling stops the vanilla right-click, such as placing the held spawner against the
        // clicked one.
        event.setCancelled(true);

        BigInteger remaining = totalInHand.subtract(toAdd);
        // Everything was absorbed, so the held stack is used up.
        if (remaining.compareTo(BigInteger.ZERO) <= 0) {
            item.setAmount(0);
        } else {
            // Less than one item's worth is left: the stack shrinks to one item whose tag and name
            // carry the leftover. Example: 4 per item with 3 remaining gives one item tagged "3".
            if (remaining.compareTo(amountPerItem) < 0) {
                item.setAmount(1);
                ItemMeta updatedMeta = item.getItemMeta();
                if (updatedMeta != null) {
                    updatedMeta.getPersistentDataContainer().set(Keys.SPAWNER_AMOUNT, PersistentDataType.STRING, remaining.toString());
                    updateSpawnerItemName(updatedMeta, blockState.getSpawnedType(), remaining);
                    item.setItemMeta(updatedMeta);
                }
            } else {
                // Example: 4 per item with 10 remaining gives 2 full items and a partial of 2;
                // fullItemsLeft cannot exceed the held count, so intValue fits.
                BigInteger fullItemsLeft = remaining.divide(amountPerItem);
                BigInteger partialLeft = remaining.remainder(amountPerItem);

                item.setAmount(fullItemsLeft.intValue());

                if (partialLeft.compareTo(BigInteger.ZERO) > 0) {
                    // The partial is cloned from the held item so it keeps the same type and meta,
                    // then becomes a single item tagged with the partial amount.
                    ItemStack partialItem = item.clone();
                    partialItem.setAmount(1);
                    ItemMeta pMeta = partialItem.getItemMeta();
                    if (pMeta != null) {
                        pMeta.getPersistentDataContainer().set(Keys.SPAWNER_AMOUNT, PersistentDataType.STRING, partialLeft.toString());
                        updateSpawnerItemName(pMeta, blockState.getSpawnedType(), partialLeft);
                        partialItem.setItemMeta(pMeta);
                    }
                    // addItem returns whatever did not fit, which is dropped at the player's feet.
                    Map<Integer, ItemStack> left = event.getPlayer().getInventory().addItem(partialItem);
                    if (!left.isEmpty()) {
                        for (ItemStack leftItem : left.values()) {
                            event.getPlayer().getWorld().dropItemNaturally(event.getPlayer().getLocation(), leftItem);
                        }
                    }
                }
            }
        }

        spawnerService.updateHologram(impl);
        // The message reports only what was merged, not what the player held.
        Lang.send(event.getPlayer(), "Spawners.Spawners Merged", new MiniMessagePlaceholder("amount", toAdd.toString()));
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!spawnerConfig.isEnabled()) return;

        Block block = event.getBlock();
        if (block.getType() != Material.SPAWNER) return;

        // Tracked spawners go through the stack logic; anything else is handled as a natural
        // spawner.
        StackedSpawner stackedSpawner = spawnerService.getStackedSpawner(block.getLocation());
        if (stackedSpawner instanceof StackedSpawnerImpl impl) {
            handleStackedSpawnerBreak(event, block, impl);
            return;
        }

        handleNaturalSpawnerBreak(event, block);
    }

    /** Handle a break on a spawner that the plugin is tracking. */
    private void handleStackedSpawnerBreak(BlockBreakEvent event, Block block, StackedSpawnerImpl impl) {
        SpawnerBreakEvent breakEvent = new SpawnerBreakEvent(event, impl);
        // Other plugins can cancel the custom event; returning here leaves the Bukkit break event
        // unchanged.
        Bukkit.getPluginManager().callEvent(breakEvent);
        if (breakEvent.isCancelled()) return;
        // The state is captured before the block may be set to AIR, so the spawned type is still
        // readable for the drop.
        BlockState state = block.getState();
        // The vanilla break is always cancelled; the block is removed manually below only when the
        // stack empties.
        event.setCancelled(true);

        boolean canDrop = computeCanDropSpawnerItem(event.getPlayer());

        BigInteger removeAmount = BigInteger.ONE;
        // Sneaking takes the whole stack. Example: a stack of 5 drops to 4 normally, or to 0 and
        // is deleted when sneaking.
        if (event.getPlayer().isSneaking()) {
            removeAmount = impl.getAmount();
        }

        impl.removeAmount(removeAmount);

        // An emptied stack is deleted from the manager and its block cleared; otherwise the
        // reduced amount is saved and shown.
        if (impl.getAmount().compareTo(BigInteger.ZERO) <= 0) {
            spawnerService.deleteStackedSpawner(impl);
            block.setType(Material.AIR);
        } else {
            spawnerRepository.save(impl);
            spawnerService.updateHologram(impl);
        }

        if (canDrop && state instanceof CreatureSpawner spawner && spawner.getSpawnedType() != null) {
            // The dropped item carries exactly the removed amount, so sneak-breaking a stack of 5
            // yields one item tagged with 5.
            ItemStack drop = spawnerItemHandler.createSpawnerItem(spawner.getSpawnedType(), removeAmount);
            deliverSpawnerDrop(event.getPlayer(), block, drop);
        }
    }

    /** Optionally convert a vanilla/natural spawner into a stacked spawner item on break. */
    private void handleNaturalSpawnerBreak(BlockBreakEvent event, Block block) {
        // With natural spawners disabled, the vanilla break proceeds untouched.
        if (!spawnerConfig.isNaturalSpawnersEnabled()) return;
        if (!(block.getState() instanceof CreatureSpawner spawner)) return;
        EntityType spawnedType = spawner.getSpawnedType();
        // Spawners with no usable type are left to the vanilla break.
        if (spawnedType == null || spawnedType == EntityType.UNKNOWN) return;

        Player player = event.getPlayer();

        // Without the permission, only CANCEL_AND_MESSAGE stops the break; any other configured
        // behavior lets the vanilla break continue without a spawner item.
        if (spawnerConfig.isNaturalSpawnersRequirePermission()
                && !player.hasPermission("vortexstacker.break.natural")) {
            if (spawnerConfig.getNaturalSpawnersWithoutPermission()
                    == NaturalSpawnerNoPermissionBehavior.CANCEL_AND_MESSAGE) {
                event.setCancelled(true);
                Lang.send(player, "Spawners.Natural No Permission");
            }
            return;
        }

        // Break allowed — cancel vanilla break, apply silk-touch rules, drop stacked item.
        event.setCancelled(true);

        boolean canDrop = computeCanDropSpawnerItem(player);

        // The event is cancelled, so the block must be cleared here; it is cleared even when no
        // item drops.
        block.setType(Material.AIR);
        if (canDrop) {
            ItemStack drop = spawnerItemHandler.createSpawnerItem(spawnedType, BigInteger.ONE);
            deliverSpawnerDrop(player, block, drop);
        }
    }

    /**
     * Decide whether the broken spawner should produce a spawner item, given the configured
     * silk-touch requirement and the bypass permission.
     */
    private boolean computeCanDropSpawnerItem(Player player) {
        ItemStack handItem = player.getInventory().getItemInMainHand();
        // Only the main-hand item is checked for silk touch.
        boolean hasSilkTouch = handItem != null && handItem.getEnchantments().containsKey(Enchantment.SILK_TOUCH);

        // Returns true unless silk touch is required and missing, in which case the bypass
        // permission decides.
        if (spawnerConfig.isSilkTouchRequired() && !hasSilkTouch) {
            return player.hasPermission("vortexstacker.bypass.silktouch");
        }
        return true;
    }

    /** Honour the {@code dropToInventory} config: try inventory first, fall back to a world drop for overflow. */
    private void deliverSpawnerDrop(Player player, Block block, ItemStack drop) {
        if (spawnerConfig.isDropToInventory()) {
            // addItem returns the overflow, which is dropped at the broken block's location.
            player.getInventory().addItem(drop).forEach((idx, rem) ->
                    block.getWorld().dropItemNaturally(block.getLocation(), rem));
        } else {
            block.getWorld().dropItemNaturally(block.getLocation(), drop);
        }
    }

    /**
     * HIGH priority without ignoreCancelled, so this also runs for spawns that earlier handlers
     * cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onSpawnerSpawn(SpawnerSpawnEvent event) {
        if (!spawnerConfig.isEnabled()) return;
        CreatureSpawner spawner = event.getSpawner();
        if (spawner == null) return;
        StackedSpawner stackedSpawner = spawnerService.getStackedSpawner(spawner.getBlock().getLocation());
        // Untracked spawners keep their vanilla spawning.
        if (stackedSpawner == null) return;

        // Apply upgrades to the spawner block state.
        spawnerService.applyUpgrades(stackedSpawner, spawner);

        // Take over fully: cancel the vanilla spawn so we control how many entities get created.
        event.setCancelled(true);

        // The spawned stack size is drawn from amount up to amount times spawnCount, inclusive.
        // Example: amount 3 and spawnCount 4 give a value in 3..12; a spawnCount of 0 or 1 gives
        // exactly 3.
        BigInteger minSpawn = stackedSpawner.getAmount();
        int spawnCount = spawner.getSpawnCount();

        BigInteger max = minSpawn.multiply(BigInteger.valueOf(Math.max(1, spawnCount)));
        BigInteger spawnedAmount = minSpawn;

        if (max.compareTo(minSpawn) > 0) {
            // Below Long.MAX_VALUE, max + 1 cannot overflow, and nextLong's exclusive upper bound
            // makes max reachable.
            if (max.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) < 0) {
                spawnedAmount = BigInteger.valueOf(ThreadLocalRandom.current().nextLong(minSpawn.longValue(), max.longValue() + 1));
            } else {
                // For huge stacks, rejection sampling draws random values of range.bitLength bits,
                // uniform below a power of two, and retries until one falls inside the range; each
                // draw succeeds with probability above one half.
                BigInteger range = max.subtract(minSpawn).add(BigInteger.ONE);
                BigInteger offset = new BigInteger(range.bitLength(), ThreadLocalRandom.current());
                while (offset.compareTo(range) >= 0) {
                    offset = new BigInteger(range.bitLength(), ThreadLocalRandom.current());
                }
                spawnedAmount = minSpawn.add(offset);
            }
        }

        // Only one entity is created; the stack size it stands for travels in its persistent data.
        Entity spawned = event.getLocation().getWorld().spawnEntity(event.getLocation(), event.getEntityType());
        if (spawned instanceof LivingEntity e) {
            // Stored as a decimal string because the amount may exceed a long.
            e.getPersistentDataContainer().set(Keys.INITIAL_STACK, PersistentDataType.STRING, spawnedAmount.toString());
            // Mark as spawner-spawned.
            e.getPersistentDataContainer().set(Keys.SPAWNER_MOB, PersistentDataType.BYTE, (byte) 1);
            e.getPersistentDataContainer().set(Keys.SPAWN_REASON, PersistentDataType.STRING, "SPAWNER");
            // Apply the configured spawner mob effects.
            SpawnerMobEffects.applyIfSpawnerMob(e, spawnerConfig);
            // The tags and effects are already set when the entity manager receives the entity.
            stackedEntityManager.handleEntitySpawn(e);
        }
    }

    public void updateSpawnerItemName(ItemMeta meta, EntityType type, BigInteger amount) {
        // Delegates so callers holding this listener can rename spawner items with the item
        // handler's format.
        spawnerItemHandler.updateSpawnerItemName(meta, type, amount);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerUseEgg(PlayerInteractEvent event) {
        // Unlike the other handlers, this one does not check whether spawner stacking is enabled.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Block block = event.getClickedBlock();
        if (block == null || block.getType() != Material.SPAWNER) return;

        ItemStack item = event.getItem();
        // Any material whose name ends in _SPAWN_EGG counts as a spawn egg.
        if (item == null || !item.getType().name().endsWith("_SPAWN_EGG")) return;

        // Prevent spawn egg usage on spawners
        if (spawnerConfig.isDisableMobEggUsage()) {
            Lang.send(event.getPlayer(), "Spawners.Egg Usage Disabled");
            event.setCancelled(true);
            return;
        }

        StackedSpawner stackedSpawner = spawnerService.getStackedSpawner(block.getLocation());
        if (stackedSpawner instanceof StackedSpawnerImpl impl) {
            // Creative players are exempt from paying one egg per stacked spawner.
            if (spawnerConfig.isRequireEggPerSpawner() && event.getPlayer().getGameMode() != GameMode.CREATIVE) {
                BigInteger spawnerAmount = impl.getAmount();
                // Example: a stack of 5 spawners with 3 eggs in hand is refused and the use
                // cancelled.
                if (BigInteger.valueOf(item.getAmount()).compareTo(spawnerAmount) < 0) {
                    Lang.send(event.getPlayer(), "Spawners.Insufficient Eggs", new MiniMessagePlaceholder("amount", spawnerAmount.toString()));
                    event.setCancelled(true);
                    return;
                }

                // Consume extra eggs; the held stack covers the spawner amount at this point
                if (spawnerAmount.compareTo(BigInteger.ONE) > 0) {
                    // Removes amount minus one eggs, leaving one for the uncancelled vanilla
                    // interaction. Example: 5 spawners and 8 eggs sets the stack to 4;
                    // spawnerAmount fits in an int because it is at most the held count.
                    item.setAmount(item.getAmount() - (spawnerAmount.intValue() - 1));
                }
            }

            // Update internal type
            Bukkit.getScheduler().runTask(JavaPlugin.getPlugin(VortexStacker.class), () -> {
                BlockState state = block.getState();
                if (state instanceof CreatureSpawner cs) {
                    impl.setEntityType(cs.getSpawnedType());
                }
            });
        }
    }

    // --- Setters ---

    public void setSpawnerConfig(SpawnerConfig spawnerConfig) {
        // These setters replace the injected collaborators; handlers use the fields without null
        // checks, so each must be set before events arrive.
        this.spawnerConfig = spawnerConfig;
    }

    public void setSpawnerService(StackedSpawnerManager spawnerService) {
        this.spawnerService = spawnerService;
    }

    public void setSpawnerRepository(SpawnerRepository spawnerRepository) {
        this.spawnerRepository = spawnerRepository;
    }

    public void setSpawnerItemHandler(SpawnerItemHandler spawnerItemHandler) {
        this.spawnerItemHandler = spawnerItemHandler;
    }

    public void setStackedEntityManager(StackedEntityManager stackedEntityManager) {
        this.stackedEntityManager = stackedEntityManager;
    }
}
