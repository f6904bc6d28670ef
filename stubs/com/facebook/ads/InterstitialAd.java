// Stand-in for the ad network SDK: a full-screen ad that loads at once and shows no screen.
package com.facebook.ads;

import android.content.Context;

/** Interstitial; loadAd() marks it loaded, show() only reports the display. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {}
    public Config buildLoadAdConfig() { return new Config(); }

    public void loadAd(Config config) {
        listener = config.listener;
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() { return loaded; }
    public boolean isAdInvalidated() { return false; }
    public void show() { listener.onInterstitialDisplayed(this); }
    public void destroy() { loaded = false; }

    /** Load settings; also its own builder. */
    public static class Config {
        InterstitialAdListener listener;

        public Config withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public Config withCacheFlags(CacheFlag flag) { return this; }

        public Config build() { return this; }
    }
}
