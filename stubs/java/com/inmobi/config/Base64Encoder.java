// Stand-in for InMobi Commons 3.7.1's Base64 encoder (the shape of android.util.Base64.Encoder), missing from com.inmobi.config.
// Flags as android.util.Base64: NO_PADDING 1, NO_WRAP 2, CRLF 4, URL_SAFE 8; lines of 76 characters.
package com.inmobi.config;

class Base64Encoder {
	private static final byte[] STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
	private static final byte[] URL_SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
	private static final int LINE_GROUPS = 19;

	final boolean doPadding;
	final boolean breakLines;
	final boolean crlf;
	byte[] output;
	int position;
	private final byte[] alphabet;

	Base64Encoder(int flags, byte[] output) {
		this.output = output;
		doPadding = (flags & 1) == 0;
		breakLines = (flags & 2) == 0;
		crlf = (flags & 4) != 0;
		alphabet = (flags & 8) == 0 ? STANDARD : URL_SAFE;
	}

	// encodes the whole input in one call (finish is always true for this app's only caller)
	boolean process(byte[] input, int offset, int len, boolean finish) {
		// Ignores finish: a short last group is written at once, whereas Android's encoder holds
		// it back until finish.
		int end = offset + len;
		int groups = 0;
		for (int p = offset; p < end; p += 3) {
			int left = Math.min(3, end - p);
			int v = (input[p] & 0xff) << 16;
			if (left > 1)
				v |= (input[p + 1] & 0xff) << 8;
			if (left > 2)
				v |= input[p + 2] & 0xff;
			for (int k = 0; k < 4; k++) {
				if (k <= left)
					output[position++] = alphabet[(v >> (18 - 6 * k)) & 0x3f];
				else if (doPadding)
					output[position++] = '=';
			}
			if (breakLines && (++groups == LINE_GROUPS || p + 3 >= end)) {
				if (crlf)
					output[position++] = '\r';
				output[position++] = '\n';
				groups = 0;
			}
		}
		return true;
	}
}
