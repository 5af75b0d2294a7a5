// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves: only
// what the app calls. Ads load and show at once, with no network, through callbacks posted to the main thread;
// a test may set MobileAds.noFill to make every load fail.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        handler.post(() -> {
            if (MobileAds.noFill) {
                callback.onRewardedAdFailedToLoad(LoadAdError.noFill());
            } else {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    /** Plays the video to its end: opened, the reward, closed. */
    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        handler.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
                @Override
                public String getType() {
                    return "hints";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            callback.onRewardedAdClosed();
        });
    }
}
