/*
 * Byte-array cache keyed by Long, whose size limit counts the total bytes of the stored arrays.
 */
package com.galleren;

import com.norbetra.util.SizedCache;

public class ByteArrayCache extends SizedCache<Long, byte[]> {

	public ByteArrayCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(Long key, byte[] value) {
		return value.length;
	}
}
