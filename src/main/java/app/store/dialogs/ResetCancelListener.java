/*
 * Shared, stateless handler for the reset dialog's cancel button; it only plays the button sound,
 * and the AlertDialog closes itself.
 */
package app.store.dialogs;

import android.content.DialogInterface;

import app.quiz.support.SoundManager;

import com.dralerex.cats.R;

public final class ResetCancelListener implements DialogInterface.OnClickListener {

    public static final ResetCancelListener INSTANCE = new ResetCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SoundManager.playDefault(R.raw.button);
    }
}
