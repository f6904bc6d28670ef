// Stand-in for the ad network SDK: callbacks of a full-screen ad.
package com.facebook.ads;

/** Interstitial ad callbacks. */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
    void onError(Ad ad, AdError adError);
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onLoggingImpression(Ad ad);
}
