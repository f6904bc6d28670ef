// Stand-in for the ad network SDK: what an ad caches before it is shown.
package com.facebook.ads;

/** Cache flags for InterstitialAd.Config.withCacheFlags. */
public enum CacheFlag {
    ALL
}
