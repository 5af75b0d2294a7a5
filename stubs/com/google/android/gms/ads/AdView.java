// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves: only
// what the app calls. Ads load and show at once, with no network, through callbacks posted to the main thread;
// a test may set MobileAds.noFill to make every load fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (MobileAds.noFill) {
                listener.onAdFailedToLoad(LoadAdError.noFill());
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
