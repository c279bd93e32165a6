// Stand-in for InMobi Commons 3.7.1's Logger, missing from com.inmobi.config.
package com.inmobi.config;

import android.util.Log;

public class Logger {
	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static LogLevel parseLevel(int value) {
		for (LogLevel level : LogLevel.values()) {
			if (level.getValue() == value)
				return level;
		}
		return LogLevel.NONE;
	}
}
