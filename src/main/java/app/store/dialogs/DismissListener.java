/*
 * Button handler that dismisses the DebugDialog given at construction, not the DialogInterface
 * passed to onClick.
 */
package app.store.dialogs;

import android.content.DialogInterface;

import com.dralerex.quiz.dialogs.DebugDialog;

public final class DismissListener implements DialogInterface.OnClickListener {

    public final DebugDialog dialog;

    public DismissListener(DebugDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // this. is required because the parameter named dialog shadows the field.
        this.dialog.dismiss();
    }
}
