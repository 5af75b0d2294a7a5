// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves: only
// what the app calls. Ads load and show at once, with no network, through callbacks posted to the main thread;
// a test may set MobileAds.noFill to make every load fail.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
