/*
 * Connects MultipleModeFragment to its layout. The constructor finds the question container and
 * the four answer buttons, and routes each button's debounced click to onButtonClicked. It also
 * builds mButtons in button order and reads four dimensions as pixel sizes. unbind clears the view
 * fields and listeners, and a second call throws.
 */
package com.dralerex.quiz.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.cats.R;

public class MultipleModeFragment_ViewBinding implements Unbinder {
    public MultipleModeFragment target;

    /**
     * Kept so unbind can remove each button's listener.
     */
    public View answerButton1;
    public View answerButton2;
    public View answerButton3;
    public View answerButton4;

    public MultipleModeFragment_ViewBinding(MultipleModeFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.question_view, "field 'mQuestionView'");
        target.mQuestionView = Utils.castView(view, R.id.question_view, "field 'mQuestionView'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.answer_button1, "method 'onButtonClicked'");
        answerButton1 = view;
        // The debouncing listener drops a click that follows another before the main thread
        // re-enables clicks, so a double tap does not mark two answers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked button, so onButtonClicked can find its position from its id.
                target.onButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.answer_button2, "method 'onButtonClicked'");
        answerButton2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.answer_button3, "method 'onButtonClicked'");
        answerButton3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.answer_button4, "method 'onButtonClicked'");
        answerButton4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });
        // The order fixes mButtons[i] to answer_button(i+1), matching answerButtonIds; castView
        // throws if a button is not a ViewGroup, which it must be because item views are added to
        // it.
        target.mButtons = Utils.arrayFilteringNull(new ViewGroup[]{
                Utils.castView(Utils.findRequiredView(source, R.id.answer_button1, "field 'mButtons'"), R.id.answer_button1, "field 'mButtons'", ViewGroup.class),
                Utils.castView(Utils.findRequiredView(source, R.id.answer_button2, "field 'mButtons'"), R.id.answer_button2, "field 'mButtons'", ViewGroup.class),
                Utils.castView(Utils.findRequiredView(source, R.id.answer_button3, "field 'mButtons'"), R.id.answer_button3, "field 'mButtons'", ViewGroup.class),
                Utils.castView(Utils.findRequiredView(source, R.id.answer_button4, "field 'mButtons'"), R.id.answer_button4, "field 'mButtons'", ViewGroup.class),
        });
        Context context = source.getContext();
        Resources res = context.getResources();
        // getDimensionPixelSize rounds to whole pixels and gives at least one pixel for a nonzero
        // size.
        target.mAnswerFontSize = res.getDimensionPixelSize(R.dimen.answer_font_size);
        target.mQuestionFontSize = res.getDimensionPixelSize(R.dimen.question_font_size);
        target.mSmallestFontSize = res.getDimensionPixelSize(R.dimen.smallest_font_size);
        target.mAnswerPadding = res.getDimensionPixelSize(R.dimen.answer_padding);
    }

    @Override
    public void unbind() {
        MultipleModeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mQuestionView = null;
        // The dimension fields are plain ints and hold no views, so they are left as they are.
        target.mButtons = null;

        answerButton1.setOnClickListener(null);
        answerButton1 = null;
        answerButton2.setOnClickListener(null);
        answerButton2 = null;
        answerButton3.setOnClickListener(null);
        answerButton3 = null;
        answerButton4.setOnClickListener(null);
        answerButton4 = null;
    }
}
