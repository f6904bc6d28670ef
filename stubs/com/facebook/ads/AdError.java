// Stand-in for the ad network SDK: the error passed to onError (never raised here).
package com.facebook.ads;

/** Ad load error. */
public class AdError {
}
