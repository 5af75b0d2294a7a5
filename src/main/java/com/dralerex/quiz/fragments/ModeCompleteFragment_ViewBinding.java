package com.dralerex.quiz.fragments;

import android.view.View;
import android.widget.TextView;

import b.l.b.q;

import butterknife.Unbinder;

import c.b.b_2;
import c.b.c_2;

import com.dralerex.cats.R;
import com.dralerex.quiz.QuizActivity;

import app.quiz.support.SoundManager;
import app.data.Hints;
import app.quiz.QuizSession;
import app.quiz.core.store.PromoDialog;
import app.quiz.ui.QuizViewModel2;

public class ModeCompleteFragment_ViewBinding implements Unbinder {
    public ModeCompleteFragment target;

    public View continueButton;
    public View mainMenuButton;
    public View promoButton;

    public ModeCompleteFragment_ViewBinding(ModeCompleteFragment target, View source) {
        this.target = target;

        View view;
        view = c_2.c(source, R.id.text_continue, "field 'mContinueText'");
        target.mContinueText = c_2.b(view, R.id.text_continue, "field 'mContinueText'", TextView.class);
        view = c_2.c(source, R.id.text_result, "field 'mResultText'");
        target.mResultText = c_2.b(view, R.id.text_result, "field 'mResultText'", TextView.class);
        view = c_2.c(source, R.id.button_continue, "method 'onContinue'");
        continueButton = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                QuizFragment quizFragment = target.getQuizFragment();
                QuizSession session = target.quizSession;
                if (quizFragment != null && session != null) {
                    if (session.shouldReset()) {
                        QuizViewModel2 quizViewModel = quizFragment.quizViewModel;
                        if (quizViewModel != null) {
                            quizViewModel.state.reset();
                            quizViewModel.restart();
                            quizFragment.quizViewModel.start(quizFragment.quizParams);
                        }
                    }
                    quizFragment.nextQuestion();
                    Hints.instance.setPaused(false);
                }
                SoundManager.playDefault(R.raw.fly);
            }
        });
        view = c_2.c(source, R.id.button_main_menu, "method 'onMainMenu'");
        mainMenuButton = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                if (target.getActivity() instanceof QuizActivity) {
                    ((QuizActivity) target.getActivity()).returnToTransaction("main-menu-transaction");
                }
                SoundManager.playDefault(R.raw.button);
            }
        });
        view = c_2.c(source, R.id.button_promo, "method 'onPromo'");
        promoButton = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                b.l.b.c_2 dialog = new PromoDialog();
                q manager;
                if (target.H()) {
                    manager = target.y();
                } else {
                    manager = null;
                }
                if (manager != null && manager.H("dialog") == null) {
                    dialog.K0(manager, "dialog");
                }
                SoundManager.playDefault(R.raw.button);
            }
        });
        target.mButtons = c_2.a(new View[]{
                c_2.c(source, R.id.button_continue, "field 'mButtons'"),
                c_2.c(source, R.id.button_main_menu, "field 'mButtons'"),
                c_2.c(source, R.id.button_promo, "field 'mButtons'"),
        });
    }

    @Override
    public void a() {
        ModeCompleteFragment target = this.target;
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
