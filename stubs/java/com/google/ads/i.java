// Stand-in for the legacy Google AdMob SDK's com.google.ads.InterstitialAd, under the obfuscated names this app's code uses:
// a() isReady, b() show. Ads never show here.
package com.google.ads;

public class i implements a_2 {
	public boolean a() {
		return false;
	}

	public void b() {
	}
}
