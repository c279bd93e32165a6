// Stand-in for the legacy Google AdMob SDK's com.google.ads.Ad.
package com.google.ads;

public interface Ad {
}
