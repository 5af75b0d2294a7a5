// Stand-in for the Google Consent SDK (com.google.ads.consent), which no registry here serves: only what the app
// calls. The status is kept in the "mobileads_consent" preferences; whether the user is in the EEA is the
// setting "in_eea" there (false unless set); the form is a plain dialog.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    /** Answers on the main thread with the stored status. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs.getBoolean("in_eea", false);
    }

    /** The ad technology providers: one while in the EEA. */
    public List<AdProvider> getAdProviders() {
        List<AdProvider> providers = new ArrayList<>();
        if (isRequestLocationInEeaOrUnknown()) {
            providers.add(new AdProvider());
        }
        return providers;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("status", status.name()).apply();
    }

    public void reset() {
        prefs.edit().remove("status").apply();
    }
}
