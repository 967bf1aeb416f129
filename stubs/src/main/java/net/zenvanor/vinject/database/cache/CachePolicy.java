// Stand-in for the net.zenvanor.vinject library: repository cache policies (only STATIC is named; caching has no effect here).
package net.zenvanor.vinject.database.cache;

public enum CachePolicy {
    STATIC
}
