package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import b.q.n;

import com.google.ads.mediation.admob.AdMobAdapter;

import app.EventLoggerHolder;
import app.quiz.support.Logger;
import app.quiz.support.SoundState;
import app.data.Hints;
import app.util.ViewUtils;
import d.d.b.a.a.h;
import d.d.b.a.a.l;
import d.d.b.a.a.m;
import d.d.b.a.e.a.d0;
import d.d.b.a.e.a.ga;
import d.d.b.a.e.a.hj2;
import d.d.b.a.e.a.li2;
import d.d.b.a.e.a.ma;
import d.d.b.a.e.a.qh;
import d.d.b.a.e.a.sh;
import d.d.b.a.e.a.th;
import d.d.b.a.e.a.ul2;
import d.d.b.a.e.a.vl2;
import d.d.b.a.e.a.wl2;
import d.d.b.a.e.a.yj2;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class AdManager {

    public static final InterstitialCache interstitialCache = new InterstitialCache();
    public d.d.b.a.a.c_2 interstitialListener;
    public static final RewardedCache rewardedCache = new RewardedCache();
    public d.d.b.a.a.b0.c_2 rewardedListener;
    public d.d.b.a.a.b0.d_2 rewardedLoadListener;
    public static boolean nonPersonalized = false;
    public static boolean initialized;
    public Activity activity;
    public int bannerMaxHeight;
    public h bannerAd;
    public l interstitialAd;
    public RewardedAdLoader rewardedAd;

    public AdManager(Activity activity) {
        this.activity = activity;

        if (!initialized) {
            Context context = activity.getApplicationContext();
            vl2 mobileAds = vl2.c();
            synchronized (mobileAds.b) {
                // Prevent initialization more than once.
                if (!mobileAds.d_4 && !mobileAds.e) {
                    mobileAds.d_4 = true;
                    if (context == null) {
                        throw new IllegalArgumentException("Context cannot be null.");
                    }
                    try {
                        if (ga.b == null) {
                            ga.b = new ga();
                        }
                        ga.b.a(context, null);
                        mobileAds.b(context);
                        mobileAds.c.F3(new ma());
                        mobileAds.c.P();
                        mobileAds.c.F6(null, new d.d.b.a.c.b_2<>(new ul2(mobileAds, context)));
                        d0.a(context);
                        if (!hj2.j.f.a(d0.M2).booleanValue() && !mobileAds.a().endsWith("0")) {
                            Logger.logMessage("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                            mobileAds.h = new wl2(mobileAds);
                        }
                    } 
                    catch (RemoteException e) {
                        Logger.logError("MobileAdsSettingManager initialization failed", e);
                    }
                }
            }

            boolean enabled = SoundState.enabled;
            activity.getApplicationContext();
            initialized = true;
        }
    }

    public static void log(AdManager manager, String message) {
        Log.i("[quizgame] Ads", message);
        boolean enabled = SoundState.enabled;
    }

    public static d.d.b.a.a.e_2 buildAdRequest() {
        d.d.b.a.a.e_2.a_2 builder = new d.d.b.a.a.e_2.a_2();
        if (nonPersonalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.a(AdMobAdapter.class, extras);
            return new d.d.b.a.a.e_2(builder);
        }
        return new d.d.b.a.a.e_2(builder);
    }

    public void setAppVolume(float volume) {
        boolean muted = volume <= 0f;
        vl2 muteSettings = vl2.c();
        synchronized (muteSettings.b) {
            Logger.checkState(muteSettings.c != null, "MobileAds.initialize() must be called prior to setting app muted state.");
            try {
                muteSettings.c.u3(muted);
            }
            catch (RemoteException e) {
                Logger.logException("Unable to set app mute state.", e);
            }
        }
        vl2 volumeSettings = vl2.c();
        Logger.checkArgument(0f <= volume && volume <= 1f, "The app volume must be a value between 0 and 1 inclusive.");
        synchronized (volumeSettings.b) {
            Logger.checkState(volumeSettings.c != null, "MobileAds.initialize() must be called prior to setting the app volume.");
            try {
                volumeSettings.c.O3(volume);
            }
            catch (RemoteException e) {
                Logger.logException("Unable to set app volume.", e);
            }
        }
    }
    
    public void loadInterstitial() {
        if (activity == null) {
            return;
        }
        if (interstitialAd == null) {
            l ad = null;
            InterstitialCache cache = interstitialCache;
            int maxIndex = 0;
            int minDiffIndex = 0;
            Objects.requireNonNull(n.g());
            Point screenSize = ViewUtils.getScreenSize(activity);
            int minDiffX = Integer.MAX_VALUE;
            // Reuse the ad cached for this screen size, otherwise replace the slot with the closest width.
            do {
                if (maxIndex >= 2) {
                    cache.points[minDiffIndex] = screenSize;
                    l newAd = new l(activity.getApplicationContext());
                    newAd.d("ca-app-pub-0000000000000000/0000000001");
                    cache.interstitialAds[minDiffIndex] = newAd;
                    ad = newAd;
                    boolean enabled = SoundState.enabled;
                    break;
                }
                if (screenSize.equals(cache.points[maxIndex])) {
                    ad = cache.interstitialAds[maxIndex];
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

            interstitialAd = ad;
            InterstitialCallbackProxy listenerProxy = new InterstitialCallbackProxy(this);
            boolean enabled = SoundState.enabled;
            interstitialAd.c(listenerProxy);
            return;
        }
    }
    
    public boolean tryShowInterstitial() {
        loadInterstitial();
        
        if(interstitialAd != null && interstitialAd.a()) {
            interstitialAd.f();
            return true;
        } 
        else {
            log(this, "Interstitial Ad did not load");
        }
        return false;
    }
    
    public void showInterstitial()
    {
        loadInterstitial();
        if(interstitialAd == null) {
            return;
        }
        boolean loading = false;
        try {
            yj2 remoteAd = interstitialAd.a.e;
            if (remoteAd != null) {
                loading = remoteAd.w();
            }
        }
        catch (RemoteException e) {
            Logger.logRemoteError("#007 Could not call remote method.", e);
        }
        if (loading || interstitialAd.a()) {
            log(this, "Interstitial Ad is loading or loaded");
            return;
        }
        d.d.b.a.a.e_2 request = buildAdRequest();
        interstitialAd.a.b(request.a);
        boolean enabled = SoundState.enabled;
    }

    public final void destroyBanner() {
        if (bannerAd != null) {
            bannerAd.setAdListener(null);
            try {
                yj2 remoteAd = bannerAd.b.h;
                if (remoteAd != null) {
                    remoteAd.destroy();
                }
            }
            catch (RemoteException e) {
                Logger.logRemoteError("#007 Could not call remote method.", e);
            }
            bannerAd = null;
        }
    }
    
    public void loadBanner() {
        if (bannerAd == null) {
            return;
        }
        d.d.b.a.a.e_2 request = buildAdRequest();
        bannerAd.a(request);
        boolean enabled = SoundState.enabled;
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
    
    public boolean isRewardedReady() {
        prepareRewarded(false);
        return rewardedAd != null && rewardedAd.ad != null && rewardedAd.ad.a();
    }
    
    public void tryShowRewarded() {
        prepareRewarded(false);
        
        if(rewardedAd != null && rewardedAd.ad != null && rewardedAd.ad.a()) {
            try {
                RewardedCallbackProxy listenerProxy = new RewardedCallbackProxy(this);
                rewardedAd.show(activity, listenerProxy);
                boolean enabled = SoundState.enabled;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
        }
        else {
            log(this, "Rewarded Ad did not load");
        }
    }
    
    public void showRewarded() {
        prepareRewarded(true);
        if(rewardedAd == null) {
            return;
        }
        if (rewardedAd.shown || rewardedAd.ad == null || rewardedAd.ad.a() || rewardedAd.loading) {
            log(this, "Rewarded Ad is loading or loaded");
            return;
        }
        rewardedAd.loading = true;
        d.d.b.a.a.e_2 request = buildAdRequest();
        qh rewardedApi = rewardedAd.ad.a;
        try {
            rewardedApi.a.J0(li2.a(rewardedApi.b, request.a), new th(rewardedAd));
        }
        catch (RemoteException e) {
            Logger.logRemoteError("#007 Could not call remote method.", e);
        }
        boolean enabled = SoundState.enabled;
    }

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
            Objects.requireNonNull(n.g());
            cache.clearExpired();
            Point screenSize = ViewUtils.getScreenSize(activity);
            int minDiffX = Integer.MAX_VALUE;
            // Reuse the ad cached for this screen size, otherwise replace the slot with the closest width.
            do {
                if (maxIndex >= 2) {                
                    if(cache.rewardedAds[minDiffIndex] != null) {
                        cache.rewardedAds[minDiffIndex].ad = null;
                    }
                    cache.points[minDiffIndex] = screenSize;
                    RewardedAdLoader newAd = new RewardedAdLoader(this, activity, "ca-app-pub-0000000000000000/0000000002");
                    cache.rewardedAds[minDiffIndex] = newAd;
                    ad = newAd;
                    boolean enabled = SoundState.enabled;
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
            for (int i = 0; i < 2; i++) {
                if (screenSize.equals(cache.points[i])) {
                    ad = cache.rewardedAds[i];
                    break;
                }
            }
        }
        
        rewardedAd = ad;
        if(rewardedAd == null || rewardedAd.ad == null) {
            return;
        }
        if(rewardedAd.shown) {
            return;
        }
        if(rewardedAd.managerRef.get() != this) {
            rewardedAd.managerRef = new WeakReference<AdManager>(this);
        }
    }

    public static class InterstitialCallbackProxy extends d.d.b.a.a.c_2 {
        public final WeakReference<AdManager> managerRef;
        
        public InterstitialCallbackProxy(AdManager manager) {
            managerRef = new WeakReference<AdManager>(manager);
        }

        @Override
        public void B() {
            AdManager manager = managerRef.get();
            if(manager != null) {
                if(manager.activity instanceof EventLoggerHolder) 
                    ((EventLoggerHolder)(manager.activity)).logEvent("show_int", null);
            }
            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.B();
            }
        }

        @Override
        public void d() {
            AdManager manager = managerRef.get();
            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.d();
            }
            // preload next
            if(manager != null)
                manager.showInterstitial();
        }

        @Override
        public void l() {
            AdManager manager = managerRef.get();
            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.l();
            }
        }

        @Override
        public void r(m error) {
            AdManager manager = managerRef.get();
            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.r(error);
            }
            log(manager, "onInterstitialAdFailedToLoad(): " + (error != null ? error.toString() : "null"));
        }

        @Override
        public void t() {
            AdManager manager = managerRef.get();
            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.t();
            }
        }

        @Override
        public void v() {
            AdManager manager = managerRef.get();
            if(manager != null) {
                if(manager.activity instanceof EventLoggerHolder) 
                    ((EventLoggerHolder)(manager.activity)).logEvent("open_int", null);
            }
            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.v();
            }
        }

        @Override
        public void x() {
            AdManager manager = managerRef.get();

            if(manager != null && manager.interstitialListener != null) {
                manager.interstitialListener.x();
            }
            log(manager, "onInterstitialAdLoaded()");
        }
    }

    public static class BannerCallbackProxy extends d.d.b.a.a.c_2 {
        public final WeakReference<AdManager> managerRef;
        public BannerCallbackProxy(AdManager manager) {
            managerRef = new WeakReference<AdManager>(manager);
        }

        @Override
        public void B() {
            AdManager manager = managerRef.get();
            if(manager != null) {
                if(manager.activity instanceof EventLoggerHolder) 
                    ((EventLoggerHolder)(manager.activity)).logEvent("open_banner", null);
            }
        }

        @Override
        public void d() {
        }

        @Override
        public void r(m error) {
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

        @Override
        public void x() {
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
    
    public static class RewardedCallbackProxy extends d.d.b.a.a.b0.c_2 {
        public final WeakReference<AdManager> managerRef;
        
        public RewardedCallbackProxy(AdManager manager) {
            managerRef = new WeakReference<AdManager>(manager);
        }

        @Override
        public void a() {
            AdManager manager = managerRef.get();
            if(manager != null && manager.rewardedListener != null) {
                manager.rewardedListener.a();
            }
            if(manager != null)
                manager.showRewarded();
        }

        @Override
        public void b(d.d.b.a.a.a_2 error) {
            AdManager manager = managerRef.get();
            if(manager != null && manager.rewardedListener != null) {
                manager.rewardedListener.b(error);
            }
            log(manager, "onRewardedAdFailedToShow");
        }

        @Override
        public void c() {
            AdManager manager = managerRef.get();
            if(manager != null && manager.rewardedListener != null) {
                manager.rewardedListener.c();
            }
            if(manager != null && manager.activity != null) {
                log(manager, "onRewardedAdOpened");
            }
        }

        @Override
        public void d(d.d.b.a.a.b0.a_2 item) {
            Hints hints = Hints.instance;
            Objects.requireNonNull(n.g());
            hints.addHints(190);
            hints.pending += 10;
            AdManager manager = managerRef.get();
            if(manager != null) {
                if(manager.activity instanceof EventLoggerHolder) 
                    ((EventLoggerHolder)(manager.activity)).logEvent("video_rewarded", null);
            }
            if(manager != null && manager.rewardedListener != null) {
                manager.rewardedListener.d(item);
            }
            log(manager, "onUserEarnedReward");
        }
    }
    
    public static class RewardedAdLoader extends d.d.b.a.a.b0.d_2 {
        public d.d.b.a.a.b0.b_2 ad;
        public boolean loading;
        public boolean shown;
        public WeakReference<AdManager> managerRef;
        
        public RewardedAdLoader(AdManager manager, Activity activity, String location) {
            ad = new d.d.b.a.a.b0.b_2(activity.getApplicationContext(), location);
            boolean enabled = SoundState.enabled;
            managerRef = new WeakReference<AdManager>(manager);
        }

        @Override
        public void a(m error) {
            loading = false;
            AdManager manager = managerRef.get();
            if(ad != null && manager != null && manager.rewardedLoadListener != null) {
                manager.rewardedLoadListener.a(error);
            }
            log(manager, "onRewardedAdFailedToLoad(): " + (error != null ? error.toString() : ""));
        }

        @Override
        public void b() {
            loading = false;
            AdManager manager = managerRef.get();
            if(ad != null && manager != null && manager.rewardedLoadListener != null) {
                manager.rewardedLoadListener.b();
            }
            log(manager, "onRewardedAdLoaded()");
        }
        
        public boolean show(Activity activity, d.d.b.a.a.b0.c_2 listener) {
            if (ad != null && ad.a()) {
                qh rewardedApi = ad.a;
                try {
                    rewardedApi.a.c5(new sh(listener));
                    rewardedApi.a.X(new d.d.b.a.c.b_2<>(activity));
                }
                catch (RemoteException e) {
                    Logger.logRemoteError("#007 Could not call remote method.", e);
                }
                shown = true;
                return true;
            }
            return false;
        }
    }
 
    public static class RewardedCache {
        public final Point[] points;
        public final RewardedAdLoader[] rewardedAds;

        public RewardedCache() {
            points = new Point[2];
            rewardedAds = new RewardedAdLoader[2];
        }
        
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
    
    public static class InterstitialCache {
        public final Point[] points;
        public final l[] interstitialAds;

        public InterstitialCache() {
            points = new Point[2];
            interstitialAds = new l[2];
        }
    }

}
