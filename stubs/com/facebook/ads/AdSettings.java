// Stand-in for the ad SDK's AdSettings: takes the test device and shows no ads.
package com.facebook.ads;

public class AdSettings {
    /**
     * Ignores the hash; the real SDK registers it as a test device.
     */
    public static void addTestDevice(String hash) {
    }
}
