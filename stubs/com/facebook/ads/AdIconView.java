// Stand-in for the ad network SDK: the icon of a native ad, a plain ImageView.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Plain ImageView usable as a layout tag. */
public class AdIconView extends ImageView {
    public AdIconView(Context context) { super(context); }
    public AdIconView(Context context, AttributeSet attrs) { super(context, attrs); }
}
