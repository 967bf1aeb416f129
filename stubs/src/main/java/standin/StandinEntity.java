// Part of the stand-in Paper server for VortexStacker: an entity, served as a proxy of its Bukkit interface.
package standin;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Breedable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * The state and behaviour of one entity. The entity object handed out is a {@link Proxy} of
 * {@code type.getEntityClass()} whose calls land in {@link #invoke}: common members are served from fields, other
 * getters and setters ({@code getX/isX/hasX} and {@code setX}) from a property map with defaults (enums: the first
 * constant), and interface default methods run as written.
 */
class StandinEntity implements InvocationHandler {
    /** Returned by {@link #handle} when a call is not one of the served members. */
    static final Object UNHANDLED = new Object();
    static final int BABY_AGE = -24000;

    private static final Set<String> TRUE_BY_DEFAULT = Set.of("AI", "Gravity", "Collidable", "Aware", "Visible", "BasePlate",
            "RemoveWhenFarAway");
    private static final Map<String, String> ENUM_DEFAULTS = Map.of("CollarColor", "RED", "VillagerType", "PLAINS",
            "Profession", "NONE", "VillagerProfession", "NONE");

    final StandinServer server;
    final int id;
    final UUID uuid;
    final EntityType type;
    final Entity proxy;
    StandinWorld world;
    double x;
    double y;
    double z;
    float yaw;
    float pitch;
    boolean added;
    boolean removed;
    boolean spawnCancelled;
    int ticksLived;
    int fireTicks;
    final PersistentDataContainer container = StandinServer.newContainer();
    Component customName;
    double health;
    double maxHealth;
    Player killer;
    /** Ticks a player's hit still credits the kill (vanilla: 100); 0 for a killer set without a hit. */
    int killerTicks;
    EntityDamageEvent lastDamageCause;
    int age;
    boolean ageLock;
    int loveModeTicks;
    SpawnReason spawnReason = SpawnReason.DEFAULT;
    ItemStack itemStack;
    int experience;
    StandinEquipment equipment;
    private StandinInventory mobInventory;
    final Map<String, Object> properties = new HashMap<>();

    StandinEntity(StandinServer server, int id, UUID uuid, EntityType type, StandinWorld world, Location location) {
        this.server = server;
        this.id = id;
        this.uuid = uuid;
        this.type = type;
        this.world = world;
        if (location != null) {
            x = location.getX();
            y = location.getY();
            z = location.getZ();
            yaw = location.getYaw();
            pitch = location.getPitch();
        }
        Class<?> view = type.getEntityClass();
        if (view == null || !view.isInterface()) {
            view = Entity.class;
        }
        proxy = (Entity) Proxy.newProxyInstance(StandinEntity.class.getClassLoader(), new Class<?>[] {view}, this);
        health = maxHealth = defaultHealth();
        if (proxy instanceof LivingEntity) {
            equipment = new StandinEquipment(null);
        }
        if (type == EntityType.DROPPED_ITEM) {
            itemStack = new ItemStack(Material.STONE);
        }
    }

    /** The inventory of a mob that is an InventoryHolder (villagers, horses), made on first use. */
    StandinInventory inventory() {
        if (mobInventory == null && proxy instanceof org.bukkit.inventory.InventoryHolder holder) {
            // Every holder mob gets a nine-slot chest-type inventory here, whereas a vanilla
            // villager's inventory has eight slots.
            mobInventory = new StandinInventory(9, Component.text(Texts.niceName(type.name())),
                    org.bukkit.event.inventory.InventoryType.CHEST);
        }
        return mobInventory;
    }

    double defaultHealth() {
        // Every non-player entity starts with 10 health and max health whatever its type, unlike
        // vanilla, where for example a zombie has 20.
        return 10;
    }

    /** Added to its world and not removed. */
    boolean isLive() {
        return added && !removed;
    }

    void markRemoved() {
        removed = true;
        if (world != null) {
            world.forget(this);
        }
    }

    void makeBaby() {
        age = BABY_AGE;
    }

    boolean within(double cx, double cy, double cz, double rx, double ry, double rz) {
        return Math.abs(x - cx) <= rx && Math.abs(y - cy) <= ry && Math.abs(z - cz) <= rz;
    }

    boolean within(StandinEntity other, double radius) {
        return other.world == world && within(other.x, other.y, other.z, radius, radius, radius);
    }

    Location location() {
        return new Location(world, x, y, z, yaw, pitch);
    }

    /** The custom name as plain text, or null. */
    String plainCustomName() {
        return customName == null ? null : Texts.plain(customName);
    }

    /** End of a tick: love mode and kill credit count down; breedable babies (and breeding cooldowns) move towards age 0. */
    void tickState() {
        if (fireTicks > 0) {
            fireTicks--;
        }
        if (loveModeTicks > 0) {
            loveModeTicks--;
        }
        if (killerTicks > 0 && --killerTicks == 0) {
            killer = null;
        }
        if (proxy instanceof Breedable && !ageLock) {
            if (age < 0) {
                age++;
            } else if (age > 0) {
                age--;
            }
        }
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) throws Throwable {
        Object[] a = args == null ? new Object[0] : args;
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            switch (name) {
                case "equals":
                    return self == a[0];
                case "hashCode":
                    return System.identityHashCode(self);
                default:
                    return "Standin" + Texts.niceName(type.name()).replace(" ", "") + "{id=" + id + "}";
            }
        }
        Object result = handle(name, method, a);
        if (result != UNHANDLED) {
            return result;
        }
        if (method.isDefault()) {
            return InvocationHandler.invokeDefault(self, method, args);
        }
        return property(name, method, a);
    }

    /** The members served from fields; UNHANDLED for anything else. */
    Object handle(String name, Method method, Object[] a) {
        switch (name) {
            case "getEntityId":
                return id;
            case "getUniqueId":
                return uuid;
            case "getType":
                return type;
            case "getWorld":
                return world;
            case "getServer":
                return server;
            case "getLocation":
                if (a.length == 0) {
                    return location();
                }
                if (a[0] instanceof Location target) {
                    target.setWorld(world);
                    target.setX(x);
                    target.setY(y);
                    target.setZ(z);
                    target.setYaw(yaw);
                    target.setPitch(pitch);
                    return target;
                }
                return null;
            case "remove":
                markRemoved();
                return null;
            case "isDead":
                return removed || (proxy instanceof LivingEntity && health <= 0);
            case "isValid":
                return isLive() && !(proxy instanceof LivingEntity && health <= 0);
            case "getTicksLived":
                return ticksLived;
            case "isOnGround":
                // Every entity reports standing on the ground at any height, while in Paper the
                // value follows the entity's actual position.
                return true;
            case "getFireTicks":
                return fireTicks;
            case "setFireTicks":
                fireTicks = ((Number) a[0]).intValue();
                return null;
            case "getVehicle":
                return null;
            case "getNearbyEntities":
                if (a.length == 3) {
                    return nearby(((Number) a[0]).doubleValue(), ((Number) a[1]).doubleValue(), ((Number) a[2]).doubleValue());
                }
                return UNHANDLED;
            case "getLastDamageCause":
                return lastDamageCause;
            case "customName":
                if (a.length == 0) {
                    return customName;
                }
                customName = (Component) a[0];
                return null;
            case "getCustomName":
                return Texts.toLegacy(customName);
            case "setCustomName":
                customName = Texts.fromLegacy((String) a[0]);
                return null;
            case "getPersistentDataContainer":
                return container;
            case "getName":
                return customName != null ? plainCustomName() : Texts.niceName(type.name());
            case "getEntitySpawnReason":
                return spawnReason;
            case "sendMessage":
            case "sendActionBar":
                return null;
            case "hasPermission":
                // Every permission is refused here; in Bukkit an entity is a non-op permissible,
                // so a permission whose default is true or not-op is granted.
                return false;
            case "getHealth":
                return health;
            case "getKiller":
                return killer;
            case "getEquipment":
                return equipment;
            case "getInventory":
                return inventory();
            default:
                break;
        }
        if (proxy instanceof Ageable) {
            Object result = handleAgeable(name, a);
            if (result != UNHANDLED) {
                return result;
            }
        }
        switch (name) {
            case "getLoveModeTicks":
                return loveModeTicks;
            case "setLoveModeTicks":
                loveModeTicks = ((Number) a[0]).intValue();
                return null;
            case "isBreedItem":
                if (a.length == 1 && proxy instanceof Animals) {
                    Material material = a[0] instanceof ItemStack stack ? stack.getType() : (Material) a[0];
                    return BreedItems.isBreedItem(type, material);
                }
                return UNHANDLED;
            case "getItemStack":
                return itemStack;
            case "setItemStack":
                itemStack = a[0] == null ? new ItemStack(Material.STONE) : ((ItemStack) a[0]).clone();
                return null;
            case "getExperience":
                return experience;
            case "setExperience":
                experience = ((Number) a[0]).intValue();
                return null;
            default:
                return UNHANDLED;
        }
    }

    private Object handleAgeable(String name, Object[] a) {
        switch (name) {
            case "getAge":
                return age;
            case "setAge":
                age = ((Number) a[0]).intValue();
                return null;
            case "isAdult":
                return age >= 0;
            case "getAgeLock":
                return ageLock;
            case "setAgeLock":
                ageLock = (Boolean) a[0];
                return null;
            case "canBreed":
                return age == 0;
            default:
                return UNHANDLED;
        }
    }

    List<Entity> nearby(double rx, double ry, double rz) {
        List<Entity> list = new ArrayList<>();
        if (world == null) {
            return list;
        }
        for (StandinEntity other : world.liveEntities()) {
            // Only the two centre positions are compared per axis. Bukkit grows this entity's
            // bounding box by the radii and takes entities whose boxes meet it, so larger mobs
            // count from farther away there.
            if (other != this && other.within(x, y, z, rx, ry, rz)) {
                list.add(other.proxy);
            }
        }
        return list;
    }

    // ---- property map

    private static String propertyKey(String name) {
        if (name.startsWith("get") && name.length() > 3) {
            return name.substring(3);
        }
        if (name.startsWith("is") && name.length() > 2) {
            return name.substring(2);
        }
        if (name.startsWith("has") && name.length() > 3) {
            return name.substring(3);
        }
        return null;
    }

    private Object property(String name, Method method, Object[] a) {
        Class<?> returns = method.getReturnType();
        // A setter not served above only records its argument under the name after "set" for the
        // matching getter; no field of the entity changes, where the Paper setter would act on the
        // entity.
        if (a.length == 1 && name.startsWith("set") && name.length() > 3) {
            properties.put(name.substring(3), a[0]);
            return returns == boolean.class ? Boolean.TRUE : defaultValue(returns);
        }
        String key = a.length == 0 ? propertyKey(name) : null;
        if (key != null) {
            Object value = properties.get(key);
            if (value != null && box(returns).isInstance(value)) {
                return value;
            }
            return defaultFor(key, returns);
        }
        return defaultValue(returns);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object defaultFor(String key, Class<?> type) {
        if (type == boolean.class || type == Boolean.class) {
            return TRUE_BY_DEFAULT.contains(key);
        }
        if ((type == int.class || type == Integer.class) && key.equals("Size")) {
            return 1;
        }
        if (type.isEnum()) {
            Object[] constants = type.getEnumConstants();
            String preferred = ENUM_DEFAULTS.get(key);
            if (preferred != null) {
                for (Object constant : constants) {
                    if (((Enum) constant).name().equals(preferred)) {
                        return constant;
                    }
                }
            }
            return constants.length == 0 ? null : constants[0];
        }
        return defaultValue(type);
    }

    static Object defaultValue(Class<?> type) {
        if (type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == double.class) {
            return 0.0;
        }
        if (type == float.class) {
            return 0.0f;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == Optional.class) {
            return Optional.empty();
        }
        if (type == Set.class) {
            return new HashSet<>();
        }
        if (type == Map.class) {
            return new HashMap<>();
        }
        if (type == List.class || type == Collection.class) {
            return new ArrayList<>();
        }
        if (type.isArray()) {
            return Array.newInstance(type.getComponentType(), 0);
        }
        return null;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
