/*
 * Wraps the Google Mobile Ads SDK for one activity, covering banner, interstitial and rewarded
 * ads. Interstitial and rewarded ads live in static two-slot caches keyed by screen size, so a
 * manager built for a later activity with the same screen size reuses an ad that an earlier one
 * already loaded. The prepare methods pick or replace a cache slot, and the public show and load
 * methods call them first. SDK callbacks pass through proxy classes that hold weak references to
 * the manager, forward to its optional listener fields, log analytics events when the activity is
 * an EventLogger, and request the next ad after one closes.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.quiz.support.EventLogger;
import app.data.Hints;
import app.util.ViewUtils;

import java.lang.ref.WeakReference;

public class AdManager {

    /**
     * Shared by every manager, so an ad survives the manager and activity that created it.
     */
    public static final InterstitialCache interstitialCache = new InterstitialCache();
    /**
     * Optional listener that InterstitialCallbackProxy forwards each event to; while null, events
     * are only logged.
     */
    public AdListener interstitialListener;
    public static final RewardedCache rewardedCache = new RewardedCache();
    /**
     * Optional listener for show events of rewarded ads, forwarded by RewardedCallbackProxy.
     */
    public RewardedAdCallback rewardedListener;
    /**
     * Optional listener for load results, forwarded by RewardedAdLoader only while its ad is still
     * set.
     */
    public RewardedAdLoadCallback rewardedLoadListener;
    /**
     * When true, every request built by buildAdRequest carries the AdMob "npa" extra, which asks
     * for non-personalized ads.
     */
    public static boolean nonPersonalized = false;
    /**
     * Set by the first constructor so MobileAds.initialize runs once; nothing here resets it.
     */
    public static boolean initialized;
    public Activity activity;
    /**
     * Pixel height forced onto the banner's layout params when a banner loads; zero or less leaves
     * the height alone.
     */
    public int bannerMaxHeight;
    public AdView bannerAd;
    /**
     * Assigned only by prepareInterstitial and never cleared here, so once set this manager keeps
     * the same ad even if the screen size later changes.
     */
    public InterstitialAd interstitialAd;
    /**
     * Current rewarded loader; prepareRewarded keeps it until its ad has been shown.
     */
    public RewardedAdLoader rewardedAd;

    public AdManager(Activity activity) {
        this.activity = activity;

        if (!initialized) {
            Context context = activity.getApplicationContext();
            MobileAds.initialize(context);
            initialized = true;
        }
    }

    /**
     * The manager argument is ignored, so proxies may pass a manager that has already been
     * collected and is null.
     */
    public static void log(AdManager manager, String message) {
        Log.i("[quizgame] Ads", message);
    }

    public static AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (nonPersonalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            return builder.build();
        }
        return builder.build();
    }

    /**
     * A volume of zero or below also sets the muted flag, e.g. 0f mutes, while 0.5f unmutes and
     * sets volume 0.5.
     */
    public void setAppVolume(float volume) {
        boolean muted = volume <= 0f;
        MobileAds.setAppMuted(muted);
        MobileAds.setAppVolume(volume);
    }
    
    /**
     * Does nothing once interstitialAd is set. Otherwise it picks a cached slot. Example: points
     * are [1080x1920, null] and the screen is 720x1280. Slot 0 gives diff 360 and slot 1, being
     * empty, gives diff 0, so slot 1 gets a new ad.
     */
    public void prepareInterstitial() {
        if (activity == null) {
            return;
        }
        if (interstitialAd == null) {
            InterstitialAd ad = null;
            InterstitialCache cache = interstitialCache;
            int maxIndex = 0;
            int minDiffIndex = 0;
            Point screenSize = ViewUtils.getScreenSize(activity);
            int minDiffX = Integer.MAX_VALUE;
            // Reuse the ad cached for this screen size, otherwise replace the slot with the closest width.
            do {
                // Both slots were checked without an exact match. The closest slot loses its old
                // ad from the cache, although managers already holding that ad keep their
                // reference.
                if (maxIndex >= 2) {
                    cache.points[minDiffIndex] = screenSize;
                    InterstitialAd newAd = new InterstitialAd(activity.getApplicationContext());
                    newAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
                    cache.interstitialAds[minDiffIndex] = newAd;
                    ad = newAd;
                    break;
                }
                // An empty slot never matches because equals(null) is false.
                if (screenSize.equals(cache.points[maxIndex])) {
                    ad = cache.interstitialAds[maxIndex];
                    break;
                }
                // An empty slot counts as width difference 0. Ties keep the earlier slot, so an
                // earlier slot with the same width but a different height is replaced before a
                // later empty one.
                int diffX = 0;
                if (cache.points[maxIndex] != null) {
                    diffX = Math.abs(screenSize.x - cache.points[maxIndex].x);
                }
                if (diffX < minDiffX) {
                    minDiffIndex = maxIndex;
                    minDiffX = diffX;
                }
                maxIndex++;
            }
            while (true);

            // Routes the shared ad's callbacks to this manager, replacing any proxy set by an
            // earlier manager for the same ad.
            interstitialAd = ad;
            InterstitialCallbackProxy listenerProxy = new InterstitialCallbackProxy(this);
            interstitialAd.setAdListener(listenerProxy);
            return;
        }
    }
    
    /**
     * Shows only an ad that has finished loading and returns whether show was called. A miss only
     * logs; it does not start a load.
     */
    public boolean tryShowInterstitial() {
        prepareInterstitial();
        
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        } 
        else {
            log(this, "Interstitial Ad did not load");
        }
        return false;
    }
    
    /**
     * Skips when a request is in flight or an ad is ready, so repeated calls issue no duplicate
     * requests.
     */
    public void loadInterstitial()
    {
        prepareInterstitial();
        if(interstitialAd == null) {
            return;
        }
        boolean loading = interstitialAd.isLoading();
        if (loading || interstitialAd.isLoaded()) {
            log(this, "Interstitial Ad is loading or loaded");
            return;
        }
        AdRequest request = buildAdRequest();
        interstitialAd.loadAd(request);
    }

    /**
     * Leaves the view in its parent; removeBanner detaches it first.
     */
    public final void destroyBanner() {
        if (bannerAd != null) {
            bannerAd.setAdListener(null);
            bannerAd.destroy();
            bannerAd = null;
        }
    }
    
    /**
     * Does nothing until bannerAd has been assigned.
     */
    public void loadBanner() {
        if (bannerAd == null) {
            return;
        }
        AdRequest request = buildAdRequest();
        bannerAd.loadAd(request);
    }
    
    public void removeBanner() {
        if(bannerAd == null) {
            return;
        }            
        ViewParent parent = bannerAd.getParent();
        if(parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(bannerAd);
        }
        destroyBanner();
    }    
    
    /**
     * Passes false, so it only looks up a loader already cached for this exact screen size. It
     * returns false until loadRewarded has created a loader and that loader has finished loading.
     */
    public boolean isRewardedReady() {
        prepareRewarded(false);
        return rewardedAd != null && rewardedAd.ad != null && rewardedAd.ad.isLoaded();
    }
    
    /**
     * Exceptions thrown by show are caught and printed. A successful show marks the loader as
     * shown, which lets the next prepareRewarded replace it.
     */
    public void tryShowRewarded() {
        prepareRewarded(false);
        
        if(rewardedAd != null && rewardedAd.ad != null && rewardedAd.ad.isLoaded()) {
            try {
                RewardedCallbackProxy listenerProxy = new RewardedCallbackProxy(this);
                rewardedAd.show(activity, listenerProxy);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
        }
        else {
            log(this, "Rewarded Ad did not load");
        }
    }
    
    /**
     * May create a new loader. It then skips when the loader was shown, was evicted (ad is null),
     * is already loaded, or has a request in flight.
     */
    public void loadRewarded() {
        prepareRewarded(true);
        if(rewardedAd == null) {
            return;
        }
        if (rewardedAd.shown || rewardedAd.ad == null || rewardedAd.ad.isLoaded() || rewardedAd.loading) {
            log(this, "Rewarded Ad is loading or loaded");
            return;
        }
        // Set before the request and cleared by either load callback of the loader, which also
        // serves as the request's callback.
        rewardedAd.loading = true;
        AdRequest request = buildAdRequest();
        rewardedAd.ad.loadAd(request, rewardedAd);
    }

    /**
     * Keeps the current loader until it is shown. With load true, it empties the slots of shown
     * loaders and then picks a slot by the same nearest-width rule as prepareInterstitial. With
     * load false, it accepts only an exact screen-size match, otherwise rewardedAd becomes null.
     */
    public void prepareRewarded(boolean load) {
        if(activity == null) {
            return;
        }
        if(rewardedAd != null && !rewardedAd.shown) {
            return;
        }
        RewardedAdLoader ad = null;
        if(load) {
            RewardedCache cache = rewardedCache;
            int maxIndex = 0;
            int minDiffIndex = 0;
            cache.clearExpired();
            Point screenSize = ViewUtils.getScreenSize(activity);
            int minDiffX = Integer.MAX_VALUE;
            // Reuse the ad cached for this screen size, otherwise replace the slot with the closest width.
            do {
                if (maxIndex >= 2) {                
                    // Nulls the evicted loader's ad, so load and readiness checks on it fail for
                    // any manager still holding it.
                    if(cache.rewardedAds[minDiffIndex] != null) {
                        cache.rewardedAds[minDiffIndex].ad = null;
                    }
                    cache.points[minDiffIndex] = screenSize;
                    RewardedAdLoader newAd = new RewardedAdLoader(this, activity, "ca-app-pub-0000000000000000/0000000002");
                    cache.rewardedAds[minDiffIndex] = newAd;
                    ad = newAd;
                    break;
                }
                if (screenSize.equals(cache.points[maxIndex])) {
                    ad = cache.rewardedAds[maxIndex];
                    break;
                }
                int diffX = 0;
                if (cache.points[maxIndex] != null) {
                    diffX = Math.abs(screenSize.x - cache.points[maxIndex].x);
                }
                if (diffX < minDiffX) {
                    minDiffIndex = maxIndex;
                    minDiffX = diffX;
                }
                maxIndex++;
            }
            while (true);
        }
        else {
            RewardedCache cache = rewardedCache;
            Point screenSize = ViewUtils.getScreenSize(activity);
            // Lookup only: no slot is created or cleared here.
            for (int i = 0; i < 2; i++) {
                if (screenSize.equals(cache.points[i])) {
                    ad = cache.rewardedAds[i];
                    break;
                }
            }
        }
        
        rewardedAd = ad;
        // A loader without an ad, or one already shown, is kept as the field value but not
        // rebound.
        if(rewardedAd == null || rewardedAd.ad == null) {
            return;
        }
        if(rewardedAd.shown) {
            return;
        }
        // Also rebinds when the old manager has been collected and get() returns null, so load
        // callbacks reach this manager's listener.
        if(rewardedAd.managerRef.get() != this) {
            rewardedAd.managerRef = new WeakReference<AdManager>(this);
        }
    }

    /**
     * Holds the manager weakly because the statically cached ad holds this proxy; a strong
     * reference would keep the manager and its activity reachable.
     */
    public static class InterstitialCallbackProxy extends AdListener {
        public final WeakReference<AdManager> managerRef;
        
        public InterstitialCallbackProxy(AdManager manager) {
            managerRef = new WeakReference<AdManager>(manager);
        }

        @Override
        public void onAdOpened() {
            // Logs "show_int" before forwarding, but only when the activity implements
            // EventLogger.
            AdManager manager = managerRef.get();
            if(manager != null) {
                if(manager.activity instanceof EventLogger) 
                    ((EventLogger)(manager.activity)).logEvent("show_int", null);
            }
            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.onAdOpened();
            }
        }

        @Override
        public void onAdClosed() {
            // Forwards first, then requests the next ad, so one may be ready for the next
            // tryShowInterstitial.
            AdManager manager = managerRef.get();
            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.onAdClosed();
            }
            // preload next
            if(manager != null)
                manager.loadInterstitial();
        }

        @Override
        public void onAdLeftApplication() {
            AdManager manager = managerRef.get();
            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.onAdLeftApplication();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            AdManager manager = managerRef.get();
            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.onAdFailedToLoad(error);
            }
            // Logs even when the manager is gone, which works because log ignores its manager
            // argument.
            log(manager, "onInterstitialAdFailedToLoad(): " + (error != null ? error.toString() : "null"));
        }

        @Override
        public void onAdImpression() {
            AdManager manager = managerRef.get();
            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.onAdImpression();
            }
        }

        @Override
        public void onAdClicked() {
            // Logs "open_int" on a click, unlike onAdOpened, which logs "show_int".
            AdManager manager = managerRef.get();
            if(manager != null) {
                if(manager.activity instanceof EventLogger) 
                    ((EventLogger)(manager.activity)).logEvent("open_int", null);
            }
            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.onAdClicked();
            }
        }

        @Override
        public void onAdLoaded() {
            AdManager manager = managerRef.get();

            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.onAdLoaded();
            }
            log(manager, "onInterstitialAdLoaded()");
        }
    }

    /**
     * Adjusts banner sizing on load results and logs "open_banner" when the ad is opened.
     */
    public static class BannerCallbackProxy extends AdListener {
        public final WeakReference<AdManager> managerRef;
        public BannerCallbackProxy(AdManager manager) {
            managerRef = new WeakReference<AdManager>(manager);
        }

        @Override
        public void onAdOpened() {
            AdManager manager = managerRef.get();
            if(manager != null) {
                if(manager.activity instanceof EventLogger) 
                    ((EventLogger)(manager.activity)).logEvent("open_banner", null);
            }
        }

        @Override
        public void onAdClosed() {
        }

        /**
         * Collapses a fixed positive height back to WRAP_CONTENT, e.g. 150 becomes WRAP_CONTENT.
         * Heights that are already WRAP_CONTENT or MATCH_PARENT are negative and stay unchanged.
         */
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            AdManager manager = managerRef.get();
            log(manager, "onBannerAdFailedToLoad(): " + (error != null ? error.toString() : ""));
            if(manager != null) {
                if (manager.bannerAd != null) {
                    ViewGroup.LayoutParams params = manager.bannerAd.getLayoutParams();
                    if (params != null && params.height > 0) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        manager.bannerAd.setLayoutParams(params);
                    }
                }
            }            
        }

        /**
         * Applies bannerMaxHeight only when it is positive and differs from the current value,
         * e.g. WRAP_CONTENT becomes 150 when bannerMaxHeight is 150.
         */
        @Override
        public void onAdLoaded() {
            AdManager manager = managerRef.get();
            log(manager, "onBannerAdLoaded()");
            if(manager != null) {
                if (manager.bannerAd != null) {
                    ViewGroup.LayoutParams params = manager.bannerAd.getLayoutParams();
                    if (params != null && manager.bannerMaxHeight > 0) {
                        if (manager.bannerMaxHeight != params.height) {
                            params.height = manager.bannerMaxHeight;
                            manager.bannerAd.setLayoutParams(params);
                        }
                    }
                }
            }            
        }
    }
    
    public static class RewardedCallbackProxy extends RewardedAdCallback {
        public final WeakReference<AdManager> managerRef;
        
        public RewardedCallbackProxy(AdManager manager) {
            managerRef = new WeakReference<AdManager>(manager);
        }

        /**
         * After forwarding, loadRewarded finds the loader marked shown. prepareRewarded(true) then
         * clears its slot and creates a fresh loader for this screen size.
         */
        @Override
        public void onRewardedAdClosed() {
            AdManager manager = managerRef.get();
            if(manager != null && manager.rewardedListener != null) {
                manager.rewardedListener.onRewardedAdClosed();
            }
            if(manager != null)
                manager.loadRewarded();
        }

        @Override
        public void onRewardedAdFailedToShow(AdError error) {
            AdManager manager = managerRef.get();
            if(manager != null && manager.rewardedListener != null) {
                manager.rewardedListener.onRewardedAdFailedToShow(error);
            }
            log(manager, "onRewardedAdFailedToShow");
        }

        @Override
        public void onRewardedAdOpened() {
            AdManager manager = managerRef.get();
            if(manager != null && manager.rewardedListener != null) {
                manager.rewardedListener.onRewardedAdOpened();
            }
            if(manager != null && manager.activity != null) {
                log(manager, "onRewardedAdOpened");
            }
        }

        /**
         * Grants 190 hints and adds 10 to pendingChanges whatever amount the RewardItem carries.
         * The grant happens even when the manager has been collected, and before any forwarding.
         */
        @Override
        public void onUserEarnedReward(RewardItem item) {
            Hints hints = Hints.instance;
            hints.addHints(190);
            hints.pendingChanges += 10;
            AdManager manager = managerRef.get();
            if(manager != null) {
                if(manager.activity instanceof EventLogger) 
                    ((EventLogger)(manager.activity)).logEvent("video_rewarded", null);
            }
            if(manager != null && manager.rewardedListener != null) {
                manager.rewardedListener.onUserEarnedReward(item);
            }
            log(manager, "onUserEarnedReward");
        }
    }
    
    /**
     * Pairs one RewardedAd with its loading and shown state and acts as its load callback.
     * prepareRewarded rebinds managerRef to whichever manager last picked it.
     */
    public static class RewardedAdLoader extends RewardedAdLoadCallback {
        public RewardedAd ad;
        public boolean loading;
        /**
         * Set by a successful show and never reset here; clearExpired and prepareRewarded treat it
         * as the sign to replace the loader.
         */
        public boolean shown;
        public WeakReference<AdManager> managerRef;
        
        public RewardedAdLoader(AdManager manager, Activity activity, String adUnitId) {
            ad = new RewardedAd(activity.getApplicationContext(), adUnitId);
            managerRef = new WeakReference<AdManager>(manager);
        }

        @Override
        public void onRewardedAdFailedToLoad(LoadAdError error) {
            // Cleared before forwarding, so a listener that retries via loadRewarded is not
            // blocked by the in-flight check.
            loading = false;
            AdManager manager = managerRef.get();
            // After eviction nulls ad, load results are no longer forwarded, though they are still
            // logged.
            if(ad != null && manager != null && manager.rewardedLoadListener != null) {
                manager.rewardedLoadListener.onRewardedAdFailedToLoad(error);
            }
            log(manager, "onRewardedAdFailedToLoad(): " + (error != null ? error.toString() : ""));
        }

        @Override
        public void onRewardedAdLoaded() {
            loading = false;
            AdManager manager = managerRef.get();
            if(ad != null && manager != null && manager.rewardedLoadListener != null) {
                manager.rewardedLoadListener.onRewardedAdLoaded();
            }
            log(manager, "onRewardedAdLoaded()");
        }
        
        /**
         * Returns false and leaves shown unset when the ad is missing or not yet loaded.
         */
        public boolean show(Activity activity, RewardedAdCallback listener) {
            if (ad != null && ad.isLoaded()) {
                ad.show(activity, listener);
                shown = true;
                return true;
            }
            return false;
        }
    }
 
    /**
     * Two parallel slots: points[i] is the screen size that rewardedAds[i] was created for.
     */
    public static class RewardedCache {
        public final Point[] points;
        public final RewardedAdLoader[] rewardedAds;

        public RewardedCache() {
            points = new Point[2];
            rewardedAds = new RewardedAdLoader[2];
        }
        
        /**
         * Empties every slot whose loader was shown, nulling its ad as well, so the slot can be
         * refilled.
         */
        public void clearExpired() {
            for(int i = 0; i < 2; i++) {
                if(rewardedAds[i] != null && rewardedAds[i].shown) {
                    rewardedAds[i].ad = null;
                    rewardedAds[i] = null;
                    points[i] = null;
                }
            }
        }
    }
    
    /**
     * Parallel slots like RewardedCache but without expiry; a slot changes only when
     * prepareInterstitial evicts it.
     */
    public static class InterstitialCache {
        public final Point[] points;
        public final InterstitialAd[] interstitialAds;

        public InterstitialCache() {
            points = new Point[2];
            interstitialAds = new InterstitialAd[2];
        }
    }

}
