// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves: only
// what the app calls. Ads load and show at once, with no network, through callbacks posted to the main thread;
// a test may set MobileAds.noFill to make every load fail.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** When true, every ad load fails with "no fill". */
    public static boolean noFill;

    public static boolean initialized, muted;
    public static float volume = 1f;

    /**
     * Only sets a flag; the real call starts the SDK.
     */
    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setAppMuted(boolean appMuted) {
        muted = appMuted;
    }

    public static void setAppVolume(float appVolume) {
        if (appVolume < 0f || appVolume > 1f) {
            throw new IllegalArgumentException("The app volume must be a value between 0 and 1 inclusive.");
        }
        volume = appVolume;
    }
}
