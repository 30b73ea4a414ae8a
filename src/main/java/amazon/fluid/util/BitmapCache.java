/*
 * Keeps bitmap drawables in an LruCache keyed by url and sized in kilobytes. It stores a weak
 * reference to the bitmap of each entry the cache drops or replaces, pruning cleared references
 * first.
 */
package amazon.fluid.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Represents a cache that maps url strings to bitmap drawables, sized in kilobytes. Bitmaps of
 * removed entries are tracked through weak references.
 */
public class BitmapCache {

    private Set<WeakReference<Bitmap>> recycledBitmaps = Collections.synchronizedSet(new HashSet<WeakReference<Bitmap>>());
    private LruCache<String, BitmapDrawable> cache;

    public BitmapCache() {
        // The default budget is one sixteenth of the maximum heap in KB. Example: a 256 MB heap
        // gives 262144 KB / 16 = 16384 KB.
        this((int) (Runtime.getRuntime().maxMemory() / 1024 / 16));
    }

    public BitmapCache(int maxKb) {
        cache = new LruCache<String, BitmapDrawable>(maxKb) {

            protected int sizeInKb(String url, BitmapDrawable drawable) {
                // Integer division counts a bitmap under 1024 bytes as 0 KB.
                return drawable.getBitmap().getByteCount() / 1024;
            }

            protected void trackEvictedBitmap(boolean evicted, String url, BitmapDrawable oldValue,
                                              BitmapDrawable newValue) {
                synchronized (recycledBitmaps) {
                    Iterator<WeakReference<Bitmap>> it = recycledBitmaps.iterator();
                    while (it.hasNext()) {
                        if (it.next().get() == null) it.remove();
                    }
                    recycledBitmaps.add(new WeakReference<Bitmap>(oldValue.getBitmap()));
                }
            }

            // LruCache calls this on eviction, explicit removal and replacement alike, and each
            // call records the old bitmap.
            @Override
            protected void entryRemoved(boolean evicted, String url, BitmapDrawable oldValue, BitmapDrawable newValue) {
                trackEvictedBitmap(evicted, url, oldValue, newValue);
            }

            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return sizeInKb(key, value);
            }
        };
    }

    public BitmapDrawable getDrawable(String url) {
        return cache.get(url);
    }

    public void putDrawable(String url, BitmapDrawable drawable) {
        // An existing entry is kept, not replaced; the get lookup also marks that url as recently
        // used.
        if (cache.get(url) == null) cache.put(url, drawable);
    }
}
