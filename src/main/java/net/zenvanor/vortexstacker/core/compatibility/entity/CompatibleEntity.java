/*
 * Resolves entity types by constant name when the enum loads, so code can test for a type this
 * server may lack without failing.
 */
package net.zenvanor.vortexstacker.core.compatibility.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Entity types that older servers may not have, looked up by name.
 */
public enum CompatibleEntity {

    FROG("FROG");

    private final EntityType type;

    CompatibleEntity(String typeName) {
        // Scanning the values instead of calling EntityType.valueOf leaves type null rather than
        // throwing when the name is unknown.
        EntityType found = null;
        for (EntityType candidate : EntityType.values()) {
            if (candidate.name().equals(typeName)) {
                found = candidate;
                break;
            }
        }
        this.type = found;
    }

    public boolean isSupported() {
        return type != null;
    }

    public boolean isEntity(Entity entity) {
        // Always false on a server without the type, and for a null entity.
        return type != null && entity != null && entity.getType() == type;
    }
}
