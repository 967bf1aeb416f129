/*
 * Gives any repository that extends it CrudRepository behaviour with caching switched on by
 * EnableCaching: preloaded, the STATIC policy, and the largest int as its size cap.
 */
package net.zenvanor.vortexstacker.core.vinject.database;

import net.zenvanor.vinject.annotation.database.EnableCaching;
import net.zenvanor.vinject.database.cache.CachePolicy;
import net.zenvanor.vinject.database.repository.CrudRepository;

@EnableCaching(
        preload = true,
        policy = CachePolicy.STATIC,
        maxSize = Integer.MAX_VALUE
)
public interface PreloadedCrudRepository<T, ID> extends CrudRepository<T, ID> {
    // No additional methods needed - configuration is via annotation
}
