// Stand-in for the ad network SDK: start-up call (does nothing).
package com.facebook.ads;

import android.content.Context;

/** Ad network entry point. */
public class AudienceNetworkAds {
    public static void initialize(Context context) {}
}
