/*
 * Keeps stacked mobs consistent with Bukkit events by using each entity's persistent data
 * container as shared state between handlers. Spawns are tagged with their reason and a spawner
 * flag, and most spawns are passed to the stack manager. Hits record the last player and the last
 * damaging entity type, and the death handler reads these back. On death the handler decides
 * whether one unit or the whole stack dies, builds loot and experience through the loot manager,
 * and respawns a survivor that carries the remainder. A breed-item right click on a stack peels
 * one unit off into a separate mob in love mode. Name tags mark mobs as custom named, and endermen
 * from spawners are kept from teleporting or picking up blocks.
 */
package net.zenvanor.vortexstacker.stack.entity;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vortexstacker.api.common.Keys;
import net.zenvanor.vortexstacker.api.modules.loot.LootManager;
import net.zenvanor.vortexstacker.api.modules.stack.entity.StackedEntityManager;
import net.zenvanor.vortexstacker.api.modules.stack.item.StackedItemManager;
import net.zenvanor.vortexstacker.config.ItemConfig;
import net.zenvanor.vortexstacker.config.MobConfig;
import net.zenvanor.vortexstacker.config.MobsConfig;
import net.zenvanor.vortexstacker.config.SpawnerConfig;
import net.zenvanor.vortexstacker.config.item.MobSetting;
import net.zenvanor.vortexstacker.core.compatibility.entity.CompatibleEntity;
import net.zenvanor.vortexstacker.core.compatibility.entity.impl.CompatibleFrog;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;
import net.zenvanor.vortexstacker.core.text.lang.Lang;
import net.zenvanor.vortexstacker.core.vinject.annotation.RegisterListener;
import net.zenvanor.vortexstacker.loot.LootTable;
import net.zenvanor.vortexstacker.stack.spawner.SpawnerMobEffects;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Breedable;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTeleportEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Every collaborator is injected into a field, and the setters at the end can replace them. Each
 * field must be set before events arrive, or the handlers dereference null.
 */
@RegisterListener
public class MobStackListener implements Listener {

    @Inject
    private MobConfig mobConfig;

    @Inject
    private ItemConfig itemConfig;

    @Inject
    private StackedEntityManager mobStackerService;

    @Inject
    private StackedItemManager itemStackerService;

    @Inject
    private LootManager mobLootService;

    @Inject
    private SpawnerConfig spawnerConfig;

    @Inject
    private MobsConfig mobsConfig;

    /**
     * Tracks breed cooldowns per stack. The death handler updates or clears it, and the
     * breed-split handler reads it to refuse breeding when every unit is cooling down.
     */
    @Inject
    private StackBreedCooldownRegistry stackBreedCooldownRegistry;

    @EventHandler(priority = EventPriority.HIGH)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        if (!mobConfig.isEnabled()) return;
        // The spawn reason is written before any filtering, so CUSTOM spawns that skip stacking
        // still carry it.
        event.getEntity().getPersistentDataContainer().set(Keys.SPAWN_REASON, PersistentDataType.STRING, event.getSpawnReason().name());
        // The spawner flag is only added when absent, so a value already present on the entity is
        // left as it is.
        if (event.getSpawnReason() == CreatureSpawnEvent.SpawnReason.SPAWNER &&
                !event.getEntity().getPersistentDataContainer().has(Keys.SPAWNER_MOB, PersistentDataType.BYTE)) {
            event.getEntity().getPersistentDataContainer().set(Keys.SPAWNER_MOB, PersistentDataType.BYTE, (byte) 1);
        }
        // CUSTOM-reason spawns reach the stack manager only when they carry an INITIAL_STACK
        // string. Every other reason is always handed over.
        if (event.getSpawnReason() == CreatureSpawnEvent.SpawnReason.CUSTOM
                && !event.getEntity().getPersistentDataContainer().has(Keys.INITIAL_STACK, PersistentDataType.STRING)) {
            return;
        }
        mobStackerService.handleEntitySpawn(event.getEntity());
    }

    /**
     * Runs at MONITOR and skips cancelled events, so only hits that actually went through are
     * recorded. It does not check whether mob stacking is enabled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager();
        Entity victim = event.getEntity();

        Player player = null;
        // A projectile counts as the player's hit only when its shooter is a player.
        if (damager instanceof Player) {
            player = (Player) damager;
        } else if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Player) {
            player = (Player) projectile.getShooter();
        }

        if (player != null) {
            // This is overwritten on every player hit, so the death handler sees the most recent
            // player.
            victim.getPersistentDataContainer().set(Keys.LAST_PLAYER_DAMAGER, PersistentDataType.STRING, player.getUniqueId().toString());
        }

        // Track entity damager — for projectiles, resolve to the shooter's entity type
        EntityType type = damager.getType();
        // A projectile from a non-player shooter is recorded under the shooter's type. For
        // example, a skeleton's arrow gives SKELETON rather than ARROW.
        if (damager instanceof Projectile proj && proj.getShooter() instanceof Entity shooter) {
            type = shooter.getType();
        }
        String typeString = type.name();
        // These checks look at the direct damager, not at a projectile's shooter. A powered
        // creeper becomes CHARGED_CREEPER, and a frog becomes FROG_ plus its variant text.
        if (damager instanceof Creeper creeper && creeper.isPowered()) {
            typeString = "CHARGED_CREEPER";
        } else if (CompatibleEntity.FROG.isEntity(damager)) {
            CompatibleFrog frog = new CompatibleFrog(damager);
            typeString = "FROG_" + frog.getVariant().toString();
        }
        victim.getPersistentDataContainer().set(Keys.LAST_DAMAGE_CAUSE_ENTITY, PersistentDataType.STRING, typeString);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDeath(EntityDeathEvent event) {
        if (!mobConfig.isEnabled()) return;

        LivingEntity entity = event.getEntity();
        // The cast assumes the manager returns StackedEntityImpl. A null result means the mob is
        // not stacked.
        StackedEntityImpl stackedEntity = (StackedEntityImpl) mobStackerService.getStackedEntity(entity);

        // Capture the full stack amount before insta-kill logic
        BigInteger fullStackAmount = stackedEntity != null ? stackedEntity.getAmount() : BigInteger.ONE;

        // Determine killer and player-killed status
        Player killer = null;
        boolean playerKilled = false;
        boolean playerDamaged = false;

        // First priority: direct killer
        killer = entity.getKiller();
        if (killer != null) {
            playerKilled = true;
            playerDamaged = true;
        } else {
            // Second priority: last player damager
            String lastDamagerUuid = entity.getPersistentDataContainer().get(Keys.LAST_PLAYER_DAMAGER, PersistentDataType.STRING);
            // Falls back to the last player who hit the mob. Bukkit.getPlayer gives null for an
            // offline player, so killer can be null while playerDamaged is true. In that case
            // playerKilled depends on configuration.
            if (lastDamagerUuid != null) {
                killer = Bukkit.getPlayer(UUID.fromString(lastDamagerUuid));
                playerDamaged = true;
                playerKilled = mobConfig.isPlayerKillIfDamagedByPlayer();
            }
        }

        // Check insta-kill scenarios based on damage cause and player involvement
        EntityDamageEvent lastDamage = entity.getLastDamageCause();
        // A death with no recorded damage cause is treated as CUSTOM when deciding insta-kill.
        EntityDamageEvent.DamageCause cause = lastDamage != null ? lastDamage.getCause() : EntityDamageEvent.DamageCause.CUSTOM;
        
        boolean isInstaKill = mobConfig.isInstaKill(cause, playerKilled);

        // Determine how many mobs death effects should process
        BigInteger amountToProcess = isInstaKill ? fullStackAmount : BigInteger.ONE;

        String deathCauseEntity = entity.getPersistentDataContainer().get(Keys.LAST_DAMAGE_CAUSE_ENTITY, PersistentDataType.STRING);

        // Check if custom loot is enabled for this specific mob
        boolean customLootEnabled = mobConfig.isCustomLootEnabled();
        // A per-mob setting can only switch custom loot off. It cannot enable it when the global
        // flag is off.
        if (customLootEnabled) {
            MobSetting mobSetting = mobsConfig.getSettings(entity.getType());
            if (mobSetting != null && !mobSetting.isCustomLootEnabled()) {
                customLootEnabled = false;
            }
        }

        // Handle Loot
        Map<ItemStack, BigInteger> customDrops = new HashMap<>();
        if (customLootEnabled) {
            customDrops = mobLootService.generateLoot(
                    entity,
                    entity.getType(),
                    amountToProcess,
                    killer,
                    playerKilled,
                    playerDamaged,
                    deathCauseEntity
            );
        }

        // Handle EXP
        BigInteger totalExp = mobLootService.generateExp(
                entity,
                entity.getType(),
                amountToProcess,
                killer,
                event.getDroppedExp()
        );
        // Clamps to int range. For example, 5,000,000,000 experience becomes Integer.MAX_VALUE.
        event.setDroppedExp((int) Math.min(totalExp.longValue(), Integer.MAX_VALUE));

        // Check if mob has loot table in config
        boolean hasCustomTable = false;
        if (customLootEnabled) {
            Object tableObj = mobLootService.getLootTable(entity.getType());
            hasCustomTable = tableObj instanceof LootTable table && !table.isEmpty();
        }

        // Vanilla drops are cleared whenever a non-empty table exists, even if this roll produced
        // nothing, so the mob then drops no items.
        if (!customDrops.isEmpty() || hasCustomTable) {
            // Clear vanilla drops of the *living* entity event being handled
            event.getDrops().clear();
            
            // Apply custom loot (simplified: drop everything as items with counts)
            if (itemConfig.isEnabled()) {
                // With item stacking on, drops are spawned as stacked items at the death location
                // instead of going into the event's drop list.
                for (Map.Entry<ItemStack, BigInteger> drop : customDrops.entrySet()) {
                    itemStackerService.createStackedItem(drop.getKey(), entity.getLocation(), drop.getValue());
                }
            } else {
                for (Map.Entry<ItemStack, BigInteger> drop : customDrops.entrySet()) {
                    ItemStack base = drop.getKey();
                    BigInteger total = drop.getValue();
                    while (total.compareTo(BigInteger.ZERO) > 0) {
                        // Splits each total into stacks no larger than the item's max size. For
                        // example, 150 of an item with max size 64 gives 64, 64 and 22.
                        int amount = (int) Math.min(total.longValue(), base.getMaxStackSize());
                        ItemStack toDrop = base.clone();
                        toDrop.setAmount(amount);
                        event.getDrops().add(toDrop);
                        total = total.subtract(BigInteger.valueOf(amount));
                        // Leaves the loop when the remaining total is positive but its long value
                        // reads negative.
                        if (total.compareTo(BigInteger.ZERO) > 0 && total.longValue() < 0) break;
                    }
                }
            }
        }

        // Create survivor stack if amount > 1, but only when insta-kill is not engaging.
        // If insta-kill is enabled, we assume the entire stack should be consumed.
        LivingEntity stackSurvivor = null;
        // Example: a stack of 5 killed without insta-kill spawns a new mob holding a stack of 4.
        // With insta-kill, or a single mob, no survivor is made.
        if (!isInstaKill && fullStackAmount.compareTo(BigInteger.ONE) > 0) {
            BigInteger remainder = fullStackAmount.subtract(BigInteger.ONE);
            LivingEntity survivor = (LivingEntity) entity.getWorld().spawnEntity(entity.getLocation(), entity.getType());
            stackSurvivor = survivor;
            // The remainder is registered on the new mob directly. Persistent data and attributes
            // are then copied from the dead mob, and spawner effects are reapplied when it was a
            // spawner mob.
            mobStackerService.createStack(survivor, remainder);
            
            MobEntityStateCopy.copyPersistentData(entity, survivor);
            MobEntityStateCopy.copyEntityAttributes(entity, survivor);
            SpawnerMobEffects.applyIfSpawnerMob(survivor, spawnerConfig);
        }

        if (mobConfig.isBreedSplitTrackStackCooldowns()
                && stackedEntity != null) {
            long now = entity.getWorld().getFullTime();
            if (stackSurvivor != null) {
                // On this path amountToProcess is one, so the survivor inherits fullStackAmount
                // minus one for cooldown bookkeeping under its own UUID.
                BigInteger survivorAmount = fullStackAmount.subtract(amountToProcess);
                stackBreedCooldownRegistry.onStackDeath(
                        entity.getUniqueId(),
                        amountToProcess,
                        stackSurvivor.getUniqueId(),
                        survivorAmount,
                        now);
            } else {
                // With no survivor the whole stack is gone, so its cooldown entry is dropped.
                stackBreedCooldownRegistry.clear(entity.getUniqueId());
            }
        }

        // Removal comes last because the stack lookup and amount above need the stack still
        // registered.
        mobStackerService.removeStack(entity);
    }

    /**
     * Breeding with one breed item when the target mob is a stack: removes one unit and spawns a separate mob.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onStackedMobBreedSplit(PlayerInteractEntityEvent event) {
        // Both stacking and breed split must be enabled.
        if (!mobConfig.isEnabled() || !mobConfig.isBreedSplitEnabled()) return;

        // Off-hand interactions are ignored, so one right click is handled once.
        if (event.getHand() != EquipmentSlot.HAND) return;

        Entity target = event.getRightClicked();
        if (!(target instanceof LivingEntity living)) return;
        // Non-ageable mobs and babies are rejected, and Breedable mobs must currently be able to
        // breed.
        if (!(living instanceof Ageable ageable) || !ageable.isAdult()) return;
        if (living instanceof Breedable breedable && !breedable.canBreed()) return;
        StackedEntityImpl stack = (StackedEntityImpl) mobStackerService.getStackedEntity(living);
        // A stack of one is left to vanilla breeding.
        if (stack == null || stack.getAmount().compareTo(BigInteger.ONE) <= 0) return;

        Player player = event.getPlayer();

        ItemStack hand = player.getInventory().getItemInMainHand();
        if (!AnimalBreedItems.isBreedItem(living, hand)) {
            return;
        }

        if (mobConfig.isBreedSplitTrackStackCooldowns()) {
            long now = living.getWorld().getFullTime();
            // When every unit is cooling down, the click is cancelled and the shortest wait is
            // reported. For example, 50 ticks shows as "2.5" seconds.
            if (stackBreedCooldownRegistry.isFullStackOnBreedCooldown(stack.getAmount(), living.getUniqueId(), now)) {
                event.setCancelled(true);
                long waitTicks = stackBreedCooldownRegistry.shortestRemainingWaitTicks(living.getUniqueId(), now);
                double sec = waitTicks / 20.0;
                Lang.send(player, "Mobs.Breed Stack All Cooling",
                        new MiniMessagePlaceholder("seconds", String.format("%.1f", sec)));
                return;
            }
        }

        if (mobConfig.isBreedSplitNearbyLimitEnabled()) {
            int cap = mobConfig.getBreedSplitNearbyMaxEntities();
            double r = mobConfig.getBreedSplitNearbyLimitRadius();
            // A cap of zero or less, or a negative radius, turns the nearby limit off.
            if (cap > 0 && r >= 0) {
                // Counts entities, not stack units, so a stack of 100 nearby counts as one.
                int nearbyCount = countSameTypeNearby(living, living.getType(), r);
                if (nearbyCount >= cap) {
                    event.setCancelled(true);
                    Lang.send(player, "Mobs.Breed Nearby Limit",
                            new MiniMessagePlaceholder("type", mobsConfig.getDisplayName(living.getType())),
                            new MiniMessagePlaceholder("count", String.valueOf(nearbyCount)),
                            new MiniMessagePlaceholder("max", String.valueOf(cap)),
                            new MiniMessagePlaceholder("radius", String.valueOf(r)));
                    return;
                }
            }
        }

        // The event is cancelled from here on, so vanilla feeding does not act on the stack
        // itself.
        event.setCancelled(true);

        if (player.getGameMode() != GameMode.CREATIVE) {
            // Outside creative, a tropical fish bucket is swapped for a water bucket rather than
            // decremented. Other items lose one unit.
            if (hand.getType() == Material.TROPICAL_FISH_BUCKET) {
                hand.setType(Material.WATER_BUCKET);
                hand.setAmount(1);
            } else if (hand.getAmount() > 0) {
                hand.setAmount(hand.getAmount() - 1);
            }
        }

        // The unit is taken off the stack before the new mob exists.
        stack.removeAmount(BigInteger.ONE);

        ThreadLocalRandom rng = ThreadLocalRandom.current();
        Location spawnAt = living.getLocation().clone().add(
                rng.nextDouble(-0.35, 0.35),
                0.02,
                rng.nextDouble(-0.35, 0.35));

        LivingEntity child;
        try {
            // The thread-local flag makes the stack manager skip stacking for this spawn, so the
            // child is not merged straight back. The finally block resets it even if spawning
            // throws.
            StackedEntityManagerImpl.SKIP_STACKING_ON_SPAWN.set(true);
            child = (LivingEntity) living.getWorld().spawnEntity(spawnAt, living.getType());
        } finally {
            StackedEntityManagerImpl.SKIP_STACKING_ON_SPAWN.set(false);
        }
        MobEntityStateCopy.copyPersistentData(living, child);
        MobEntityStateCopy.copyEntityAttributes(living, child);
        SpawnerMobEffects.applyIfSpawnerMob(child, spawnerConfig);
        // STACK_SESSION is cleared on both mobs after copying, so the child does not share the
        // parent's session marker.
        child.getPersistentDataContainer().remove(Keys.STACK_SESSION);
        living.getPersistentDataContainer().remove(Keys.STACK_SESSION);

        // Clear love mode on the stack and put only the split-off mob into love mode.
        if (living instanceof Animals parent) {
            // Only the split-off mob enters love mode, for 600 ticks (30 seconds at 20 ticks per
            // second).
            parent.setLoveModeTicks(0);
        }
        if (child instanceof Animals baby) {
            baby.setLoveModeTicks(600);
        }

        mobStackerService.createStack(child, BigInteger.ONE);
        // The child becomes its own stack of one, and the parent's name is refreshed to show the
        // reduced amount.
        mobStackerService.updateName(mobStackerService.getStackedEntity(living));

        child.getPersistentDataContainer().set(Keys.BREED_SPLIT_PRODUCT, PersistentDataType.BYTE, (byte) 1);

        long now = living.getWorld().getFullTime();
        // A negative configured cooldown is clamped to zero, and zero writes no key. For example,
        // with now 1000 and a cooldown of 200, merging is blocked until tick 1200.
        long until = now + Math.max(0L, mobConfig.getBreedSplitCooldownTicks());
        if (until > now) {
            child.getPersistentDataContainer().set(Keys.BREED_NO_MERGE_UNTIL, PersistentDataType.LONG, until);
        }
    }

    /** Stack size aside: how many living mobs of this type count within range (center included if it matches). */
    private static int countSameTypeNearby(LivingEntity center, EntityType type, double radius) {
        // The center counts once if it matches and is alive. The search box extends radius in each
        // axis, so it is a cube rather than a sphere. The center is skipped in the loop by UUID so
        // it is not counted twice.
        int n = center.getType() == type && center.isValid() && !center.isDead() ? 1 : 0;
        for (Entity e : center.getNearbyEntities(radius, radius, radius)) {
            if (e.getType() != type) {
                continue;
            }
            if (!(e instanceof LivingEntity le) || le.isDead()) {
                continue;
            }
            if (e.getUniqueId().equals(center.getUniqueId())) {
                continue;
            }
            n++;
        }
        return n;
    }

    /**
     * Runs at MONITOR on any living entity, stacked or not, and skips events already cancelled,
     * such as a breed split.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) return;
        Entity target = event.getRightClicked();
        if (!(target instanceof LivingEntity living)) return;

        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();
        // Only a name tag that actually carries a name marks the mob as custom named.
        if (hand.getType() != Material.NAME_TAG || !hand.hasItemMeta() || !hasItemName(hand)) {
            return;
        }
        living.getPersistentDataContainer().set(
                Keys.CUSTOM_NAMED,
                PersistentDataType.BYTE,
                (byte) 1);
    }

    private boolean hasItemName(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        boolean hasDisplayName = meta != null && meta.hasDisplayName();
        boolean hasItemName = false;
        try {
            // hasItemName is looked up reflectively. On an API without it, the caught exception
            // leaves the value false, and the display name alone decides.
            hasItemName = (boolean) ItemMeta.class.getMethod("hasItemName").invoke(meta);
        } catch (Exception ignored) {
        }
        return hasDisplayName || hasItemName;
    }
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityTeleport(EntityTeleportEvent event) {
        // Only endermen carrying the spawner flag set at spawn are blocked, and only when spawner
        // handling and this option are both on.
        if (!spawnerConfig.isEnabled() || !spawnerConfig.isDisableEndermanTeleport()) return;
        
        // Prevent teleport if spawned by spawner
        if (event.getEntityType() != EntityType.ENDERMAN) return;
        
        if (event.getEntity().getPersistentDataContainer().has(Keys.SPAWNER_MOB, PersistentDataType.BYTE)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityChangeBlock(EntityChangeBlockEvent event) {
        // Same rule as teleport blocking, under its own option, for blocks taken or changed by
        // spawner endermen.
        if (!spawnerConfig.isEnabled() || !spawnerConfig.isDisableEndermanPickup()) return;
        
        // Prevent block pickup if spawned by spawner
        if (event.getEntityType() != EntityType.ENDERMAN) return;
        
        if (event.getEntity().getPersistentDataContainer().has(Keys.SPAWNER_MOB, PersistentDataType.BYTE)) {
            event.setCancelled(true);
        }
    }

    public void setMobConfig(MobConfig mobConfig) { this.mobConfig = mobConfig; }
    public void setItemConfig(ItemConfig itemConfig) { this.itemConfig = itemConfig; }
    public void setMobStackerService(StackedEntityManager mobStackerService) { this.mobStackerService = mobStackerService; }
    public void setItemStackerService(StackedItemManager itemStackerService) { this.itemStackerService = itemStackerService; }
    public void setMobLootService(LootManager mobLootService) { this.mobLootService = mobLootService; }
    public void setSpawnerConfig(SpawnerConfig spawnerConfig) { this.spawnerConfig = spawnerConfig; }
    public void setMobsConfig(MobsConfig mobsConfig) { this.mobsConfig = mobsConfig; }
    public void setStackBreedCooldownRegistry(StackBreedCooldownRegistry stackBreedCooldownRegistry) {
        this.stackBreedCooldownRegistry = stackBreedCooldownRegistry;
    }
}
