/*
 * Looks up images, localized strings, solid nodes, sounds and fonts by id in a Graph resource
 * table, loading them through a ResourceLoader and caching each kind in its own map. Images go
 * through ImageCache, which counts references and passes unused drawables to the ImageStore;
 * getImageResource loads a missing image either on the calling thread or in an AsyncTask whose
 * callbacks update the shared ImageResource. releaseImage moves every cache release onto the main
 * thread. initialize must run before any getter because each lookup reads resourceTable and
 * resourceLoader; a later call clears the image cache, the solid cache and the chosen locale,
 * while fonts and sounds stay cached.
 */
package com.amazon.cloverleaf.image;

import app.model.Attribute;
import app.model.Blob;
import app.model.Graph;
import app.model.KeyValue;
import app.model.Metadata;
import app.model.Node;
import app.model.Placeholder;
import app.model.Signature;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.audio.SoundPoolHolder;
import com.amazon.core.Services;
import com.amazon.d.cache.CacheReporter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A utility class to decode image and string resources from a graph object.
 */
public class ResourceManager {
    private static final String TAG = "Cloverleaf_" + ResourceManager.class.getSimpleName();
    
    /**
     * Bound to the main looper so that releaseImage can post image releases there, keeping
     * ImageCache on the main thread.
     */
    private Handler mainHandler;
    private Map<String, Node> solidCache;
    private Map<String, Typeface> fontCache;
    private Map<String, Integer> soundCache;
    private Map<String, Object> objectCache;
    private final ImageCache imageCache;
    
    /* locale compared against the current default to decide whether the cached index is still valid */
    private Locale locale = Locale.getDefault();
    /* cached index for the active locale */
    private int localeIndex = -1;
    /**
     * Static objects passed into the resource table accessors, so they are shared by every
     * ResourceManager instance.
     */
    private static final Attribute localeTable = new Attribute();
    private static final Blob stringTable = new Blob();
    private static final Placeholder auxTable = new Placeholder();
    /**
     * Null until initialize is called.
     */
    private Graph resourceTable;
    private ResourceLoader resourceLoader;

    /**
     * Shared by the caller, ImageCache and the load task. Its state is set to Pending by the
     * constructor and by setLoadTask, to Ready by setDrawable and to Canceled by cancel.
     */
    public static class ImageResource {
        /**
         * A resource load state.
         */
       public static enum LoadState {
            //waiting on the async chain.
            Pending,
            
            //loading failed or was cancelled.
            Canceled,
            
            //populated/loaded and useable by the system.
            Ready,
        }
        
        /**
         * Set only for asynchronous loads; cancel clears it.
         */
        private AsyncTask<String, Void, Drawable> loadTask;
        
        private ImageResource.LoadState state;
        private Drawable drawable;
        
        public ImageResource() {
            state = LoadState.Pending;
        }
        
        public Drawable getDrawable() {
            return drawable;
        }
        
        /**
         * Marks the resource Ready whatever its earlier state was.
         */
        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            state = LoadState.Ready;
        }
        
        /**
         * Resets a Canceled resource to Pending when getImageResource loads it again.
         */
        void setLoadTask(AsyncTask<String, Void, Drawable> task) {
            state = LoadState.Pending;
            this.loadTask = task;
        }
        
        public boolean isReady() {
            return state == LoadState.Ready;
        }
        
        /**
         * getImageResource treats a Canceled resource like a miss and loads it again.
         */
        void cancel() {
            state = LoadState.Canceled;
            this.loadTask = null;
        }
        
        public LoadState getState() {
            return state;
        }
        
        AsyncTask<String, Void, Drawable> getLoadTask() {
            return loadTask;
        }
        
    }
    
    /**
     * A permissive, locale-aware load routine. The current algorithm for selecting the appropriate locale is as follows:
     * <ul>
     * <li>If there is an exact language and country match, return that locale</li>
     * <li>Otherwise, return the last entry that either matches the language and has no country,
     * or has neither language nor country (a generic entry)</li>
     * </ul>
     *
     * @return The locale entry best matched to the current locale definition.
     */
    private Attribute selectLocaleEntry() {

        // Stays -1 until a matching entry is found; a later match replaces an earlier one, except
        // that an exact match stops the loop.
        int indexMatch = -1;
        // The index is recomputed when none is cached, which initialize forces by resetting
        // localeIndex to -1, or when the default locale differs from the locale field.
        if(localeIndex == -1 || !locale.equals(Locale.getDefault())) {
            Locale current = Locale.getDefault();

            for(int i=0; i < resourceTable.getOutputCount(); ++i) {
                Attribute entry = resourceTable.getAttribute(localeTable, i);
                // The first two characters of the language are compared with kind and flag1, and
                // the first two of the country with flag2 and flag3; an empty or one-character
                // code never matches.
                boolean langMatch = !TextUtils.isEmpty(current.getLanguage()) && current.getLanguage().length() > 1
                        && (current.getLanguage().charAt(0) == entry.getKind() &&
                        current.getLanguage().charAt(1) == entry.getFlag1());
                boolean countryMatch = !TextUtils.isEmpty(current.getCountry()) && current.getCountry().length() > 1
                        && (current.getCountry().charAt(0) == entry.getFlag2() &&
                        current.getCountry().charAt(1) == entry.getFlag3());
                // For en_US with entries generic, en and en-US in that order, the scan stops at
                // the en-US entry, index 2.
                if(langMatch && countryMatch) {
                    indexMatch = i;
                    break;
                }

                //the language matches an entry without a country
                if(langMatch && entry.getFlag2() == 0 && entry.getFlag3() == 0) {
                    // For en_GB with the same entries, the generic entry sets 0, the en entry
                    // replaces it with 1 and the en-US entry changes nothing, so index 1 is
                    // chosen.
                    indexMatch = i;
                }
                //fallback on a generic locale
                else if(!langMatch && !countryMatch && entry.getKind() == 0 &&
                        entry.getFlag1() == 0 && entry.getFlag2() == 0 && entry.getFlag3() == 0) {
                    indexMatch = i;
                }
            }

            // No generic entry and no matching language entry leaves -1, so strings cannot be
            // resolved.
            if(indexMatch == -1) {
                throw new RuntimeException("Unable to determine locale for string!");
            }
            this.localeIndex = indexMatch;

            return resourceTable.getAttribute(localeTable, indexMatch);
        }
        return resourceTable.getAttribute(localeTable, localeIndex);
    }

    /**
     * Runs on a background thread in the asynchronous path; the backend from Services is passed as
     * the ImageDecoder.
     */
    private Drawable loadDrawable(String file)  {
        Drawable drawable = null;
        try {
            drawable = this.resourceLoader.loadImage(file, Services.instance.getBackend());
        } catch (IOException e) {
            //swallow; a null drawable is treated as a failed load.
        }
        return drawable;
    }

    /**
     * Handles only names starting with Roboto; anything else returns null. The text after the last
     * hyphen is checked case-insensitively for bold and italic and removed if either is found,
     * e.g. Roboto-BoldItalic becomes family Roboto with BOLD and ITALIC, while Roboto-Light keeps
     * its full name with the normal style.
     */
    private Typeface createTypeface(String name) {
        if(!name.startsWith("Roboto")) {
            return null;
        }

        int i = name.lastIndexOf('-');
        boolean bold = false, italic = false;
        if(i != -1) {
            String lastPart = name.substring(i+1).toLowerCase();
            bold = lastPart.contains("bold");
            italic = lastPart.contains("italic");
            if(bold || italic) {
                name = name.substring(0, i);
            }
        }
        Typeface tf = Typeface.create(name, (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0));
        return tf;
    }

    /**
     * Removes every occurrence of each prefix, not only a leading one, e.g. apk:img/a.png becomes
     * img/a.png.
     */
    private String stripPathPrefixes(String file) {
        String stripped = file.replace("apk:", "");
        stripped = stripped.replace("sdcard:", "");
        return stripped;
    }

    /**
     * Get an image resource by name from the associated scene. If the scene does not contain
     * the image resource, return null.
     * @param imageId the image resource name
     * @param async whether the image is loaded in the background
     * @return an {@link ImageResource} object
     */
    public ImageResource getImageResource(final String imageId, boolean async) {
        // Returns a cached resource with its count raised. A miss yields a new resource with count
        // one, and a Canceled resource is loaded again in place and keeps its count. An id missing
        // from the table returns null on a miss, or the still Canceled resource.
        ImageResource resource = null;
        try {
            CacheReporter.reportLoad("getImageResource", 3);
            resource = imageCache.get(imageId);
            if(resource == null || resource.getState() == ImageResource.LoadState.Canceled) {
                try {
                    CacheReporter.reportLoad("createImageResource " + imageId, 1);
                    //linear scan over the image entries
                    KeyValue kv = null;
                    // Created only when there are entries, since the loop body never runs
                    // otherwise.
                    if (resourceTable.getSubgraphCount() > 0) {
                        kv = new KeyValue();
                    }
                    // The first entry whose key equals imageId is used.
                    for (int i = 0; i < resourceTable.getSubgraphCount(); ++i) {
                        resourceTable.getKeyValue(kv, i);
                        if (kv.getKey().equals(imageId)) {
                            String file = stripPathPrefixes(kv.getValue());
                            
                            if(resource == null) {
                                resource = new ImageResource();
                            }

                            // setLoadTask makes the resource Pending before execute, so ImageCache
                            // can cancel the task if the last reference is released before the
                            // load ends.
                            if (async) {
                                final ImageResource target = resource;
                                resource.setLoadTask(new AsyncTask<String, Void, Drawable>() {
                                    @Override
                                    protected Drawable doInBackground(String... files) {
                                        return loadDrawable(files[0]);
                                    }

                                    @Override
                                    protected void onPostExecute(Drawable result) {
                                        // Runs on the main thread after a load that was not
                                        // cancelled.
                                        applyResult(result);
                                    }

                                    @Override
                                    protected void onCancelled(Drawable result) {
                                        // Called instead of onPostExecute when ImageCache cancels
                                        // the task; the resource becomes Canceled and any decoded
                                        // drawable is released through the backend.
                                        discardResult(result);
                                    }

                                    protected void applyResult(Drawable result) {
                                        if(result == null) {
                                            Log.e(TAG, "Unable to load image resource "+imageId);
                                            // Marking the resource Canceled makes the next
                                            // getImageResource call try the load again.
                                            target.cancel();
                                        } else {
                                            target.setDrawable(result);
                                            // The size is added here because the entry counted 0
                                            // while it was Pending.
                                            imageCache.accountEntry(imageId);
                                        }
                                    }

                                    protected void discardResult(Drawable result) {
                                        //the load was cancelled, so any loaded drawable is released.
                                        target.cancel();
                                        if(result != null) {
                                            Services.instance.getBackend().release(result);
                                        }
                                    }
                                });
                                // The stripped path becomes files[0] in doInBackground.
                                resource.getLoadTask().execute(file);
                            } else {
                                // Loads on the calling thread, so the resource is Ready or
                                // Canceled before put and its size is counted right away.
                                Drawable result = this.loadDrawable(file);
                                if(result == null) {
                                    Log.e(TAG, "Unable to load image resource "+imageId);
                                    resource.cancel();
                                } else {
                                    resource.setDrawable(result);
                                }
                            }
                            // Runs after either branch; for a resource that was already cached,
                            // put keeps its existing count.
                            imageCache.put(imageId, resource);
                            
                            break;
                        }
                    }
                } finally {
                    // The finally blocks call reportCount with the same level passed to
                    // reportLoad, even when an exception escapes.
                    CacheReporter.reportCount(1);
                }
              
            }
          
        }
        finally {
            CacheReporter.reportCount(3);
        }
        return resource;
    }

    /**
     * Attempt to get a localized string from the local resource strings.
     *
     * @param instanceId the instance id of the localized string
     * @return The localized string if the scene is available, otherwise null
     */
    public String getLocalizedString(int instanceId) {
        // Returns null when there are no locale entries, when instanceId is not below the chosen
        // entry's count, or when the string is empty. selectLocaleEntry throws if no entry fits
        // the current locale.
        try {
            CacheReporter.reportLoad("ResourceCache.getLocalizedResource", 3);
            if (resourceTable.getOutputCount() == 0) {
                return null;
            }
            Attribute selectedEntry = selectLocaleEntry();
            if(instanceId >= selectedEntry.getCount()) {
                return null;
            }
            
            Blob str = selectedEntry.getItem(stringTable, instanceId);
            if(str.getSize() == 0) {
                return null;
            }

            // Copies the blob's bytes and decodes them as UTF-8.
            byte[] bytes = new byte[str.getSize()];
            str.getDataAsByteBuffer().get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
        finally {
            CacheReporter.reportCount(3);
        }
    }
    
    public ResourceManager(ImageStore store) {
        // Created on whatever thread builds the manager but always posts to the main looper.
        mainHandler = new Handler(Looper.getMainLooper());
        solidCache = new HashMap<String, Node>();
        fontCache = new HashMap<String, Typeface>();
        soundCache = new HashMap<String, Integer>();
        objectCache = new HashMap<String, Object>();
        // The same store receives every image this manager's cache evicts.
        imageCache = new ImageCache(store);
    }

    /**
     * The image and solid caches and the locale index refer to the old graph, so they are reset;
     * the font and sound caches are kept.
     */
    public void initialize(Graph graph, ResourceLoader loader) {
        this.resourceTable = graph;
        this.resourceLoader = loader;
        this.localeIndex = -1;
        imageCache.clear();
        solidCache.clear();
    }

    public void releaseImage(final String instanceId) {
        Log.d(TAG, "Solids: "+this.solidCache.size());
        Log.d(TAG, "Fonts: "+this.fontCache.size());
        Log.d(TAG, "Sounds: "+this.soundCache.size());
        // Off the main thread the release is posted and runs later, not before this method
        // returns.
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    imageCache.release(instanceId);
                }
            });
        }
        else {
            imageCache.release(instanceId);
        }
    }

    /**
     * A miss with no match returns null and caches nothing, so later calls scan again. The match
     * count comes from getVersion, and the Node filled by getNode is the object that gets cached.
     */
    public Node getSolidResource(String instanceId) {
        Node node = null, n;
        try {
            CacheReporter.reportLoad("getSolidResource", 3);
            node = this.solidCache.get(instanceId);
            if(node == null) {
                try {
                    CacheReporter.reportLoad("createNewSolidResource", 1);
                    n = null;
                    if (resourceTable.getVersion() > 0) {
                        n = new Node();
                    }
                    
                    for(int i=0; i < resourceTable.getVersion(); ++i) {
                        resourceTable.getNode(n, i);
                        if(n.getName().equals(instanceId)) {
                            node = n;
                            this.solidCache.put(instanceId, n);
                            break;
                        }
                    }
                } finally {
                    CacheReporter.reportCount(1);
                }
            }
        }
        finally {
            CacheReporter.reportCount(3);
        }
        return node;
    }

    /**
     * The scan does not stop at the first match, so every matching entry is loaded and the last
     * one is cached. An IOException returns null at once, after the finally blocks run.
     */
    public Integer getAudioResource(String instanceId) {
        Integer result = null;
        try {
            CacheReporter.reportLoad("getAudioResource", 3);
            Integer i = this.soundCache.get(instanceId);
            if (i == null) {
                try {
                    CacheReporter.reportLoad("createAudioResource", 1);

                    int sound = 0;
                    Metadata m = new Metadata();
                    
                    for (int j = 0; j < resourceTable.getInputCount(); ++j) {
                        resourceTable.getMetadata(m, j);
                        if (m.getKey().equals(instanceId)) {
                            try {
                                sound = resourceLoader.loadSound(m.getValue(), SoundPoolHolder.getInstance().getPool());
                                i = new Integer(sound);
                                this.soundCache.put(instanceId, i);
                            } catch(IOException ex) {
                                Log.e("Cloverleaf", "Unable to load sound "+instanceId);
                                return null;
                            }
                        }
                    }
                }
                finally {
                    CacheReporter.reportCount(1);
                }
            }
            result = i;
        }
        finally {
            CacheReporter.reportCount(3);
        }
        return result;
    }

    /**
     * Every matching signature is tried and the last result wins; an IOException gives null for
     * that match. If nothing loads, createTypeface is tried, and only a non-null typeface is
     * cached.
     */
    public Typeface getFontResource(String instanceId) {
        Typeface tf = null;
        try {
            CacheReporter.reportLoad("getFontResource", 3);
              tf = this.fontCache.get(instanceId);
            if (tf == null) {
                try {
                    CacheReporter.reportLoad("createFontResource", 1);

                    Signature sig = new Signature();
                    
                    for(int i=0; i < resourceTable.getBufferCount(); ++i) {
                        resourceTable.getSignature(sig, i);
                        if (sig.getInput().equals(instanceId)) {
                            try {
                                tf = resourceLoader.loadFont(instanceId, sig.getOutput());
                            } catch (IOException ex)
                            {
                                tf = null;
                            }
                        }
                    }
                }
                finally {
                    CacheReporter.reportCount(1);
                }
                if(tf == null) {
                    tf = createTypeface(instanceId);
                }
                if(tf != null) {
                    fontCache.put(instanceId, tf);
                }
            }
        }
        finally {
            CacheReporter.reportCount(3);
        }
        return tf;
    }

    /**
     * Implemented per scene source; loadImage decodes through the given decoder, and loadSound
     * returns an int that getAudioResource caches per id.
     */
    public interface ResourceLoader {
        Drawable loadImage(String input, ImageDecoder decoder) throws IOException;
        int loadSound(String input, SoundPool pool) throws IOException;
        Typeface loadFont(String instanceId, String input) throws IOException;
    }
}
