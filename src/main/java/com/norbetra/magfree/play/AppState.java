/*
 * Process-wide static flags and ad settings, reset whenever the process restarts.
 */
package com.norbetra.magfree.play;

public class AppState {
	public static boolean launched = false;
	public static boolean networkAvailable = false;
	public static String adSpaceId;
	public static String adBgColor;
	public static String adTextColor;
}
