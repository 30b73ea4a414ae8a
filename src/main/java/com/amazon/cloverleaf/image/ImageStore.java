package com.amazon.cloverleaf.image;

import android.graphics.drawable.Drawable;

import com.amazon.d.cache.optional.Optional;

/**
 * An image cache 
 */
public interface ImageStore {
	/**
	 * Load a drawable for a given key
	 * @param key the key of the drawable
	 * @return the drawable, or absent if the key is not stored
	 */
	Optional<Drawable> load(String key);
	
	/**
	 * Store a drawable for the corresponding key.
	 * @param key the key of the drawable
	 * @param drawable the drawable to store
	 */
	void store(String key, Drawable drawable);
}
