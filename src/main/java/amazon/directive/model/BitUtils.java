/*
 * Two static bit tests: isOdd masks the low bit, isBelowTwo shifts it away.
 */
package amazon.directive.model;

public final class BitUtils {
    public static boolean isOdd(int value) {
        return (value & 0x1) == 1;
    }

    public static boolean isBelowTwo(int value) {
        return (value >> 1) == 0;
    }

    public BitUtils() {
    }
}
