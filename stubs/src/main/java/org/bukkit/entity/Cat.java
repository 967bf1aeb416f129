// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.entity;

import java.util.Locale;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public interface Cat extends Tameable {
    Type getCatType();

    enum Type implements Keyed {
        TABBY;

        @Override
        public NamespacedKey getKey() {
            return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
        }
    }
}
