package com.amazon.cloverleaf.image;

import android.graphics.drawable.Drawable;

import com.amazon.d.cache.optional.Optional;

/**
 * A prefixed image storage wrapper provides an isolated wrapper
 * around an image store to prevent keys from colliding between
 * different scenes loaded.
 */
public class PrefixedImageStore implements ImageStore {
	/**
	 * Keys become "<prefix>:<key>"; for example, prefix "intro" and key "bg" give "intro:bg".
	 * Scenes stay isolated only if their prefixes differ.
	 */
	private String prefix;
	private ImageStore delegate;
	
	public PrefixedImageStore(String prefix, ImageStore delegate) {
		this.prefix = prefix;
		this.delegate = delegate;
	}

	@Override
	public Optional<Drawable> load(String key) {
		return delegate.load(prefix + ":" + key);
	}

	@Override
	public void store(String key, Drawable drawable) {
		delegate.store(prefix + ":" + key, drawable);
	}

}
