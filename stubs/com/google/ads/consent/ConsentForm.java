// Stand-in for the Google Consent SDK (com.google.ads.consent), which no registry here serves: only what the app
// calls. The status is kept in the "mobileads_consent" preferences; whether the user is in the EEA is the
// setting "in_eea" there (false unless set); the form is a plain dialog.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener() {
        };
        private boolean personalized, nonPersonalized, adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }

    private final Builder options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private AlertDialog dialog;

    private ConsentForm(Builder options) {
        this.options = options;
    }

    /**
     * This load needs no network and always reports success on the next main-loop turn. The
     * Consent SDK's load fetches the form's web content and can call onConsentFormError instead.
     */
    public void load() {
        loaded = true;
        handler.post(options.listener::onConsentFormLoaded);
    }

    /** A dialog with the offered choices: personalised (yes), non-personalised (no) and ad-free. */
    public void show() {
        if (!loaded) {
            options.listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(options.context)
                .setTitle("Privacy")
                .setMessage("Can we use your data to tailor ads for you? " + options.privacyUrl)
                .setCancelable(false);
        if (options.personalized) {
            builder.setPositiveButton("Yes", (d, w) -> close(ConsentStatus.PERSONALIZED, false));
        }
        if (options.nonPersonalized) {
            builder.setNegativeButton("No", (d, w) -> close(ConsentStatus.NON_PERSONALIZED, false));
        }
        if (options.adFree) {
            builder.setNeutralButton("Ad-free", (d, w) -> close(ConsentStatus.UNKNOWN, true));
        }
        dialog = builder.show();
        options.listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status, boolean adFree) {
        dialog = null;
        ConsentInformation.getInstance(options.context).setConsentStatus(status);
        options.listener.onConsentFormClosed(status, adFree);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
