package app.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;

import b.b.c.j;
import b.l.b.q;
import b.o.d_2;
import b.q.n;

import com.dralerex.cats.R;
import com.google.ads.consent.ConsentData;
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
import java.util.ArrayList;
import java.util.Objects;

public class ConsentManager {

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
    public long lastUpdateTime; // only for infoLoaded == true

    public ConsentForm form;
    public ConsentStatus status = ConsentStatus.UNKNOWN;
    public boolean eu = true;

    public ConsentManager(Context context) {
        information = ConsentInformation.getInstance(context);
    }

    @MainThread
    public boolean isConsentRequired() {
        if (!eu) return false;
        if (information.g()) {
            ArrayList<?> list;
            synchronized (information) {
                ConsentData data = information.i();
                list = new ArrayList<>(data.a());
            }
            return !list.isEmpty();
        }
        return false;
    }

    @MainThread
    public final boolean shouldShowForm() {
        return eu
                && status == ConsentStatus.UNKNOWN
                && !BillingManager.getInstance().hasPurchase(1);
    }

    @MainThread
    public final void notifyHost(Context context) {
        if (context instanceof AdHost) {
            ((AdHost) context).onResume();
        }
    }

    public final boolean isAtLeastState(Context context, d_2.b_2 state) {
        return context instanceof j && ((j) context).c.b_4.compareTo(state) >= 0;
    }

    public boolean isConsentSatisfied() {
        int ordinal = status.ordinal();
        if (ordinal == 1) {
            return true;
        }
        if (ordinal == 2) {
            return false;
        }
        return eu && BillingManager.getInstance().hasPurchase(1);
    }

    @MainThread
    public void showConsentForm(Context context, boolean offerAdFree) {
        if (form != null || context == null) {
            return;
        }
        if (context instanceof j && !isAtLeastState(context, d_2.b_2.CREATED)) {
            return;
        }
        try {
            URL privacyUrl = null;
            try {
                Objects.requireNonNull(n.g());
                privacyUrl = new URL("https://studio.example/privacy/");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            ConsentFormCallback formCallback = new ConsentFormCallback(context);
            ConsentForm.Builder builder = new ConsentForm.Builder(context, privacyUrl,
                    context.getString(R.string.app_name));
            builder.withListener(formCallback);
            builder.k();
            builder.j();
            if (offerAdFree) {
                builder.h();
            }
            form = new ConsentForm(builder, null);
            form.i();
        } catch (Exception e) {
            e.printStackTrace();
            notifyHost(context);
        }
    }


    public class ConsentInfoCallback implements ConsentInfoUpdateListener {

        public final WeakReference<Context> contextRef;

        public ConsentInfoCallback(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
            infoLoaded = true;
            lastUpdateTime = SystemClock.elapsedRealtime();
            status = consentStatus;
            eu = information.g();
            Log.d("[studio] [Consent]", "onConsentInfoUpdated: status = " + consentStatus
                    + ", eu = " + eu);
            if (shouldShowForm()) {
                showConsentForm(contextRef.get(), true);
            } else {
                notifyHost(contextRef.get());
            }
        }

        @Override
        public void onFailedUpdateConsentInfo(String error) {
            Log.d("[studio] [Consent]", "onFailedUpdateConsentInfo: " + error);
            notifyHost(contextRef.get());
        }
    }


    public class ConsentFormCallback extends ConsentFormListener {

        public final WeakReference<Context> contextRef;
        public Handler timeoutHandler;

        public ConsentFormCallback(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @MainThread
        @Override
        public void c() {
            Log.d("[studio] [Consent]", "onConsentFormLoaded");
            if (form != null) {
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                    timeoutHandler = null;
                }
                try {
                    form.j();
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyHost(contextRef.get());
                }
            }
        }

        @Override
        public void d() {
            Log.d("[studio] [Consent]", "onConsentFormOpened");
        }

        @Override
        public void onConsentFormError(String error) {
            Log.d("[studio] [Consent]", "onConsentFormError: " + error);

            // Give the form a few seconds to come up before letting the host go on
            if (timeoutHandler == null) {
                timeoutHandler = new Handler(Looper.getMainLooper());
                timeoutHandler.postDelayed(() -> {
                    if (form == null || !form.h()) {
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
            form = null;
            if (adFree) {
                Context context = contextRef.get();
                if (context instanceof j && isAtLeastState(context, d_2.b_2.STARTED)) {
                    q manager = ((j) context).u();
                    Fragment fragment = manager.H("dialog");
                    if (fragment != null) {
                        b.l.b.a_2 transaction = new b.l.b.a_2(manager);
                        transaction.q(fragment);
                        transaction.p = true;
                        transaction.j();
                    }
                    StoreDialog.newInstance(true).K0(manager, "dialog");
                }
            } else {
                notifyHost(contextRef.get());
            }
        }
    }
}
