// Stand-in for the ad network SDK: the ad-choices view, a plain LinearLayout.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Plain LinearLayout usable as a layout tag. */
public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context) { super(context); }
    public AdOptionsView(Context context, AttributeSet attrs) { super(context, attrs); }
    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout layout) { super(context); }
}
