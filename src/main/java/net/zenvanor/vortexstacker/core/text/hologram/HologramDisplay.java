/*
 * Lets an implementer expose the Hologram it shows through one getter.
 */
package net.zenvanor.vortexstacker.core.text.hologram;

public interface HologramDisplay {

    Hologram getHologram();

}
