/*
 * Wires the debug dialog's views and buttons. The constructor looks up each required view in the
 * inflated source, assigns the dialog's view fields, and attaches a DebouncingOnClickListener to
 * each button. Each listener then calls into the dialog or into shared app singletons. Every
 * handler reaches the dialog through the captured target, so it acts on whichever dialog this
 * binding was built for. unbind reverses the constructor: it clears the dialog's fields, detaches
 * every listener and drops the stored views, and a second call throws IllegalStateException.
 */
package com.dralerex.quiz.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.cats.R;

import app.quiz.support.SoundState;
import app.ads.AdHost;
import app.ads.SessionTimer;
import app.billing.BillingManager;
import app.consent.ConsentManager;
import app.data.ModeRegistry;
import app.holder.QuestionHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;

public class DebugDialog_ViewBinding implements Unbinder {
    /**
     * The dialog whose fields this binding fills; unbind sets it to null, which marks the binding
     * as cleared.
     */
    public DebugDialog target;
    /**
     * Each clickable view is kept so that unbind can remove its listener.
     */
    public View viewMenuAnimations;
    public View viewGc;
    public View viewClear;
    public View viewResetSettings;
    public View viewRemoveAds;
    public View viewLoadBanner;
    public View viewLoadInterstitial;
    public View viewShowInterstitial;
    public View viewForceInterstitial;
    public View viewLoadRewarded;
    public View viewShowRewarded;
    public View viewConsumeRemoveAds;
    public View viewConsentReset;
    public View viewConsentShowDialog;
    public View viewCrash;

    public DebugDialog_ViewBinding(DebugDialog target, View source) {
        this.target = target;

        // Each id must exist in the layout, and castView checks the view's class. The description
        // strings appear only in failure messages.
        target.imageLabel = Utils.castView(Utils.findRequiredView(source, R.id.image_label, "field 'imageLabel'"), R.id.image_label, "field 'imageLabel'", ImageView.class);
        target.imageRefLabel = Utils.castView(Utils.findRequiredView(source, R.id.image_ref_label, "field 'imageRefLabel'"), R.id.image_ref_label, "field 'imageRefLabel'", ImageView.class);
        target.textObjects = Utils.castView(Utils.findRequiredView(source, R.id.text_objects, "field 'textObjects'"), R.id.text_objects, "field 'textObjects'", TextView.class);
        target.textConsent = Utils.castView(Utils.findRequiredView(source, R.id.text_consent, "field 'textConsent'"), R.id.text_consent, "field 'textConsent'", TextView.class);

        // The checkbox is both a bound field and a click target, so one lookup serves both.
        View view = Utils.findRequiredView(source, R.id.checkbox_menu_animations, "field 'checkMenuAnimations' and method 'menuAnimationsClick'");
        target.checkMenuAnimations = Utils.castView(view, R.id.checkbox_menu_animations, "field 'checkMenuAnimations'", CheckBox.class);
        this.viewMenuAnimations = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                // The checkbox has already toggled when the listener runs, so the static flag
                // receives the new checked state.
                SoundState.menuAnimations = target.checkMenuAnimations.isChecked();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_gc, "method 'onGc'");
        this.viewGc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                // Requests a garbage collection, then redraws the panels so the counts reflect
                // refCounts afterwards.
                Runtime.getRuntime().gc();
                target.refreshDebugInfo();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_clear, "method 'onClear'");
        this.viewClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                // Resets every mode in ModeRegistry, then posts a QuestionHolder wrapping null on
                // the default EventBus for its subscribers.
                ModeRegistry.resetAll();
                EventBus.getDefault().post(new QuestionHolder(null));
            }
        });

        view = Utils.findRequiredView(source, R.id.button_reset_settings, "method 'onResetSettings'");
        this.viewResetSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                // Writes fixed values: sound on, volume 10, and language-changed false. The null
                // language string removes that key, and apply saves asynchronously.
                SharedPreferences preferences = target.requireContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
                if (preferences != null) {
                    preferences.edit().putBoolean("sound", true).putInt("sound_volume", 10)
                            .putString("language", null).putBoolean("language-changed", false).apply();
                }
            }
        });

        view = Utils.findRequiredView(source, R.id.button_remove_ads, "method 'onRemoveAds'");
        this.viewRemoveAds = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                // Does nothing when the dialog is detached or the host is not an AdHost.
                FragmentActivity activity = target.getActivity();
                if (activity instanceof AdHost) {
                    ((AdHost) activity).removeAds();
                }
            }
        });

        view = Utils.findRequiredView(source, R.id.button_load_banner, "method 'onLoadBanner'");
        this.viewLoadBanner = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                // This and the other ad buttons go through getAdManager. If no ad manager is
                // available, the click ends in IllegalStateException.
                target.getAdManager().loadBanner();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_load_interstitial, "method 'loadInterstitial'");
        this.viewLoadInterstitial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.getAdManager().loadInterstitial();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_show_interstitial, "method 'showInterstitial'");
        this.viewShowInterstitial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.getAdManager().tryShowInterstitial();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_force_interstitial, "method 'forceInterstitial'");
        this.viewForceInterstitial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                // Sets both fields of the shared SessionTimer instance to 0.
                SessionTimer timer = SessionTimer.getInstance();
                timer.startTime = 0L;
                timer.holdUntil = 0L;
            }
        });

        view = Utils.findRequiredView(source, R.id.button_load_rewarded, "method 'loadRewarded'");
        this.viewLoadRewarded = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.getAdManager().loadRewarded();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_show_rewarded, "method 'showRewarded'");
        this.viewShowRewarded = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.getAdManager().tryShowRewarded();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_consume_remove_ads, "method 'consumeRemoveAds'");
        this.viewConsumeRemoveAds = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                Objects.requireNonNull(BillingManager.getInstance());
            }
        });

        view = Utils.findRequiredView(source, R.id.button_consent_reset, "method 'consentReset'");
        this.viewConsentReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                // Resets the consent information, copies its new status and EEA flag into the
                // manager, and clears infoLoaded. The refreshed panel then shows updated = false.
                // This path reads consent.information directly, so it needs that field to be
                // non-null.
                ConsentManager consent = ConsentManager.getInstance();
                consent.information.reset();
                consent.status = consent.information.getConsentStatus();
                consent.eu = consent.information.isRequestLocationInEeaOrUnknown();
                consent.infoLoaded = false;
                target.refreshDebugInfo();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_consent_show_dialog, "method 'consentShowDialog'");
        this.viewConsentShowDialog = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                // getActivity returns null when the dialog is detached, and that value is passed
                // on as is.
                ConsentManager.getInstance().showConsentForm(target.getActivity(), false);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_crash, "method 'crash'");
        this.viewCrash = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                // Throws an unchecked exception from a click handler, which ends the app unless an
                // uncaught-exception handler intervenes.
                throw new RuntimeException("crashed");
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the target into a local before clearing the field so the dialog's fields can still
        // be nulled; a null target means unbind already ran.
        DebugDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.imageLabel = null;
            target.imageRefLabel = null;
            target.textObjects = null;
            target.textConsent = null;
            target.checkMenuAnimations = null;

            // Each anonymous listener captured the dialog. Removing the listeners means the views
            // no longer reach it through them.
            this.viewMenuAnimations.setOnClickListener(null);
            this.viewMenuAnimations = null;
            this.viewGc.setOnClickListener(null);
            this.viewGc = null;
            this.viewClear.setOnClickListener(null);
            this.viewClear = null;
            this.viewResetSettings.setOnClickListener(null);
            this.viewResetSettings = null;
            this.viewRemoveAds.setOnClickListener(null);
            this.viewRemoveAds = null;
            this.viewLoadBanner.setOnClickListener(null);
            this.viewLoadBanner = null;
            this.viewLoadInterstitial.setOnClickListener(null);
            this.viewLoadInterstitial = null;
            this.viewShowInterstitial.setOnClickListener(null);
            this.viewShowInterstitial = null;
            this.viewForceInterstitial.setOnClickListener(null);
            this.viewForceInterstitial = null;
            this.viewLoadRewarded.setOnClickListener(null);
            this.viewLoadRewarded = null;
            this.viewShowRewarded.setOnClickListener(null);
            this.viewShowRewarded = null;
            this.viewConsumeRemoveAds.setOnClickListener(null);
            this.viewConsumeRemoveAds = null;
            this.viewConsentReset.setOnClickListener(null);
            this.viewConsentReset = null;
            this.viewConsentShowDialog.setOnClickListener(null);
            this.viewConsentShowDialog = null;
            this.viewCrash.setOnClickListener(null);
            this.viewCrash = null;
        }
    }
}
