// Stand-in for InMobi Commons 3.7.1's log level (Logger.LogLevel: NONE 0, DEBUG 1, VERBOSE 2), missing from com.inmobi.config.
package com.inmobi.config;

public enum LogLevel {
	NONE(0), DEBUG(1), VERBOSE(2);

	private final int value;

	LogLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
