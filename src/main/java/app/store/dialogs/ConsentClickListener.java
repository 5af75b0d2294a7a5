/*
 * Dialog click handler that plays the button sound and, when showConsent is set, asks for ad
 * consent if the consent status is still UNKNOWN and purchase 1 is not owned.
 */
package app.store.dialogs;

import android.content.DialogInterface;

import app.billing.BillingManager;
import app.consent.ConsentManager;
import app.quiz.support.SoundManager;

import com.dralerex.cats.R;
import com.google.ads.consent.ConsentStatus;

public final class ConsentClickListener implements DialogInterface.OnClickListener {

    public final StoreDialog fragment;
    public final boolean showConsent;

    public ConsentClickListener(StoreDialog fragment, boolean showConsent) {
        this.fragment = fragment;
        this.showConsent = showConsent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The conditions short-circuit in order, so BillingManager is queried only after the first
        // two pass.
        if (showConsent && ConsentManager.getInstance().status == ConsentStatus.UNKNOWN
                && !BillingManager.getInstance().hasPurchase(1)) {
            ConsentManager.getInstance().requestConsent(fragment.getActivity(), true);
        }
        SoundManager.playDefault(R.raw.button);
    }
}
