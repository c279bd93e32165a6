/*
 * Holds the read-buffer size in bytes that Logger.copy uses on each call.
 */
package com.norbetra.util;

public class Config {
	public static int bufferSize = 8192;
}
