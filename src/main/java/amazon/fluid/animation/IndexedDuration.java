package amazon.fluid.animation;

/**
 * An object that can provide a duration, in milliseconds, depending on the index.
 */
interface IndexedDuration {
    /**
     * Returns the duration in milliseconds for the given index.
     */
    public int durationAt(int index);
}
