/*
 * Tracks breeding cooldowns for stacked mobs by entity UUID. Each entity has a deque holding one
 * absolute world-tick expiry per animal, plus a merged-back counter. Queries first prune entries
 * that have expired by the caller's world full time, so counts and waits only see running
 * cooldowns. The merge, split and death handlers each remove the affected deques, prune them, and
 * cap them at the resulting stack sizes by dropping entries from the tail. They then give the head
 * of the list to one stack and the rest to the other.
 */
package net.zenvanor.vortexstacker.stack.entity;

import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.zenvanor.vinject.annotation.component.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared breeding-cooldown bookkeeping for stacked entities.
 * Maps entity UUID -> absolute world-tick expiry times, one entry per logical animal on cooldown,
 * plus a per-entity merged-back counter.
 */
@Component
public class StackBreedCooldownRegistry {

    /**
     * Each deque keeps insertion order. An empty deque is removed rather than stored, so a missing
     * key means no active cooldowns.
     */
    private final ConcurrentHashMap<UUID, ArrayDeque<Long>> cooldowns = new ConcurrentHashMap<>();
    /**
     * Full merges, and deaths that leave a survivor, move these counters onto the surviving
     * entity.
     */
    private final ConcurrentHashMap<UUID, AtomicInteger> mergedBackCounts = new ConcurrentHashMap<>();

    public void clear(@NotNull UUID entityId) {
        cooldowns.remove(entityId);
        mergedBackCounts.remove(entityId);
    }

    public void prune(@NotNull UUID entityId, long worldFullTime) {
        ArrayDeque<Long> d = cooldowns.get(entityId);
        if (d == null) {
            return;
        }
        // An expiry equal to the current tick counts as expired: at tick 100 an entry of 100 is
        // removed and an entry of 101 stays.
        d.removeIf(expiry -> expiry <= worldFullTime);
        if (d.isEmpty()) {
            // The two-argument remove deletes the key only if it still maps to this deque, so a
            // list put there in the meantime is kept.
            cooldowns.remove(entityId, d);
        }
    }

    public void pruneAllUsingLoadedEntities() {
        // Iterates over a copy because prune may remove keys from the live map during the loop.
        for (UUID id : new HashSet<>(cooldowns.keySet())) {
            Entity e = Bukkit.getEntity(id);
            // Entities that are not found or not valid are skipped and keep their entries. Each
            // found entity is pruned against its own world's clock.
            if (e instanceof LivingEntity living && living.isValid()) {
                prune(id, living.getWorld().getFullTime());
            }
        }
    }

    public int countActive(@NotNull UUID entityId, long worldFullTime) {
        // Pruning first makes the size equal the number of cooldowns still running at
        // worldFullTime.
        prune(entityId, worldFullTime);
        ArrayDeque<Long> d = cooldowns.get(entityId);
        return d == null ? 0 : d.size();
    }

    /**
     * A stack of more than one animal is on cooldown only when every animal has an active cooldown.
     */
    public boolean isFullStackOnBreedCooldown(@NotNull BigInteger stackAmount, @NotNull UUID entityId, long worldFullTime) {
        // A single animal, or a zero or negative amount, is never reported here as a stack-wide
        // cooldown.
        if (stackAmount.compareTo(BigInteger.ONE) <= 0) {
            return false;
        }
        int active = countActive(entityId, worldFullTime);
        // Example: a stack of 3 with 3 active entries gives true. With 2 active, one animal is
        // still free to breed, so the result is false.
        return stackAmount.compareTo(BigInteger.valueOf(active)) <= 0;
    }

    /**
     * Ticks until the soonest active cooldown ends, or 0 if none is active.
     */
    public long shortestRemainingWaitTicks(@NotNull UUID entityId, long worldFullTime) {
        prune(entityId, worldFullTime);
        ArrayDeque<Long> d = cooldowns.get(entityId);
        if (d != null && !d.isEmpty()) {
            long min = Long.MAX_VALUE;
            for (Long expiry : d) {
                // Example: at tick 100 with expiries 150 and 120 the result is 20. Prune has
                // already removed entries at or before the current tick, so each difference here
                // is positive.
                min = Math.min(min, expiry.longValue() - worldFullTime);
            }
            return min > 0L ? min : 0L;
        }
        return 0L;
    }

    /**
     * Adds one cooldown end time (one logical animal).
     */
    public void addCooldownEnd(@NotNull UUID entityId, long cooldownUntil) {
        // The list is not capped here. onFullMerge, onPartialMerge, splitParentStackForBabyMob and
        // onStackDeath later trim it to the stack amount.
        cooldowns.computeIfAbsent(entityId, u -> new ArrayDeque<>()).addLast(cooldownUntil);
    }

    /**
     * Increments and returns the merged-back counter of the survivor.
     */
    public int incrementMergedBackCount(@NotNull UUID survivorId) {
        // The first call for an entity creates the counter at 0, so that call returns 1.
        return mergedBackCounts.computeIfAbsent(survivorId, u -> new AtomicInteger()).incrementAndGet();
    }

    public int getMergedBackCount(@NotNull UUID entityId) {
        AtomicInteger a = mergedBackCounts.get(entityId);
        return a == null ? 0 : a.get();
    }

    private void transferMergedBackCount(@NotNull UUID fromId, @Nullable UUID toId) {
        // Removing first means the source counter is dropped even when toId is null; its value is
        // then discarded.
        AtomicInteger m = mergedBackCounts.remove(fromId);
        if (m != null && toId != null) {
            mergedBackCounts.compute(toId, (k, v) -> {
                // If the target has no counter, the removed AtomicInteger object itself is reused.
                // Otherwise its value is added: 2 onto 3 gives 5.
                if (v == null) {
                    return m;
                }
                v.addAndGet(m.get());
                return v;
            });
        }
    }

    /**
     * Full stack merge: union both deques, trim to survivor stack size, move merge-back count of consumed to survivor.
     */
    public void onFullMerge(@NotNull UUID survivorId, @NotNull UUID consumedId,
                            @NotNull BigInteger survivorNewAmount, long worldFullTime) {
        // Both lists are removed before rebuilding, so the consumed entity holds no cooldowns
        // afterwards.
        ArrayDeque<Long> surv = cooldowns.remove(survivorId);
        ArrayDeque<Long> cons = cooldowns.remove(consumedId);
        ArrayDeque<Long> merged = new ArrayDeque<>();
        if (surv != null) {
            pruneDequeInPlace(surv, worldFullTime);
            // Survivor entries go in before consumed ones, so trimming from the tail discards the
            // consumed stack's cooldowns first.
            merged.addAll(surv);
        }
        if (cons != null) {
            pruneDequeInPlace(cons, worldFullTime);
            merged.addAll(cons);
        }
        // Example: survivor [a, b] and consumed [c, d] with a new amount of 3 leaves [a, b, c].
        trimToStackSize(merged, survivorNewAmount);
        if (!merged.isEmpty()) {
            cooldowns.put(survivorId, merged);
        }
        transferMergedBackCount(consumedId, survivorId);
    }

    /**
     * Partial merge: all cooldowns union, then deterministically split by new stack amounts.
     */
    public void onPartialMerge(@NotNull UUID survivorId, @NotNull UUID consumedId,
                               @NotNull BigInteger survivorFinalAmount,
                               @NotNull BigInteger consumedRemainingAmount, long worldFullTime) {
        ArrayDeque<Long> surv = cooldowns.remove(survivorId);
        ArrayDeque<Long> cons = cooldowns.remove(consumedId);
        ArrayDeque<Long> all = new ArrayDeque<>();
        if (surv != null) {
            pruneDequeInPlace(surv, worldFullTime);
            all.addAll(surv);
        }
        if (cons != null) {
            pruneDequeInPlace(cons, worldFullTime);
            all.addAll(cons);
        }
        // The combined list is first capped at the total number of animals left across both
        // stacks. Merged-back counters on both entities are left as they are.
        BigInteger totalAnimals = survivorFinalAmount.add(consumedRemainingAmount);
        trimToStackSize(all, totalAnimals);

        int survCap = capToInt(survivorFinalAmount);
        ArrayDeque<Long> forSurv = new ArrayDeque<>();
        // Example: entries [a, b, c, d, e, f], survivor final 2, consumed remaining 3. Trimming to
        // 5 drops f, the survivor takes a and b, and the consumed stack keeps c, d and e.
        for (int i = 0; i < survCap && !all.isEmpty(); i++) {
            forSurv.addLast(all.pollFirst());
        }
        if (!forSurv.isEmpty()) {
            cooldowns.put(survivorId, forSurv);
        }
        if (!all.isEmpty()) {
            trimToStackSize(all, consumedRemainingAmount);
            cooldowns.put(consumedId, all);
        }
    }

    /**
     * Split: remove and partition parent deque into parent/baby stack sizes.
     */
    public void splitParentStackForBabyMob(@NotNull UUID parentStackId, @NotNull UUID babyStackId,
                                           @NotNull BigInteger parentAmount, @NotNull BigInteger babyAmount,
                                           long worldFullTime) {
        // Without a list on the parent there is nothing to split, and the baby stack gets no
        // entry.
        ArrayDeque<Long> d = cooldowns.remove(parentStackId);
        if (d == null) {
            return;
        }
        pruneDequeInPlace(d, worldFullTime);
        BigInteger total = parentAmount.add(babyAmount);
        trimToStackSize(d, total);
        // The baby takes its share from the head and the parent keeps the rest. Example: entries
        // [a, b, c] with parent 2 and baby 1 give the baby [a] and the parent [b, c].
        int b = capToInt(babyAmount);
        ArrayDeque<Long> forBaby = new ArrayDeque<>();
        for (int i = 0; i < b && !d.isEmpty(); i++) {
            forBaby.addLast(d.pollFirst());
        }
        if (!forBaby.isEmpty()) {
            cooldowns.put(babyStackId, forBaby);
        }
        if (!d.isEmpty()) {
            cooldowns.put(parentStackId, d);
        }
    }

    /**
     * Stack death: drops {@code killed} cooldown entries from the tail and moves the rest, plus the merge-back count,
     * to the survivor if there is one.
     */
    public void onStackDeath(@NotNull UUID deadId, @NotNull BigInteger killed, @Nullable UUID survivorId,
                             @NotNull BigInteger survivorAmount, long worldFullTime) {
        ArrayDeque<Long> d = cooldowns.remove(deadId);
        AtomicInteger merged = mergedBackCounts.remove(deadId);
        if (d != null) {
            pruneDequeInPlace(d, worldFullTime);
            // killed is clamped to int range, and drop is then bounded by the list size.
            int kill = capToInt(killed.min(BigInteger.valueOf(Integer.MAX_VALUE)));
            int drop = Math.min(kill, d.size());
            for (int i = 0; i < drop; i++) {
                // Killed animals take their cooldowns from the tail. Example: [a, b, c, d] with 2
                // killed leaves [a, b], and a survivor of amount 1 then keeps only [a].
                d.pollLast();
            }
            // With no survivor, or a survivor amount of zero or less, the remaining entries and
            // the removed counter are discarded.
            if (survivorId != null && survivorAmount.compareTo(BigInteger.ZERO) > 0) {
                trimToStackSize(d, survivorAmount);
                if (!d.isEmpty()) {
                    cooldowns.put(survivorId, d);
                }
                if (merged != null) {
                    mergedBackCounts.compute(survivorId, (k, v) -> {
                        if (v == null) {
                            return merged;
                        }
                        v.addAndGet(merged.get());
                        return v;
                    });
                }
            }
        } else if (merged != null && survivorId != null && survivorAmount.compareTo(BigInteger.ZERO) > 0) {
            mergedBackCounts.compute(survivorId, (k, v) -> {
                if (v == null) {
                    return merged;
                }
                v.addAndGet(merged.get());
                return v;
            });
        }
    }

    private static void pruneDequeInPlace(ArrayDeque<Long> d, long worldFullTime) {
        d.removeIf(expiry -> expiry <= worldFullTime);
    }

    /** Drops entries from the tail until there are no more than {@code stackAmount}. */
    private static void trimToStackSize(ArrayDeque<Long> d, BigInteger stackAmount) {
        // Example: size 5 with stackAmount 3 pops two entries. A stackAmount of 0 or less empties
        // the list.
        while (d.size() > 0 && BigInteger.valueOf(d.size()).compareTo(stackAmount) > 0) {
            d.pollLast();
        }
    }

    private static int capToInt(BigInteger b) {
        // Amounts at or above Integer.MAX_VALUE clamp to it, so the loops that use the result stay
        // in int range.
        if (b.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) >= 0) {
            return Integer.MAX_VALUE;
        }
        return b.intValue();
    }

}
