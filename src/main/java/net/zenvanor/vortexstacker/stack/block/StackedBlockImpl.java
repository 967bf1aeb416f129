/*
 * Holds one stacked block as a row of the stacked_blocks table: its id, block type, location and a
 * BigInteger amount, with Lombok generating the accessors, equals, hashCode, toString and both
 * constructors. The three amount mutators replace the generated setter for amount and check their
 * argument before changing the field. getDisplayName derives a readable name from the type, and
 * getHologram derives a lookup key from the id.
 */
package net.zenvanor.vortexstacker.stack.block;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import net.zenvanor.vinject.annotation.database.CachedField;
import net.zenvanor.vinject.annotation.database.Column;
import net.zenvanor.vinject.annotation.database.Entity;
import net.zenvanor.vinject.annotation.database.Id;
import net.zenvanor.vortexstacker.api.modules.stack.block.StackedBlock;
import net.zenvanor.vortexstacker.core.text.hologram.Hologram;
import net.zenvanor.vortexstacker.core.text.hologram.HologramManager;

import org.bukkit.Location;

@Data
@Entity(table = "stacked_blocks")
@NoArgsConstructor
@AllArgsConstructor
public class StackedBlockImpl implements StackedBlock {

    @Id
    private BigInteger id;

    @Column(nullable = false)
    private BigInteger amount = BigInteger.ONE;

    @Column
    private Location location;

    @Column(name = "block_type")
    private String blockType;

    @Override
    @CachedField("amount")
    public void setAmount(BigInteger amount) {
        // The check runs in two steps so a negative amount and a zero amount get different
        // messages; only values of at least one are stored.
        if (amount.compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount cannot be negative");
        }
        if (amount.compareTo(BigInteger.ZERO) == 0) {
            throw new IllegalArgumentException("Amount cannot be zero");
        }
        this.amount = amount;
    }

    @Override
    @CachedField("amount")
    public void addAmount(BigInteger amount) {
        // Zero passes and leaves the amount unchanged; BigInteger addition cannot overflow, so
        // adding a very large value to 1 is stored exactly.
        if (amount.compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount to add cannot be negative");
        }
        this.amount = this.amount.add(amount);
    }

    @Override
    @CachedField("amount")
    public void removeAmount(BigInteger amount) {
        if (amount.compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount to remove cannot be negative");
        }
        // The difference is computed once to test it and again to store it; with an amount of 5,
        // removing 6 throws and leaves 5 in place.
        if (this.amount.subtract(amount).compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount cannot be less than zero");
        }
        this.amount = this.amount.subtract(amount);
    }

    /**
     * The block type as a readable name, e.g. DIAMOND_BLOCK becomes "Diamond Block".
     */
    @Override
    public String getDisplayName() {
        if (blockType == null || blockType.isEmpty()) {
            return "Unknown";
        }
        // Lower-cases, splits on underscores and capitalizes each word, e.g. RED_NETHER_BRICKS
        // gives "Red Nether Bricks"; the filter drops the empty pieces left by doubled or edge
        // underscores, so "_STONE__SLAB" gives "Stone Slab".
        return Arrays.stream(blockType.toLowerCase(Locale.ROOT).split("_"))
                .filter(s -> !s.isEmpty())
                .map(s -> s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1))
                .collect(Collectors.joining(" "));
    }

    /**
     * The hologram shown above this block, or null when none is shown.
     */
    @Override
    public Hologram getHologram() {
        // Without an id there is no key to build, so the lookup of "block_" plus the id is
        // skipped.
        if (id == null) {
            return null;
        }
        return HologramManager.getHologram("block_" + id);
    }
}
