/*
 * Shared NamespacedKey constants, grouped by spawners, entities and breeding.
 */
package net.zenvanor.vortexstacker.api.common;

import net.zenvanor.vortexstacker.core.VortexPlugin;

import org.bukkit.NamespacedKey;

public class Keys {

    /**
     * Keys for spawner data.
     */
    public static final NamespacedKey SPAWNER_AMOUNT = key("spawner_amount");
    public static final NamespacedKey SPAWNER_TYPE = key("spawner_type");
    public static final NamespacedKey SPAWNER_MOB = key("spawner_spawned_mob");

    //Entities
    public static final NamespacedKey STACK_AMOUNT = key("stack_amount");
    public static final NamespacedKey INITIAL_STACK = key("initial_stack_amount");
    public static final NamespacedKey CUSTOM_LOOT_TABLE = key("loot_table");
    public static final NamespacedKey CUSTOM_NAMED = key("custom_named");
    public static final NamespacedKey LAST_PLAYER_DAMAGER = key("last_player_damager");
    public static final NamespacedKey LAST_DAMAGE_CAUSE_ENTITY = key("last_damage_cause_entity");
    public static final NamespacedKey SPAWN_REASON = key("spawn_reason");
    public static final NamespacedKey STACK_SESSION = key("stack_session");

    /**
     * Keys that record breeding state on stacked entities.
     */
    public static final NamespacedKey BREED_NO_MERGE_UNTIL = key("breed_no_merge_until");
    public static final NamespacedKey BREED_SPLIT_PRODUCT = key("breed_split_product");
    public static final NamespacedKey STACK_BABY_MARKER = key("stack_baby_marker");
    public static final NamespacedKey LAST_STACKED_BABY_AGE = key("last_stacked_baby_age");

    /**
     * Every key is made in this plugin's namespace through VortexPlugin.getInstance(). These
     * constants are static initialisers, so that call must already return the plugin when Keys is
     * first loaded; otherwise none of the keys can be built.
     */
    private static NamespacedKey key(String key) {
        return new NamespacedKey(VortexPlugin.getInstance(), key);
    }
}
