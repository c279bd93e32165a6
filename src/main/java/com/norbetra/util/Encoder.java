/*
 * Base64-encodes bytes into one string with no line breaks.
 */
package com.norbetra.util;

import android.util.Base64;

public class Encoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
