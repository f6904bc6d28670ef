// Stand-in for the ad network SDK: a native banner that loads at once with neutral texts.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Native banner; loadAd() reports success at once, a click on a registered view reports a click. */
public class NativeBannerAd implements Ad {
    private NativeAdListener listener;
    private List<View> clickableViews;

    public NativeBannerAd(Context context, String placementId) {}
    public void setAdListener(NativeAdListener listener) { this.listener = listener; }
    public void loadAd() { listener.onAdLoaded(this); }

    public void destroy() {
        unregisterView();
        listener = null;
    }

    public void unregisterView() {
        if (clickableViews != null) {
            for (View v : clickableViews) v.setOnClickListener(null);
            clickableViews = null;
        }
    }

    public String getAdCallToAction() { return "Learn more"; }
    public boolean hasCallToAction() { return true; }
    public String getAdvertiserName() { return "Ad"; }
    public String getAdSocialContext() { return ""; }
    public String getSponsoredTranslation() { return "Sponsored"; }

    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
        this.clickableViews = clickableViews;
        for (View v : clickableViews) v.setOnClickListener(x -> listener.onAdClicked(this));
    }
}
