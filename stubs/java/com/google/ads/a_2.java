// Stand-in for the legacy Google AdMob SDK's com.google.ads.Ad, under the obfuscated name this app's code uses (a_2).
package com.google.ads;

public interface a_2 {
}
