// Stand-in for the legacy Google AdMob SDK's com.google.ads.AdRequest, holding only its ErrorCode.
package com.google.ads;

public class AdRequest {
	/**
	 * This enum has no constants, unlike the SDK's, so onFailedToReceiveAd can only get null.
	 */
	public enum ErrorCode {
	}
}
