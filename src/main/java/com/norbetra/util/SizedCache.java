/*
 * An LruCache whose clear() evicts every entry through evictAll.
 */
package com.norbetra.util;

import android.util.LruCache;

public class SizedCache<K, V> extends LruCache<K, V> {

	public SizedCache(int maxSize) {
		super(maxSize);
	}

	public void clear() {
		evictAll();
	}
}
