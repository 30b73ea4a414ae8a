package amazon.fluid.animation;

/**
 * An object that can provide a delay, in milliseconds, depending on its index.
 */
interface IndexedDelay {
    /**
     * Returns the delay in milliseconds for the given index.
     */
    public int delayAt(int index);
}
