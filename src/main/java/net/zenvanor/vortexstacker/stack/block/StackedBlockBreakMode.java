package net.zenvanor.vortexstacker.stack.block;

/**
 * What a sneak-break does to a stacked block.
 */
public enum StackedBlockBreakMode {
    /** Drops all blocks in the stack */
    DROP_ALL,
    /** Drops one block from the stack */
    DROP_ONE
}
