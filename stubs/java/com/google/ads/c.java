// Stand-in for the legacy Google AdMob SDK's com.google.ads.AdListener, under the obfuscated names this app's code uses:
// a(ad) onReceiveAd, a(ad, error) onFailedToReceiveAd, b(ad) onPresentScreen, c(ad) onDismissScreen, d(ad) onLeaveApplication.
package com.google.ads;

public interface c {
	void a(a_2 ad);

	void a(a_2 ad, e error);

	void b(a_2 ad);

	void c(a_2 ad);

	void d(a_2 ad);
}
