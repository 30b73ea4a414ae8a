/*
 * Base for cache observers: every callback is an empty hook, so a subclass overrides only the
 * events it needs. isEnabled returns true unless it is overridden.
 */
package com.amazon.d.cache;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public abstract class CacheListener {
    public void onEntryAdded(final String path, final int x, final int y,
                             final int bytesSinceLastLoad){}
    public void onKeyRemoved(final String path){}
    public void onFontAdded(final String key, final Typeface typeface, float scale){}
    public void onDrawableAdded(final String path, final Drawable drawable){}
    public void onDrawableRemoved(final String path){}
    public void onRangeLoaded(final String path, int byteOffset, int byteCount){}
    public boolean isEnabled() {
        return true;
    }
}
