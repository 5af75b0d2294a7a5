/*
 * Connects ModeCompleteFragment to its layout. The constructor finds each required view, stores
 * the two text views and the button array on the fragment, and attaches a debounced click handler
 * to each of the three buttons. Continue restarts the session through the quiz fragment's view
 * model when needed, then asks for a refresh. Main menu pops the activity's back stack to a named
 * transaction, and promo shows a dialog. unbind clears these fields and listeners and may run only
 * once.
 */
package com.dralerex.quiz.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.cats.R;
import com.dralerex.quiz.QuizActivity;

import app.quiz.support.SoundManager;
import app.data.Hints;
import app.quiz.QuizSession;
import app.store.dialogs.PromoDialog;
import app.quiz.ui.QuizSessionViewModel;

public class ModeCompleteFragment_ViewBinding implements Unbinder {
    public ModeCompleteFragment target;

    /**
     * Kept so unbind can detach their listeners; the fragment's mButtons array holds the same
     * views but is cleared separately.
     */
    public View continueButton;
    public View mainMenuButton;
    public View promoButton;

    public ModeCompleteFragment_ViewBinding(ModeCompleteFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.text_continue, "field 'mContinueText'");
        target.mContinueText = Utils.castView(view, R.id.text_continue, "field 'mContinueText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.text_result, "field 'mResultText'");
        target.mResultText = Utils.castView(view, R.id.text_result, "field 'mResultText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.button_continue, "method 'onContinue'");
        continueButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                QuizFragment quizFragment = target.getQuizFragment();
                QuizSession session = target.quizSession;
                if (quizFragment != null && session != null) {
                    // Only a session that reports shouldReset is resumed, reset and given the
                    // timer view again. This happens before requestRefresh, so the refresh sees
                    // the restarted state; otherwise the refresh alone moves on.
                    if (session.shouldReset()) {
                        QuizSessionViewModel quizViewModel = quizFragment.viewModel;
                        if (quizViewModel != null) {
                            quizViewModel.quiz.resumeSession();
                            quizViewModel.reset();
                            quizViewModel.bindTimer(quizFragment.timerView);
                        }
                    }
                    quizFragment.requestRefresh();
                }
                // The sound plays on every click, even when the quiz fragment or session is
                // missing and nothing else happens.
                SoundManager.playDefault(R.raw.fly);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_main_menu, "method 'onMainMenu'");
        mainMenuButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // getActivity is null once detached, and the instanceof test also excludes other
                // activities; in both cases only the sound plays.
                if (target.getActivity() instanceof QuizActivity) {
                    ((QuizActivity) target.getActivity()).popBackStackTo("main-menu-transaction");
                }
                SoundManager.playDefault(R.raw.button);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_promo, "method 'onPromo'");
        promoButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                DialogFragment dialog = new PromoDialog();
                FragmentManager manager;
                // getParentFragmentManager throws IllegalStateException on a detached fragment, so
                // isAdded is checked first and a null manager skips the dialog.
                if (target.isAdded()) {
                    manager = target.getParentFragmentManager();
                } else {
                    manager = null;
                }
                // Looking up the "dialog" tag first keeps repeated taps from stacking a second
                // promo dialog on one already shown.
                if (manager != null && manager.findFragmentByTag("dialog") == null) {
                    dialog.show(manager, "dialog");
                }
                SoundManager.playDefault(R.raw.button);
            }
        });
        // The same three buttons are looked up again to fill the array that the fragment's
        // updateState iterates.
        target.mButtons = Utils.arrayFilteringNull(new View[]{
                Utils.findRequiredView(source, R.id.button_continue, "field 'mButtons'"),
                Utils.findRequiredView(source, R.id.button_main_menu, "field 'mButtons'"),
                Utils.findRequiredView(source, R.id.button_promo, "field 'mButtons'"),
        });
    }

    @Override
    public void unbind() {
        ModeCompleteFragment target = this.target;
        // A second unbind throws; the fragment avoids this by nulling its unbinder after the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContinueText = null;
        target.mResultText = null;
        target.mButtons = null;

        continueButton.setOnClickListener(null);
        continueButton = null;
        mainMenuButton.setOnClickListener(null);
        mainMenuButton = null;
        promoButton.setOnClickListener(null);
        promoButton = null;
    }
}
