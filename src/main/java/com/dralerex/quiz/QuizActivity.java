/*
 * Hosts every screen of the quiz as fragments swapped in R.id.container. attachBaseContext picks
 * the UI language before the activity's resources are built. onCreate builds the toolbar, adds the
 * menu only on a first start, sets up sounds and billing, and asks for consent. onResume starts
 * the ads once consent info has loaded and no form is pending. Each back stack change, and the
 * first one run from onPostCreate, recomputes the toolbar title and up arrow from the top
 * fragment. The static purchaseApplied flag suppresses the banner and interstitials once set, and
 * initAds creates at most one AdManager per activity.
 */
package com.dralerex.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.dralerex.cats.R;
import com.dralerex.quiz.dialogs.DebugDialog;
import com.dralerex.quiz.menu.MenuFragment;
import com.google.android.gms.ads.AdView;

import org.greenrobot.eventbus.EventBus;

import app.ads.AdHost;
import app.ads.AdManager;
import app.billing.BillingManager;
import app.billing.ProductCatalog;
import app.consent.ConsentManager;
import app.data.Hints;
import app.holder.EmptyHolder;
import app.quiz.support.EventLogger;
import app.quiz.support.LoadingView;
import app.quiz.support.LocaleChangeAdapter;
import app.quiz.support.LocaleManager;
import app.quiz.support.Logger;
import app.quiz.support.QuizStateObserver;
import app.quiz.support.SoundManager;
import app.quiz.ui.AboutFragment;
import app.quiz.ui.QuestionState;
import app.quiz.ui.SettingsFragment;
import core.services.AppServices;

/**
 * The quiz app's one activity: hosts the menu and the screens in R.id.container under a toolbar, and wires
 * the sounds, the language, billing, consent and ads.
 */
public class QuizActivity extends AppCompatActivity
        implements AdHost, LoadingView, EventLogger, FragmentManager.OnBackStackChangedListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /** Set once "remove ads" is owned. */
    public static boolean purchaseApplied;

    public BillingManager billingManager;
    public AdManager adManager;
    public Toolbar toolbar;
    public ProgressBar progressBar;
    public FrameLayout bannerContainer;
    public View toolbarContent;

    @Override
    protected void attachBaseContext(Context base) {
        LocaleManager locales = AppServices.getLocaleManager();
        SharedPreferences settings = base.getSharedPreferences("app_settings", MODE_PRIVATE);
        // An empty or unknown stored tag finds no entry and gives null, so the else branch picks
        // the locale from the base context instead.
        LocaleManager.LocaleInfo saved = locales.localesByTag.get(settings.getString("language", ""));
        // The stored language wins only when language-changed is true, which only setLanguage
        // writes. Otherwise selectLocale chooses from the device's own configuration.
        if (saved != null && settings.getBoolean("language-changed", false)) {
            locales.selected = saved;
        } else {
            locales.selectLocale(base);
        }
        // The configuration is copied before setLocale, so the base context's own configuration
        // stays as it was. The context created from the copy carries the chosen locale to every
        // resource lookup of this activity.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locales.selected.locale);
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progress_bar);
        bannerContainer = findViewById(R.id.banner_container);
        setSupportActionBar(toolbar);

        FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(this);
        // A recreated activity gets its fragments back from the FragmentManager, so adding the
        // menu again here would stack a second menu over the restored one.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.container, MenuFragment.newInstance(null)).commit();
        }

        SoundManager sounds = SoundManager.getInstance();
        sounds.soundIds = new int[]{R.raw.button, R.raw.fly, R.raw.hint, R.raw.right, R.raw.timer, R.raw.win, R.raw.wrong};
        // The stored volume is read with 1f as the default. Later changes arrive through
        // onSharedPreferenceChanged, registered on the next line and unregistered in onDestroy.
        sounds.setVolume(this, Logger.getSoundVolume(this, 1f));
        getSharedPreferences("app_settings", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

        billingManager = BillingManager.getInstance();
        billingManager.listener = new LocaleChangeAdapter();
        // BillingManager comes from getInstance, so its client may already exist from an earlier
        // activity, such as one replaced by recreate. The client is built and connected only while
        // it is still null, and it is built on the application context rather than this activity.
        if (billingManager.billingClient == null) {
            billingManager.billingClient = BillingClient.newBuilder(getApplicationContext())
                    .enablePendingPurchases().setListener(billingManager).build();
            billingManager.startConnection();
        }
        // Observing with this activity as the lifecycle owner stops the observer from receiving
        // updates once the activity is destroyed.
        ProductCatalog.getInstance().productsLiveData.observe(this, new QuizStateObserver(this));

        ConsentManager.getInstance().requestConsent(this, true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Creating the activity triggers no back stack change, so this call sets the title and up
        // arrow for the starting top fragment, including one restored after recreate.
        onBackStackChanged();
    }

    /** The title and the up arrow follow the screen on top. */
    @Override
    public void onBackStackChanged() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = fm.findFragmentById(R.id.container);
        ActionBar bar = getSupportActionBar();
        // A top fragment that is not a QuestionState, or a missing action bar, leaves the toolbar
        // as it was.
        if (top instanceof QuestionState && bar != null) {
            QuestionState state = (QuestionState) top;
            int titleId = state.getTitleId();
            // A title id of 0 means no title and clears it, since getString(0) would throw
            // instead.
            bar.setTitle(titleId == 0 ? "" : getString(titleId));
            // A locked screen keeps its toolbar view and spinner. An unlocked one drops any view
            // placed by setViewVisibility and hides the progress bar.
            if (!state.isLocked()) {
                setViewVisibility(null, 0);
                setLoading(false);
            }
            // The menu is added without addToBackStack, so the count is 0 while it is on top and
            // the up arrow shows only on screens pushed above it.
            bar.setDisplayHomeAsUpEnabled(fm.getBackStackEntryCount() > 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            showScreen(new SettingsFragment());
        } else if (id == R.id.menu_about) {
            showScreen(new AboutFragment());
        } else if (id == R.id.menu_debug) {
            FragmentManager fm = getSupportFragmentManager();
            // isStateSaved guards against committing after the state is saved, which throws. The
            // tag check stops a second tap from opening a second dialog while one is shown.
            if (!fm.isStateSaved() && fm.findFragmentByTag("dialog") == null) {
                new DebugDialog().show(fm, "dialog");
            }
        } else if (id == android.R.id.home) {
            // The toolbar's up arrow acts exactly like the back button.
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void showScreen(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // A replace committed after the state is saved would throw, so the request is dropped
        // instead.
        if (!fm.isStateSaved()) {
            fm.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        }
    }

    /** Pops the back stack down to, and including, the named transaction. */
    public void popBackStackTo(String name) {
        FragmentManager fm = getSupportFragmentManager();
        if (!fm.isStateSaved()) {
            // A name that is not on the stack pops nothing.
            fm.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Switches to the language with the given id, keeps the choice and recreates the activity in it. */
    public void setLanguage(int id) {
        LocaleManager locales = AppServices.getLocaleManager();
        LocaleManager.LocaleInfo info = locales.localesById.get(id);
        // Choosing the current language again does nothing, which avoids a needless recreate; an
        // unknown id gives null and is ignored as well.
        if (info != null && info != locales.selected) {
            // language-changed marks the choice as the user's own, which is what lets
            // attachBaseContext prefer the stored tag over the device locale after recreate.
            getSharedPreferences("app_settings", MODE_PRIVATE).edit()
                    .putString("language", info.tag).putBoolean("language-changed", true).apply();
            locales.selected = info;
            recreate();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the volume key matters here. The ad manager stays null until initAds runs, hence
        // the check.
        if ("sound_volume".equals(key)) {
            float volume = Logger.getSoundVolume(this, 1f);
            SoundManager.getInstance().setVolume(this, volume);
            if (adManager != null) {
                adManager.setAppVolume(volume);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ConsentManager consent = ConsentManager.getInstance();
        // This check runs on every resume, so ads begin on the first resume after consent is
        // settled. Repeat calls are harmless because initAds returns early once a manager exists.
        if (consent.infoLoaded && consent.form == null && !consent.shouldShowForm()) {
            initAds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The hint count is saved on every pause, not only when the activity is destroyed.
        Hints.instance.save(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate.
        getSharedPreferences("app_settings", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        if (adManager != null) {
            adManager.destroyBanner();
        }
    }

    // ads

    @Override
    public AdManager getAdManager() {
        return adManager;
    }

    /** The manager of the interstitials: none once ads are removed. */
    @Override
    public AdManager getOtherAdManager() {
        return purchaseApplied ? null : adManager;
    }

    @Override
    public void initAds() {
        // A second call, for example from a later onResume, returns here, so each activity has one
        // AdManager and at most one banner.
        if (adManager != null) {
            return;
        }
        AdManager.nonPersonalized = ConsentManager.getInstance().isConsentSatisfied();
        adManager = new AdManager(this);
        adManager.setAppVolume(Logger.getSoundVolume(this, 1f));
        // With ads removed, no banner view is created and no interstitial is loaded. The rewarded
        // ad below loads in both cases.
        if (!purchaseApplied) {
            AdView banner = new AdView(this);
            bannerContainer.addView(banner);
            banner.setAdListener(new AdManager.BannerCallbackProxy(adManager));
            adManager.bannerAd = banner;
            adManager.loadBanner();
            adManager.loadInterstitial();
        }
        adManager.loadRewarded();
        // EmptyHolder carries no data; posting it only tells EventBus subscribers that initAds has
        // run.
        EventBus.getDefault().post(new EmptyHolder());
    }

    @Override
    public void removeAds() {
        applyPurchase();
    }

    /** "Remove ads" is owned: the banner goes and no interstitial shows. */
    public void applyPurchase() {
        purchaseApplied = true;
        if (adManager != null) {
            adManager.removeBanner();
        }
        // The container is hidden even when no ad manager exists yet, and initAds adds no banner
        // while purchaseApplied is set.
        bannerContainer.setVisibility(View.GONE);
    }

    @Override
    public void logEvent(String eventName, Bundle params) {
        // Events only go to the log. When params are null, nothing is added after the event name.
        Log.i("[quizapp] Event", eventName + (params != null ? " " + params : ""));
    }

    // LoadingView

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /** Puts the view into the toolbar in place of the previous one; null only removes it. */
    @Override
    public void setViewVisibility(View view, int gravity) {
        // The previous toolbar view is always removed first, so at most one added view sits in the
        // toolbar at a time.
        if (toolbarContent != null) {
            toolbar.removeView(toolbarContent);
        }
        toolbarContent = view;
        if (view != null) {
            // A view still attached elsewhere is detached first, since addView throws for a view
            // that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            toolbar.addView(view, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                    Toolbar.LayoutParams.MATCH_PARENT, gravity));
        }
    }

    @Override
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
