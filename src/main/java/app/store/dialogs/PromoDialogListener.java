/*
 * View click handler that calls refreshBilling(true) on the given BillingManager and then plays
 * the button sound.
 */
package app.store.dialogs;

import android.view.View;

import app.billing.BillingManager;
import app.quiz.support.SoundManager;

import com.dralerex.cats.R;

public final class PromoDialogListener implements View.OnClickListener {

    public final BillingManager billingManager;

    public PromoDialogListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public final void onClick(View view) {
        billingManager.refreshBilling(true);
        SoundManager.playDefault(R.raw.button);
    }
}
