// Stand-in for the legacy Google AdMob SDK's com.google.ads.InterstitialAd. Ads never show here.
package com.google.ads;

public class InterstitialAd implements Ad {
	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
