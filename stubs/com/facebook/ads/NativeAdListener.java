// Stand-in for the ad network SDK: callbacks of a native (banner) ad.
package com.facebook.ads;

/** Native ad callbacks. */
public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);
    void onError(Ad ad, AdError adError);
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onLoggingImpression(Ad ad);
}
