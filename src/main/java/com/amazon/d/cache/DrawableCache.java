/*
 * Collects cache statistics by listening to cache callbacks. Every entry event is appended to a
 * list, fonts are tracked as name-plus-scale keys, and drawables are kept once per path. The two
 * totals read back from these collections.
 */
package com.amazon.d.cache;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class DrawableCache extends CacheListener {
    /**
     * Immutable record of one entry event. The constructor stores the second and third callback
     * arguments as width and height.
     */
    private static class CacheEntry {
        public final String key;
        public final int width;
        public final int height;
        public final int byteCount;

        public CacheEntry(final String key, final int width, final int height,
                          final int byteCount) {
            this.key = key;
            this.width = width;
            this.height = height;
            this.byteCount = byteCount;
        }
    }

    /**
     * Keeps the first drawable seen for each path, so later drawables for the same path are
     * ignored.
     */
    private HashMap<String, Drawable> drawables = new HashMap<>();
    private HashSet<String> fontKeys = new HashSet<>();
    /**
     * Holds one record per onEntryAdded call, in arrival order, and keeps duplicates.
     */
    private ArrayList<CacheEntry> entries = new ArrayList<>();

    @Override
    public void onEntryAdded(final String name, final int offsetBytes, final int sizeBytes,
                             final int bytesSinceLastLoad) {
        entries.add(new CacheEntry(name, offsetBytes, sizeBytes, bytesSinceLastLoad));
    }

    @Override
    public void onFontAdded(final String name, final Typeface typeface, final float scale) {
        // The key joins the name and the scale text, for example "serif" with 1.5f gives
        // "serif1.5", so the same font at two scales is counted twice.
        final String key = name + Float.toString(scale);
        if (!fontKeys.contains(key)) {
            fontKeys.add(key);
        }
    }

    @Override
    public void onDrawableAdded(final String path, final Drawable drawable) {
        if (!drawables.containsKey(path)) {
            drawables.put(path, drawable);
        }
    }

    /**
     * Sums the bytesSinceLastLoad value recorded by each entry event and returns 0 when there are
     * none.
     */
    public int totalEntryBytes() {
        int sum = 0;
        for (final CacheEntry entry : entries) {
            sum += entry.byteCount;
        }
        return sum;
    }

    /**
     * Counts only BitmapDrawable values, using each bitmap's allocation size; other drawable types
     * add nothing.
     */
    public int totalBitmapBytes() {
        int sum = 0;
        for (final Drawable drawable : drawables.values()) {
            if (drawable instanceof BitmapDrawable) {
                sum += ((BitmapDrawable) drawable).getBitmap().getAllocationByteCount();

            }
        }
        return sum;
    }
}
