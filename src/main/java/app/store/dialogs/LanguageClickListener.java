/*
 * Handles a tap on a row of the language list. It takes the LocaleInfo at the tapped position from
 * the adapter. When the dialog's activity is a QuizActivity, it closes the dialog and switches the
 * language to that locale's id.
 */
package app.store.dialogs;

import android.content.DialogInterface;

import app.quiz.support.LocaleManager;

import com.dralerex.quiz.QuizActivity;

public final class LanguageClickListener implements DialogInterface.OnClickListener {

    public final LanguageDialog dialog;
    public final LanguageDialog.LanguageAdapter adapter;

    public LanguageClickListener(LanguageDialog dialog, LanguageDialog.LanguageAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Looked up in the adapter, so the position refers to the sorted list the dialog shows,
        // not the LocaleManager's own order.
        final LocaleManager.LocaleInfo info = adapter.getItem(which);
        if (info != null && dialog.getActivity() instanceof QuizActivity) {
            // Allowing state loss avoids an exception if the activity has already saved its state.
            dialog.dismissAllowingStateLoss();
            ((QuizActivity) dialog.getActivity()).setLanguage(info.id);
        }
    }
}
