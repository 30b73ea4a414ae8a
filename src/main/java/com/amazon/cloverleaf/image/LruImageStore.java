package com.amazon.cloverleaf.image;

import android.graphics.drawable.Drawable;

import com.amazon.core.Services;
import com.amazon.d.cache.optional.Optional;

import java.util.ArrayList;

/**
 * An {@link ImageStore} implementation that implements a linearly-scanned LRU cache.
 */
public class LruImageStore implements ImageStore {
	private static class LruEntry {
		private String key;
		private Drawable drawable;
		
		public LruEntry(String key, Drawable drawable) {
			this.key = key;
			this.drawable = drawable;
		}
		
		String getKey() {
			return key;
		}
		
		Drawable getDrawable() {
			return drawable;
		}
	}
	
	/**
	 * Ordered from least to most recently stored; eviction removes from index 0.
	 */
	private ArrayList<LruEntry> entries = new ArrayList<LruEntry>();
	private long maxBytes = 0;
	
	//this is a rough estimate based on the pixel count only.
	private static long estimateBytes(Drawable drawable) {
		return drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight();
	}
	
	/**
	 * Sums sizes from newest to oldest. At the first index where the sum exceeds maxBytes, that
	 * entry and all older ones go. For example, with a budget of 10000 and sizes 4000, 5000, 3000
	 * (oldest first), only the 4000 entry is evicted.
	 */
	private void evictOverBudget() {
		long usedBytes = 0;
		for (int i = entries.size() - 1; i >= 0; --i) {
			usedBytes += estimateBytes(entries.get(i).getDrawable());
			if (usedBytes > maxBytes) {
				evictUpTo(i);
				return;
			}
		}
	}
	
	/**
	 * Drawables are released before their entries are removed from the list.
	 */
	private void evictUpTo(int i) {
		for (int j = 0; j <= i; ++j) {
			LruEntry entry = entries.get(j);
			releaseDrawable(entry.getDrawable());
		}
		//this entry should be removed
		entries.subList(0, i + 1).clear();
	}
	
	private int indexOf(String key) {
		for (int i = 0; i < entries.size(); ++i) {
			LruEntry entry = entries.get(i);
			if (entry.getKey().equals(key)) {
				return i;
			}
		}
		return -1;
	}
	
	private void releaseDrawable(Drawable drawable) {
		Services.instance.getBackend().release(drawable);
	}

	public LruImageStore() {}
	
	@Override
	public Optional<Drawable> load(String key) {
		// A hit removes the entry, so the caller owns the drawable until it stores it back.
		int idx = indexOf(key);
		if (idx == -1) {
			return Optional.absent();
		}
		
		//take the entry out of the store while it is in use
		LruEntry entry = entries.remove(idx);
		return Optional.of(entry.getDrawable());
	}

	@Override
	public void store(String key, Drawable drawable) {
		// An existing key only moves to the most-recent end; its stored drawable is kept and no
		// eviction runs.
		int idx = indexOf(key);
		if (idx != -1) {
			//move the entry from its current position to
			//the most recently used end
			LruEntry entry = entries.remove(idx);
			entries.add(entry);
		}
		else {
			entries.add(new LruEntry(key, drawable));
			evictOverBudget();
		}
	}

}
