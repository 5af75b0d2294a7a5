package com.dralerex.cats;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;
import com.dralerex.quiz.QuizActivity;

import app.ads.AdManager;
import app.ads.SessionTimer;
import app.billing.BillingManager;
import app.billing.ProductCatalog;
import app.consent.ConsentManager;
import app.data.Hints;
import app.data.ModeRegistry;
import app.data.ProgressStore;
import app.delivery.DynamicDelivery;

import java.util.Arrays;

/**
 * Robolectric runs this instead of MainApplication (it looks for "Test" + the manifest's class): the app's
 * singletons outlive a test in Robolectric's sandbox, so each test starts them anew, as a fresh install would.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        // These are cleared before super.onCreate so MainApplication builds them anew.
        ProgressStore.instance = null;
        ProductCatalog.instance = null;
        ConsentManager.instance = null;
        DynamicDelivery.instance = null;
        BillingManager.instance = null;
        BillingClient.owned.clear();
        // Billing is available and nothing is owned, and ads fill.
        BillingClient.available = true;
        MobileAds.noFill = false;
        QuizActivity.purchaseApplied = false;
        SessionTimer.instance = null;
        Arrays.fill(AdManager.interstitialCache.points, null);
        Arrays.fill(AdManager.interstitialCache.interstitialAds, null);
        Arrays.fill(AdManager.rewardedCache.points, null);
        Arrays.fill(AdManager.rewardedCache.rewardedAds, null);
        super.onCreate();
        // Modes loaded during startup are dropped, and hints start at 30 with no unsaved changes;
        // tests count on the 30.
        ModeRegistry.modes.clear();
        Hints.instance.hints.setValue(30);
        Hints.instance.pendingChanges = 0;
    }
}
