// Stand-in for the ad network SDK: the common type of every ad.
package com.facebook.ads;

/** Any ad; passed back to the listeners. */
public interface Ad {
}
