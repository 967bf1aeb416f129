/*
 * Persisted record for one stacked spawner: its id, location, stack amount and upgrade values,
 * mapped to the spawners table. Lombok generates its accessors and constructors. The default
 * upgrade values (1.0, 6, 4) are the level-zero bases the upgrade service counts from. The
 * hand-written amount mutators take the place of the generated setter and keep the count from
 * going invalid.
 */
package net.zenvanor.vortexstacker.stack.spawner;

import java.math.BigInteger;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import net.zenvanor.vinject.annotation.database.CachedField;
import net.zenvanor.vinject.annotation.database.Column;
import net.zenvanor.vinject.annotation.database.Entity;
import net.zenvanor.vinject.annotation.database.Id;
import net.zenvanor.vortexstacker.api.modules.stack.spawner.StackedSpawner;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

@Data
@Entity(table = "spawners")
@NoArgsConstructor
@AllArgsConstructor
public class StackedSpawnerImpl implements StackedSpawner {
    
    @Id
    private BigInteger id;
    
    @Column(nullable = false)
    private BigInteger amount = BigInteger.ONE;
    
    @Column(name = "spawn_rate_multiplier")
    private Double spawnRateMultiplier = 1.0;
    
    @Column(name = "max_nearby_entities")
    private Integer maxNearbyEntities = 6;
    
    @Column(name = "spawn_range")
    private Integer spawnRange = 4;
    
    @Column(name = "custom_entity_type")
    private String customEntityType;
    
    @Column
    private Location location;
    
    @Column(name = "persistent_entity_type")
    private String persistentEntityType;
    
    /**
     * This field is not mapped to a column, so it is not restored on load and must be re-resolved
     * from the block. persistentEntityType carries the type name across restarts.
     */
    private transient EntityType entityType;
    
    @Override
    @CachedField("amount")
    public void setAmount(BigInteger amount) {
        // The amount must be at least 1; zero and negatives are rejected with distinct messages,
        // and a null argument fails on compareTo.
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
        if (amount.compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount to add cannot be negative");
        }
        // Adding zero is allowed and leaves the amount unchanged.
        this.amount = this.amount.add(amount);
    }
    
    @Override
    @CachedField("amount")
    public void removeAmount(BigInteger amount) {
        if (amount.compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount to remove cannot be negative");
        }
        // The result may reach zero: removing 3 from 3 passes, while removing 4 from 3 throws
        // before any change.
        if (this.amount.subtract(amount).compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount cannot be less than zero");
        }
        this.amount = this.amount.subtract(amount);
    }
}
