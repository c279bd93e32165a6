// Stand-in for the legacy Google AdMob SDK's com.google.ads.AdRequest.ErrorCode, under the obfuscated name this app's code uses (e).
package com.google.ads;

public enum e {
}
