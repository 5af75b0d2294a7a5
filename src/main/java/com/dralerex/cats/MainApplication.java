/*
 * Sets up the application at startup: it sets the app's service module, creates the shared
 * singletons and the product catalog, and moves settings over from an older preferences file. Each
 * singleton is created only when none is set yet, so an existing instance is kept. A stored flag
 * makes the settings migration run once.
 */
package com.dralerex.cats;

import android.content.SharedPreferences;

import core.services.AppServices;

import cats.modes.CatsModule;

import app.quiz.support.QuizApplication;
import app.billing.ProductCatalog;
import app.billing.ProductInfo;
import app.consent.ConsentManager;
import app.data.ProgressStore;
import app.delivery.DynamicDelivery;

public class MainApplication extends QuizApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		// The module is assigned before init() so that it is in place when initialization runs.
		AppServices.module = new CatsModule();
		AppServices.init();

		if (ProgressStore.instance == null)
			ProgressStore.instance = new ProgressStore(this);

		// Purchasable products: ad removal and three hint packs
		final ProductInfo[] products = new ProductInfo[4];
		final ProductInfo.ProductConfig removeAds = new ProductInfo.ProductConfig(
			"com.dralerex.cats.remove_ads",
			R.string.remove_ads,
			R.drawable.icon_gift);
		removeAds.type = 1;
		removeAds.purchaseType = 1;
		// Ad removal has amount 0, and the hint packs below have 1000, 5000 and 10000.
		removeAds.amount = 0;
		products[0] = new ProductInfo(removeAds);
		final ProductInfo.ProductConfig hintsBronze = new ProductInfo.ProductConfig(
			"com.dralerex.cats.hints_bronze",
			R.string.hints,
			R.drawable.icon_hints_bronze);
		hintsBronze.type = 3;
		hintsBronze.purchaseType = 2;
		hintsBronze.amount = 1000;
		products[1] = new ProductInfo(hintsBronze);
		final ProductInfo.ProductConfig hintsSilver = new ProductInfo.ProductConfig(
			"com.dralerex.cats.hints_silver",
			R.string.hints,
			R.drawable.icon_hints_silver);
		hintsSilver.type = 3;
		hintsSilver.purchaseType = 2;
		hintsSilver.amount = 5000;
		products[2] = new ProductInfo(hintsSilver);
		final ProductInfo.ProductConfig hintsGold = new ProductInfo.ProductConfig(
			"com.dralerex.cats.hints_gold",
			R.string.hints,
			R.drawable.icon_hints_gold);
		hintsGold.type = 3;
		hintsGold.purchaseType = 2;
		hintsGold.amount = 10000;
		products[3] = new ProductInfo(hintsGold);

		// The catalog receives all four configured products in array order.
		if (ProductCatalog.instance == null)
			ProductCatalog.instance = new ProductCatalog(this, products);

		if (ConsentManager.instance == null)
			ConsentManager.instance = new ConsentManager(this);

		if (DynamicDelivery.instance == null)
			DynamicDelivery.instance = new DynamicDelivery();

		SharedPreferences settings = getSharedPreferences("app_settings", MODE_PRIVATE);
		if (settings != null) {
			// The old-imported flag is written in the same edit as the migrated values, so the
			// import does not run again after it succeeds.
			if (!settings.getBoolean("old-imported", false)) {
				SharedPreferences preferences = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
				if (preferences != null) {
					// The old sound value falls back to the current boolean sound flag, with true
					// as 1. Any nonzero value becomes volume 10, so an old value of 0 gives volume
					// 0.
					int volume = preferences.getInt("sound", settings.getBoolean("sound", true) ? 1 : 0);
					// Each migrated key takes the old file's value first, then the current
					// setting, then a fixed default such as 10 for the counter.
					settings.edit()
						.putInt("sound_volume", volume != 0 ? 10 : 0)
						.putString("language", preferences.getString("language", settings.getString("language", "")))
						.putBoolean("language-changed", preferences.getBoolean("language-changed", settings.getBoolean("language-changed", false)))
						.putInt("interstitial-counter", preferences.getInt("interstitial-counter", settings.getInt("interstitial-counter", 10)))
						.putBoolean("old-imported", true)
						.apply();
				}
			}
			// This covers runs where no volume was stored. apply() updates the in-memory values at
			// once, so a volume written above is already seen here.
			if (!settings.contains("sound_volume")) {
				final SharedPreferences.Editor editor = settings.edit();
				editor.putInt("sound_volume", settings.getBoolean("sound", true) ? 10 : 0);
				editor.apply();
			}
		}
	}

}
