/*
 * Keeps image resources in memory by key, each with a reference count, and uses an ImageStore as
 * the backing store. get returns a cached resource and raises its count; on a miss it asks the
 * store and caches what it finds with a count of one. release lowers the count, and when it
 * reaches zero the entry is cancelled if still pending, dropped, and handed to the store if its
 * drawable is ready. totalSizeBytes tracks an estimated byte size, and a pending resource only
 * adds to it once accountEntry is called after its drawable arrives.
 */
package com.amazon.cloverleaf.image;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.amazon.d.cache.CacheReporter;
import com.amazon.d.cache.optional.Optional;
import com.amazon.cloverleaf.image.ResourceManager.ImageResource;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache used to load/store images.
 * This class is not thread safe. 
 */
class ImageCache {
    private static final String TAG = "Cloverleaf_" + ImageCache.class.getSimpleName();
    
    /**
     * Pairs one resource with its reference count. put starts a new key at one and gives a
     * replaced key the count of the entry it replaces.
     */
    private class CacheEntry {
        private String key;
        private ImageResource resource;
        private int refCount;
        
        public CacheEntry(String key, ImageResource resource, int refCount) {
            this.key = key;
            this.resource = resource;
            this.refCount = refCount;
        }
        
        /**
         * Each acquire must be balanced by one releaseRef through ImageCache.release, or the entry
         * is never evicted.
         */
        public ImageResource acquire() {
            refCount++;
            return resource;
        }
        
        /**
         * The count is decremented before it is checked, so a second release after the count
         * reached zero leaves it at -1 and throws, e.g. one get followed by two releases.
         */
        public void releaseRef() {
            refCount--;
            if (refCount == 0) {
                cancelPendingLoad();
            }
            else if (refCount < 0) {
                throw new RuntimeException("Resource " + key + " has been double-freed");
            }
        }
        
        /**
         * Only a Pending resource has a load task to cancel, because setDrawable and cancel both
         * move it out of Pending. cancel(false) does not interrupt a running load, and its result
         * then goes to the task's onCancelled path instead of onPostExecute.
         */
        public void cancelPendingLoad() {
            if (resource.getState() == ResourceManager.ImageResource.LoadState.Pending) {
                resource.getLoadTask().cancel(false);
            }
        }
        
        /**
         * Pending or Canceled resources have no usable drawable, so they are dropped without
         * reaching the store.
         */
        public void persistIfUnused() {
            if (isUnused() && resource.isReady()) {
                store.store(key, resource.getDrawable());
            }
        }
        
        public boolean isUnused() {
            return refCount == 0;
        }
        
        public int getRefCount() {
            return refCount;
        }

        /**
         * Estimates 4 bytes per pixel when the drawable reports TRANSPARENT or TRANSLUCENT opacity
         * and 3 otherwise, e.g. a 100x50 translucent image counts 20000 bytes and an opaque one
         * 15000. A resource that is not ready counts 0.
         */
        public int getSizeBytes() {
            boolean hasAlpha = false;
            int pixelCount = 0;

            if(resource.isReady()) {
                if(resource.getDrawable().getOpacity() == PixelFormat.TRANSPARENT
                        || resource.getDrawable().getOpacity() == PixelFormat.TRANSLUCENT) {
                    hasAlpha = true;
                }
                pixelCount = hasAlpha ? 4  : 3;
                int imgSize = resource.getDrawable().getIntrinsicWidth() * resource.getDrawable().getIntrinsicHeight();
                imgSize = imgSize * pixelCount;
                return imgSize;
            }

            return 0;
        }
    }
    
    private final ImageStore store;
    private final Map<String, CacheEntry> entries;
    /**
     * Sum of the entry sizes measured when each entry was accounted; evict and put subtract the
     * size the entry reports at that moment.
     */
    private int totalSizeBytes;

    /**
     * Create a new ImageCache with a specified backing store.
     * @param store the store that receives images no longer in use
     */
    public ImageCache(ImageStore store) {
        this.entries = new HashMap<String, CacheEntry>();
        this.totalSizeBytes = 0;
        this.store = store;
    }

    private void logCacheSize() {
        int sizeKB = sizeKb();
        Log.d(TAG, "Image Cache Size (KB): " + sizeKB);
        CacheReporter.reportRange("Image Cache Size (KB)", sizeKB, 3);
    }

    /**
     * Called by release only after the count has reached zero, so a ready drawable always reaches
     * the store here; the entry is removed from the map before it is persisted.
     */
    private void evict(String key) {
        CacheEntry entry = this.entries.remove(key);
        if(entry != null) {
            entry.persistIfUnused();
            totalSizeBytes -= entry.getSizeBytes();
        }
    }

    /**
     * On a miss, a drawable found in the backing store is cached with one reference, which is
     * returned to the caller. Otherwise null is returned.
     */
    public ImageResource get(String key) {
        // On a hit, the returned resource may still be Pending or Canceled; callers check its
        // state.
        CacheEntry entry = entries.get(key);
        if(entry == null) {
            Optional<Drawable> drawable = this.store.load(key);
            if(drawable.isPresent()) {
                ImageResource resource = new ImageResource();
                resource.setDrawable(drawable.get());
                this.put(key, resource);
                return resource;
            }
            return null;
        }
        return entry.acquire();
    }

    /**
     * Drops every entry without handing drawables to the store or checking reference counts.
     */
    public void clear() {
        totalSizeBytes = 0;
        entries.clear();
        logCacheSize();
    }

    /**
     * Keeping the old count lets holders of the replaced entry still release against the new one;
     * the old size is subtracted before accountEntry adds the new size.
     */
    public void put(String key, ImageResource resource) {
        CacheEntry currentEntry = this.entries.get(key);
        int incomingRefCount = 1;

        if(currentEntry != null) {
            totalSizeBytes -= currentEntry.getSizeBytes();
        incomingRefCount = currentEntry.getRefCount();
        }
        CacheEntry entry = new CacheEntry(key, resource, incomingRefCount);
        entries.put(key, entry);
        accountEntry(key);
        logCacheSize();
    }

    /**
     * Rounds up to whole kilobytes, e.g. 1 byte gives 1, 2048 gives 2 and 2049 gives 3.
     */
    int sizeKb() {
        return (int)Math.ceil(totalSizeBytes / 1024f);
    }

    /**
     * Called again by ResourceManager once an asynchronous load sets the drawable, because at put
     * time the pending entry counted 0. Keys that are no longer cached are ignored.
     */
    public void accountEntry(String key) {
        CacheEntry entry = entries.get(key);
        if (entry == null) {
            return;
        }
        totalSizeBytes += entry.getSizeBytes();
    }
    
    /**
     * While other references remain the entry stays cached; only the release that brings the count
     * to zero evicts it.
     */
    public void release(String key) {
        CacheEntry entry = entries.get(key);
        if (entry == null) {
            Log.e(TAG, "Unable to release resource " + key + "that doesn't exist");
            return;
        }
        
        entry.releaseRef();
        if (!entry.isUnused()) {
            return;
        }

        evict(key);
        logCacheSize();
    }
    
}
