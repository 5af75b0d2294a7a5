/*
 * Runs the ad-consent flow on top of the Google consent SDK. requestConsent refreshes consent info
 * at most once an hour through ConsentInfoCallback, which records status and EEA location, then
 * either builds the form or lets the host go on. ConsentFormCallback shows the form once it has
 * loaded, waits seven seconds after an error, and on close stores the new status. It then either
 * opens the store dialog for the ad-free choice or lets the host go on. The manager and both
 * callbacks share the fields form, status, eu, infoLoaded and lastUpdateTime, and a non-null form
 * marks a form in progress.
 */
package app.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.dralerex.cats.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.ads.AdHost;
import app.billing.BillingManager;
import app.store.dialogs.StoreDialog;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class ConsentManager {

    /**
     * The constructor does not assign this, so getInstance throws IllegalStateException while it
     * is null.
     */
    public static ConsentManager instance;

    public static ConsentManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("instance == null");
        }
        return instance;
    }

    //----------------------------------------------------------------------------------------------

    public final ConsentInformation information;

    public boolean infoLoaded = false;
    /**
     * Holds SystemClock.elapsedRealtime() in milliseconds at the last successful info update;
     * requestConsent measures its one-hour window from it.
     */
    public long lastUpdateTime; // only for infoLoaded == true

    /**
     * Set in showConsentForm from build until the form is closed or the error timeout clears it;
     * while it is set, showConsentForm does nothing.
     */
    public ConsentForm form;
    public ConsentStatus status = ConsentStatus.UNKNOWN;
    /**
     * Starts true, so shouldShowForm and isConsentSatisfied treat the user as in the EEA until
     * ConsentInfoCallback replaces it with the SDK's location answer.
     */
    public boolean eu = true;

    public ConsentManager(Context context) {
        information = ConsentInformation.getInstance(context);
    }

    @MainThread
    public boolean isConsentRequired() {
        // Outside the EEA no consent is needed whatever the SDK says; inside, it is needed only
        // when the SDK lists at least one ad provider.
        if (!eu) return false;
        if (information.isRequestLocationInEeaOrUnknown()) {
            return !information.getAdProviders().isEmpty();
        }
        return false;
    }

    @MainThread
    public final boolean shouldShowForm() {
        // The form is offered only while the status is still UNKNOWN, and a purchase reported by
        // hasPurchase(1) suppresses it.
        return eu
                && status == ConsentStatus.UNKNOWN
                && !BillingManager.getInstance().hasPurchase(1);
    }

    @MainThread
    public final void notifyHost(Context context) {
        // A context that is not an AdHost is ignored, and so is a null context from a cleared weak
        // reference, since instanceof is false for null.
        if (context instanceof AdHost) {
            ((AdHost) context).onResume();
        }
    }

    public final boolean isAtLeastState(Context context, Lifecycle.State state) {
        // Lifecycle states compare in enum order, so RESUMED passes a STARTED check while CREATED
        // does not; any context that is not an AppCompatActivity gives false.
        return context instanceof AppCompatActivity && ((AppCompatActivity) context).getLifecycle().getCurrentState().compareTo(state) >= 0;
    }

    public boolean isConsentSatisfied() {
        // Goes by the enum's declaration order: ordinal 1 gives true, ordinal 2 gives false, and
        // any other status falls back to eu together with hasPurchase(1).
        int ordinal = status.ordinal();
        if (ordinal == 1) {
            return true;
        }
        if (ordinal == 2) {
            return false;
        }
        return eu && BillingManager.getInstance().hasPurchase(1);
    }

    /**
     * Asks for the consent info (again, once an hour), then shows the form if it is needed or lets the host go on.
     */
    @MainThread
    public void requestConsent(Context context, boolean offerAdFree) {
        // Refreshes when nothing has loaded yet or more than 3600000 ms have passed. For example,
        // with info loaded at 1000 ms, a call at 3601001 ms refreshes and one at 3601000 ms uses
        // the cached status.
        if (!infoLoaded || SystemClock.elapsedRealtime() > lastUpdateTime + 3600000L) {
            information.requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentInfoCallback(context));
        } else if (shouldShowForm()) {
            showConsentForm(context, offerAdFree);
        } else {
            notifyHost(context);
        }
    }

    @MainThread
    public void showConsentForm(Context context, boolean offerAdFree) {
        // Returns without notifying the host, so a second call while a form is loading or open
        // does not build another one.
        if (form != null || context == null) {
            return;
        }
        // An activity below CREATED gets neither a form nor a host notification; other context
        // types skip this check.
        if (context instanceof AppCompatActivity && !isAtLeastState(context, Lifecycle.State.CREATED)) {
            return;
        }
        try {
            URL privacyUrl = null;
            try {
                // On a malformed URL the builder receives null as the privacy link.
                privacyUrl = new URL("https://studio.example/privacy/");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            ConsentFormCallback formCallback = new ConsentFormCallback(context);
            ConsentForm.Builder builder = new ConsentForm.Builder(context, privacyUrl);
            builder.withListener(formCallback);
            builder.withPersonalizedAdsOption();
            builder.withNonPersonalizedAdsOption();
            // The ad-free choice appears only when asked for; picking it is handled in
            // onConsentFormClosed.
            if (offerAdFree) {
                builder.withAdFreeOption();
            }
            form = builder.build();
            // Loading is asynchronous, so the form is shown from onConsentFormLoaded, not here.
            form.load();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or loading lets the host go on without the consent form.
            notifyHost(context);
        }
    }


    /**
     * Receives the result of requestConsentInfoUpdate, writes it into the enclosing manager's
     * fields, then chooses between showing the form and letting the host go on.
     */
    public class ConsentInfoCallback implements ConsentInfoUpdateListener {

        /**
         * Held weakly so a pending request does not keep an activity alive; get() may return null,
         * which showConsentForm and notifyHost both tolerate.
         */
        public final WeakReference<Context> contextRef;

        public ConsentInfoCallback(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
            infoLoaded = true;
            // Recording the time here starts the one-hour cache that requestConsent checks.
            lastUpdateTime = SystemClock.elapsedRealtime();
            status = consentStatus;
            // eu now follows the SDK's EEA-or-unknown answer, so a location outside the EEA stops
            // the form and makes isConsentRequired false.
            eu = information.isRequestLocationInEeaOrUnknown();
            Log.d("[studio] [Consent]", "onConsentInfoUpdated: status = " + consentStatus
                    + ", eu = " + eu);
            if (shouldShowForm()) {
                // A form built from this callback always includes the ad-free option.
                showConsentForm(contextRef.get(), true);
            } else {
                notifyHost(contextRef.get());
            }
        }

        @Override
        public void onFailedToUpdateConsentInfo(String error) {
            Log.d("[studio] [Consent]", "onFailedUpdateConsentInfo: " + error);
            // infoLoaded keeps its old value, so a first-time failure makes the next
            // requestConsent ask again.
            notifyHost(contextRef.get());
        }
    }


    /**
     * Listens to one ConsentForm; timeoutHandler is set only between the first error and either a
     * load or the timeout firing.
     */
    public class ConsentFormCallback extends ConsentFormListener {

        public final WeakReference<Context> contextRef;
        public Handler timeoutHandler;

        public ConsentFormCallback(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @MainThread
        @Override
        public void onConsentFormLoaded() {
            Log.d("[studio] [Consent]", "onConsentFormLoaded");
            // form may already be null if the error timeout ran first, and then this late load is
            // ignored.
            if (form != null) {
                if (timeoutHandler != null) {
                    // Cancels a pending error timeout so it cannot clear the form or notify the
                    // host after the form has appeared.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    timeoutHandler = null;
                }
                try {
                    form.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyHost(contextRef.get());
                }
            }
        }

        @Override
        public void onConsentFormOpened() {
            Log.d("[studio] [Consent]", "onConsentFormOpened");
        }

        @Override
        public void onConsentFormError(String error) {
            Log.d("[studio] [Consent]", "onConsentFormError: " + error);

            // Give the form a few seconds to come up before letting the host go on
            if (timeoutHandler == null) {
                // Only the first error schedules the check; further errors while it is pending add
                // nothing.
                timeoutHandler = new Handler(Looper.getMainLooper());
                timeoutHandler.postDelayed(() -> {
                    // After 7000 ms a form that is still not showing is dropped so a later
                    // showConsentForm can build a new one, and the host goes on; a showing form is
                    // left alone.
                    if (form == null || !form.isShowing()) {
                        form = null;
                        notifyHost(contextRef.get());
                    }
                }, 7000L);
            }
        }

        @MainThread
        @Override
        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean adFree) {
            Log.d("[studio] [Consent]", "onConsentFormClosed:"
                    + " status = " + consentStatus
                    + ", adFree = " + adFree);
            status = consentStatus;
            // Clearing form lets showConsentForm run again later.
            form = null;
            if (adFree) {
                Context context = contextRef.get();
                // The store dialog opens only for an activity at least STARTED; otherwise the
                // ad-free choice leads to nothing here, and this branch does not notify the host.
                if (context instanceof AppCompatActivity && isAtLeastState(context, Lifecycle.State.STARTED)) {
                    FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
                    // Any fragment already tagged dialog is removed first so the new StoreDialog
                    // does not stack on another one under the same tag.
                    Fragment fragment = manager.findFragmentByTag("dialog");
                    if (fragment != null) {
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.remove(fragment);
                        transaction.setReorderingAllowed(true);
                        transaction.commit();
                    }
                    StoreDialog.newInstance(true).show(manager, "dialog");
                }
            } else {
                notifyHost(contextRef.get());
            }
        }
    }
}
