// Stand-in for the ad network SDK: test-device setting (ignored).
package com.facebook.ads;

/** Ad network settings. */
public class AdSettings {
    public static void addTestDevice(String deviceId) {}
}
