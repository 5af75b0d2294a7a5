// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves: only
// what the app calls. Ads load and show at once, with no network, through callbacks posted to the main thread;
// a test may set MobileAds.noFill to make every load fail.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /**
     * Exists only in this stub.
     */
    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }
}
