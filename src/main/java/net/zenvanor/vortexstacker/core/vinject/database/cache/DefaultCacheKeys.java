package net.zenvanor.vortexstacker.core.vinject.database.cache;

/**
 * Default cache keys used across the platform.
 * This ensures consistency between when caches are initially populated
 * and when they are recalled using the key.
 */
public class DefaultCacheKeys {
    /**
     * Cache keys used for UUID and String lookups (e.g., UUID -> Player, Name -> Player).
     */
    public static final String PLAYER_UUID = "player_uuid";
    /**
     * Cache entries must be written and read under this same key, or lookups miss.
     */
    public static final String PLAYER_NAME = "player_name";
}
