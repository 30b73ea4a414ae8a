/*
 * Static relay for cache statistics. Each call is forwarded to the single Reporter if one is
 * present, and does nothing while reporter is null.
 */
package com.amazon.d.cache;

public class CacheReporter {
    private static Reporter reporter;
    public interface Reporter {
        void reportCount(int num);
        void reportLoad(String name, int size);
        void reportRange(String name, int offset, int size);
    }

    public static void reportCount(int size) {
        if(reporter != null) {
            reporter.reportCount(size);
        }
    }

    public static void reportLoad(String name, int size) {
        if(reporter != null) {
            reporter.reportLoad(name, size);
        }
    }

    public static void reportRange(String name, int offset, int size) {
        if(reporter != null) {
            reporter.reportRange(name, offset, size);
        }
    }
}
