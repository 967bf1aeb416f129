/*
 * Lists the conditions a loot drop can carry. Each condition pairs a readable description with a
 * predicate over entity types. isRelevant decides whether a condition applies to a type. A
 * condition already present in the given list always counts, and a null type matches everything.
 * Otherwise the predicate decides.
 */
package net.zenvanor.vortexstacker.loot;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import lombok.Getter;

import org.bukkit.entity.EntityType;

/**
 * Lombok generates getDescription and getRelevancePredicate from the two final fields.
 */
@Getter
public enum DropCondition {
    REQUIRE_PLAYER_DAMAGE("Require player to damage the entity", type -> true),
    REQUIRE_PLAYER_KILL("Require player to kill the entity", type -> true),
    MIN_STACK_SIZE("Minimum stack size required", type -> true),
    PER_STACK_SCALING("Scale drops based on stack size", type -> true),
    KILLED_BY_PLAYER("Killed by Player", type -> true),
    /**
     * Relevant for exactly four victim types: creeper, zombie, skeleton and piglin.
     */
    CHARGED_CREEPER("Killed by Charged Creeper", type -> type == EntityType.CREEPER || type == EntityType.ZOMBIE || type == EntityType.SKELETON || type == EntityType.PIGLIN),
    SKELETON_SHOT("Killed by Skeleton", type -> type == EntityType.CREEPER),
    KILLED_BY_FROG("Killed by Frog", type -> type == EntityType.MAGMA_CUBE || type == EntityType.SLIME),
    FROG_WARM("Killed by Warm Frog", type -> type == EntityType.MAGMA_CUBE || type == EntityType.SLIME),
    FROG_COLD("Killed by Cold Frog", type -> type == EntityType.MAGMA_CUBE || type == EntityType.SLIME),
    FROG_TEMPERATE("Killed by Temperate Frog", type -> type == EntityType.MAGMA_CUBE || type == EntityType.SLIME),
    /**
     * Relevant only for the five listed raid mob types.
     */
    RAID_CAPTAIN("Must be a Raid Captain", type -> Set.of(EntityType.PILLAGER, EntityType.VINDICATOR, EntityType.EVOKER, EntityType.RAVAGER, EntityType.WITCH).contains(type)),
    PERSISTENT_DATA("Check for specific Persistent Data (PDC)", type -> true),
    REQUIRE_LOOTING("Require Looting Enchantment", type -> true),

    // Fire-related
    ON_FIRE("Entity must be on fire", type -> true),
    KILLED_BY_FIRE_ASPECT("Killed with a Fire Aspect weapon", type -> true),
    SMELTED_LOOT("Entity on fire or killed by Fire Aspect", type -> true),

    SHEEP_COLOR("Check for specific sheep color", type -> type == EntityType.SHEEP),
    /**
     * Matches by name rather than one constant, so any type whose enum name contains FROG passes,
     * such as FROG, while TADPOLE does not.
     */
    FROG_VARIANT("Check for specific frog variant", type -> type.name().contains("FROG")),
    SPAWN_REASON("Check for specific spawn reason", type -> true),
    AXOLOTL_VARIANT("Check for specific axolotl variant", type -> type == EntityType.AXOLOTL),
    VILLAGER_TYPE("Check for specific villager type", type -> type == EntityType.VILLAGER || type == EntityType.ZOMBIE_VILLAGER),
    VILLAGER_PROFESSION("Check for specific villager profession", type -> type == EntityType.VILLAGER || type == EntityType.ZOMBIE_VILLAGER),
    CAT_TYPE("Check for specific cat type", type -> type == EntityType.CAT),
    ZOMBIEFIED("Entity must be zombified (Zombie Villager)", type -> type == EntityType.ZOMBIE_VILLAGER),
    /**
     * Matches any type whose enum name contains MOOSHROOM, again by name rather than by a
     * constant.
     */
    MOOSHROOM_VARIANT("Check for specific mooshroom variant", type -> type.name().contains("MOOSHROOM")),
    PARROT_VARIANT("Check for specific parrot variant", type -> type == EntityType.PARROT),
    PANDA_VARIANT("Check for specific panda variant", type -> type == EntityType.PANDA),
    IS_ADULT("Entity must be an adult", type -> true),
    IS_BABY("Entity must be a baby", type -> true),
    VEHICLE("Entity must be riding a specific vehicle", type -> true);

    private final String description;
    /**
     * Type filter that isRelevant consults only after the list check and the null check.
     */
    private final Predicate<EntityType> relevancePredicate;

    DropCondition(String description, Predicate<EntityType> relevancePredicate) {
        this.description = description;
        this.relevancePredicate = relevancePredicate;
    }

    /**
     * Returns true when the condition is already chosen, when no type is given, or when the
     * predicate accepts the type.
     */
    public boolean isRelevant(EntityType type, List<String> currentConditions) {
        // Always show if already selected in this list
        if (currentConditions != null && currentConditions.stream().anyMatch(c -> c.startsWith(name()))) {
            return true;
        }
        // If no type is provided, show all conditions as fallback
        if (type == null) return true;
        
        // For example, SHEEP_COLOR with CREEPER and an empty list reaches this line and returns
        // false.
        return relevancePredicate.test(type);
    }
}
