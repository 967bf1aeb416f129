// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Nameable;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.persistence.PersistentDataHolder;

public interface Entity extends CommandSender, Nameable, PersistentDataHolder {
    int getEntityId();

    UUID getUniqueId();

    EntityType getType();

    World getWorld();

    Location getLocation();

    List<Entity> getNearbyEntities(double x, double y, double z);

    void remove();

    boolean isDead();

    boolean isValid();

    int getTicksLived();

    boolean isOnGround();

    int getFireTicks();

    void setFireTicks(int ticks);

    Entity getVehicle();

    EntityDamageEvent getLastDamageCause();

    void setCustomNameVisible(boolean flag);

    void setGravity(boolean gravity);

    void setInvulnerable(boolean flag);

    void setPersistent(boolean persistent);

    CreatureSpawnEvent.SpawnReason getEntitySpawnReason();
}
