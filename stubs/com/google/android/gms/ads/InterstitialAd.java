// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves: only
// what the app calls. Ads load and show at once, with no network, through callbacks posted to the main thread;
// a test may set MobileAds.noFill to make every load fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loading, loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        handler.post(() -> {
            loading = false;
            if (MobileAds.noFill) {
                listener.onAdFailedToLoad(LoadAdError.noFill());
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Opens the ad; it closes again on the next turn of the main loop. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.onAdOpened();
            listener.onAdImpression();
            handler.post(listener::onAdClosed);
        });
    }
}
