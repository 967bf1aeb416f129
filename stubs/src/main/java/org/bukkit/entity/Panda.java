// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.entity;

public interface Panda extends Animals, Sittable {
    Gene getMainGene();

    enum Gene {
        NORMAL(false), LAZY(false), WORRIED(false), PLAYFUL(false), BROWN(true), WEAK(true), AGGRESSIVE(false);

        private final boolean recessive;

        Gene(boolean recessive) {
            this.recessive = recessive;
        }
    }
}
