package com.dralerex.cats;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;
import com.dralerex.quiz.QuizActivity;

import app.billing.BillingManager;
import app.billing.ProductCatalog;
import app.consent.ConsentManager;
import app.data.Hints;
import app.data.ModeRegistry;
import app.data.ProgressStore;
import app.delivery.DynamicDelivery;

/**
 * Robolectric runs this instead of MainApplication (it looks for "Test" + the manifest's class): the app's
 * singletons outlive a test in Robolectric's sandbox, so each test starts them anew, as a fresh install would.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        ProgressStore.instance = null;
        ProductCatalog.instance = null;
        ConsentManager.instance = null;
        DynamicDelivery.instance = null;
        BillingManager.instance = null;
        BillingClient.owned.clear();
        BillingClient.available = true;
        MobileAds.noFill = false;
        QuizActivity.purchaseApplied = false;
        super.onCreate();
        ModeRegistry.modes.clear();
        Hints.instance.hints.setValue(30);
        Hints.instance.pendingChanges = 0;
    }
}
