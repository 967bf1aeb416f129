/*
 * Lets an implementer hand out a single MiniMessagePlaceholder through one getter.
 */
package net.zenvanor.vortexstacker.core.text.hologram;

import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;

public interface HologramPlaceholderProvider {

    MiniMessagePlaceholder getPlaceholder();

}
