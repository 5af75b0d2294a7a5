/*
 * Shows a four-choice question: a question view above four answer buttons, each a ViewGroup that
 * receives an item view for one question entry. State that must outlive the view lives in
 * HintsViewModel: the question, which button ids are disabled, and whether the question is done.
 * onCreateView recolors and locks buttons from that state, and onLayoutReady replays a click on
 * the question's selected index. A click marks the button correct or wrong by color filter and
 * reports to the parent quiz fragment. Custom enter and exit transitions slide the buttons and
 * fade or hold the question view.
 */
package com.dralerex.quiz.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.transition.Visibility;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionSet;
import androidx.transition.TransitionValues;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dralerex.cats.R;

import app.quiz.support.Logger;
import app.quiz.support.SoundManager;
import app.data.Hints;
import app.quiz.DataEntry;
import app.quiz.Question;
import app.quiz.QuizSession;
import app.quiz.ui.BaseQuizFragment;
import app.quiz.ui.HintsViewModel;
import app.util.BackInOutInterpolator;
import app.util.ResourceUtils;
import app.util.ViewUtils;

public class MultipleModeFragment extends BaseQuizFragment
{
    /**
     * Position i here matches mButtons[i] and question.getEntry(i), so an index means the same
     * answer in all three.
     */
    public static final int[] answerButtonIds = new int[]{
            R.id.answer_button1,
            R.id.answer_button2,
            R.id.answer_button3,
            R.id.answer_button4,
    };
    /**
     * Maps a button id back to its position, e.g. answer_button3 gives 2; an id not in the table
     * reads as the SparseIntArray default 0.
     */
    public static final SparseIntArray answerButtonIndices = new SparseIntArray();
    static {
        for (int i = 0; i < answerButtonIds.length; ++i) {
            answerButtonIndices.put(answerButtonIds[i], i);
        }
    }
    /**
     * A single interpolator instance shared by the enter and exit slides.
     */
    public static final Interpolator interpolator = new BackInOutInterpolator();

    @BindView(R.id.question_view) public FrameLayout mQuestionView;

    @BindViews({
            R.id.answer_button1,
            R.id.answer_button2,
            R.id.answer_button3,
            R.id.answer_button4
    })
    public ViewGroup[] mButtons;

    /**
     * Filled as whole pixel sizes by the view binding; they size the text and padding of the
     * question and answer views.
     */
    @BindDimen(R.dimen.answer_font_size) public int mAnswerFontSize;
    @BindDimen(R.dimen.question_font_size) public int mQuestionFontSize;
    @BindDimen(R.dimen.smallest_font_size) public int mSmallestFontSize;
    @BindDimen(R.dimen.answer_padding) public int mAnswerPadding;

    /**
     * Built in onCreate from theme attributes, falling back to color resources; MULTIPLY tints the
     * button background with the color.
     */
    public ColorFilter wrongFilter, correctFilter, normalFilter;

    /**
     * Holds the question, the disabled button ids and the done flag, so a recreated view can
     * restore them.
     */
    public HintsViewModel quizState;

    public Unbinder unbinder;

    @Override
    public void updateState(boolean allow)
    {
        if (unbinder == null) {
            return; // view was destroyed
        }
        for (ViewGroup v : mButtons) {
            // A button disabled in quizState stays unclickable even when allow is true.
            v.setClickable(allow && !quizState.isDisabled(v.getId()));
        }
    }

    @Override
    public Transition createEnterTransition(int switchType, int duration)
    {
        Transition buttons = new Slide(Gravity.END);
        for (int buttonId : answerButtonIds) {
            buttons.addTarget(buttonId);
        }
        // A null propagation makes all four buttons start together instead of being staggered by
        // position.
        buttons.setPropagation(null);
        buttons.setDuration(duration);
        buttons.setInterpolator(interpolator);

        QuizSession mode = getQuizMode();
        final boolean noQuestionAnim = (mode != null && mode.info.options.contains(Question.Flag.NO_QUESTION_ANIMATION));
        // Fade(1) fades in over a third of the duration; with NO_QUESTION_ANIMATION the question
        // stays hidden until the whole transition ends.
        Transition question = noQuestionAnim ? new NoQuestionAnimation() : new androidx.transition.Fade(1);
        question.addTarget(R.id.question_view);
        question.setDuration(duration / 3);

        TransitionSet transition = new TransitionSet();
        transition.addTransition(buttons);
        transition.addTransition(question);
        // switchType doubles as a start delay in milliseconds when positive; zero or negative
        // means no delay.
        if (switchType > 0) {
            transition.setStartDelay(switchType);
        }

        // Registered on the fragment as its enter transition and also returned to the caller.
        setEnterTransition(transition);
        return transition;
    }

    @Override
    public Transition createExitTransition(int switchType, int duration, boolean hasModeFragment)
    {
        // Without a view there are no buttons to target, so no exit transition is set.
        if (unbinder == null) {
            return null;
        }

        Transition buttons = new Slide(Gravity.START);
        // Targets the live views rather than ids, since the view exists here.
        for (ViewGroup buttonView : mButtons) {
            buttons.addTarget(buttonView);
        }
        buttons.setPropagation(null);
        buttons.setInterpolator(interpolator);

        QuizSession mode = getQuizMode();
        // NO_QUESTION_ANIMATION applies only when no mode fragment follows; with hasModeFragment
        // true the question always fades out.
        final boolean noQuestionAnim = (!hasModeFragment && mode != null && mode.info.options.contains(Question.Flag.NO_QUESTION_ANIMATION));
        Transition question = noQuestionAnim ? new NoQuestionAnimation() : new androidx.transition.Fade(2);
        question.addTarget(mQuestionView);

        TransitionSet transition = new TransitionSet();
        transition.addTransition(buttons);
        transition.addTransition(question);
        // Unlike the enter transition, the duration is set on the set, so buttons and question
        // share it.
        transition.setDuration(duration);
        if (switchType > 0) {
            transition.setStartDelay(switchType);
        }

        setExitTransition(transition);
        return transition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, which reads quizState.question.
        quizState = getViewModel(HintsViewModel.class, savedInstanceState);

        Context context = requireContext();
        normalFilter = new PorterDuffColorFilter(
                ResourceUtils.resolveColorAttr(context, R.attr.colorButton, R.color.colorLightButton),
                PorterDuff.Mode.MULTIPLY
        );
        correctFilter = new PorterDuffColorFilter(
                ResourceUtils.resolveColorAttr(context, R.attr.colorButtonCorrect, R.color.colorCorrectAnswer),
                PorterDuff.Mode.MULTIPLY
        );
        wrongFilter = new PorterDuffColorFilter(
                ResourceUtils.resolveColorAttr(context, R.attr.colorButtonWrong, R.color.colorWrongAnswer),
                PorterDuff.Mode.MULTIPLY
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Question question = quizState.question;
        // The layout has exactly four buttons, so any other entry count yields no view at all.
        if (question == null || question.getEntryCount() != 4) {
            Logger.error("question == null || question.size() != 4");
            return null;
        }
        final String answerField = question.answerField;
        View v = inflater.inflate(R.layout.fragment_multiple_mode, container, false);
        unbinder = ButterKnife.bind(this, v);

        adjustGuideline(v, question);

        View questionView = createQuestionView(question, mSmallestFontSize, mQuestionFontSize);
        if (questionView != null) {
            mQuestionView.addView(questionView);
        }

        for (int i = 0; i < mButtons.length; ++i) {
            DataEntry entry = question.getEntry(i);
            if (entry != null) {
                View itemView = createItemView(entry, answerField, mAnswerPadding, mSmallestFontSize,
                        mAnswerFontSize, false);
                if (itemView != null) {
                    mButtons[i].addView(itemView);
                }
                // A button already disabled before recreation is re-colored correct or wrong
                // through markAnswer rather than given the normal tint.
                if (quizState.isDisabled(mButtons[i].getId())) {
                    markAnswer(mButtons[i]);
                } else {
                    ColorFilter filter = normalFilter;
                    View buttonView = mButtons[i];
                    Drawable d = buttonView.getBackground();
                    if (d != null) {
                        d.setColorFilter(filter);
                    }
                }
            }
        }

        // Once the question is done, every button stays locked after the view is recreated.
        if (quizState.done) {
            for (ViewGroup buttonView : mButtons) {
                buttonView.setClickable(false);
            }
        }
        return v;
    }

    @Override
    public void onLayoutReady()
    {
        Question question = quizState.question;
        if (question == null) {
            return;
        }
        int index = question.getSelectedIndex();
        // A negative or too-large selected index replays no click.
        if (index >= 0 && index < mButtons.length) {
            onButtonClicked(mButtons[index]);
        }
    }

    @Override
    public void onDestroyView()
    {
        if (unbinder != null)
            unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onAnswerChanged()
    {
        // Both are null when the view is gone or onCreate has not run yet, so the change is
        // dropped.
        if (mButtons == null || quizState == null) {
            return;
        }
        Question question = quizState.question;
        if (question == null) {
            return;
        }
        int index = question.getSelectedIndex();
        if (index >= 0 && index < mButtons.length) {
            markAnswer(mButtons[index]);
        }
    }

    public void adjustGuideline(View v, Question question)
    {
        // moves the guideline for entries of kind 1 or 5, closer to the top in landscape
        DataEntry selectedEntry = question.getSelectedEntry();
        if (selectedEntry != null) {
            String field = question.answerField;
            int valueType = selectedEntry.getValueType(field);
            // Only value types 1 and 5 move the guideline; other entries keep the layout's own
            // position.
            if (valueType == 1 || valueType == 5) {
                View view = v.findViewById(R.id.guideline);
                float percent = ViewUtils.isLandscape(getActivity()) ? 0.2f : 0.33f;
                ((ConstraintLayout.LayoutParams)view.getLayoutParams()).guidePercent = percent;
            }
        }
    }

    public final boolean markAnswer(View buttonView)
    {
        buttonView.setClickable(false);
        quizState.disableButton(buttonView.getId());

        // Correctness is positional, e.g. answer_button3 maps to 2, and a selected index of 2
        // gives the correct filter.
        int index = answerButtonIndices.get(buttonView.getId());
        Question question = quizState.question;
        boolean correct = (question != null && question.getSelectedIndex() == index);
        ColorFilter filter;
        if (correct) {
            filter = correctFilter;
        } else {
            filter = wrongFilter;
        }
        if (filter != null) {
            Drawable d = buttonView.getBackground();
            if (d != null) {
                d.setColorFilter(filter);
            }
        }
        return correct;
    }

    @OnClick({
        R.id.answer_button1,
        R.id.answer_button2,
        R.id.answer_button3,
        R.id.answer_button4
    })
    public void onButtonClicked(View buttonView)
    {
        final boolean correct = markAnswer(buttonView);

        // A correct answer locks all buttons and marks the question done; a wrong one locks only
        // the clicked button, so others stay available.
        if (correct) {
            quizState.done = true;
            for (ViewGroup v : mButtons) {
                v.setClickable(false);
            }
            // bonus for correct answer
            Question.Flag flag = Question.Flag.BONUS_HINTS_FOR_CORRECT_ANSWER;
            Question question = quizState.question;
            boolean additional = (question != null && question.flags.contains(flag));
            if (additional) {
                // One hint is added when the question carries the bonus flag.
                Hints.instance.addHints(1);
            }
        }

        QuizFragment quizFragment = getQuizFragment();
        if (quizFragment != null) {
            // The rect holds the button's bounds in root coordinates for placing the penalty text;
            // it stays null if the root is not a ViewGroup.
            Rect rect = null;
            View rootView = getView();
            if (rootView instanceof ViewGroup) {
                rect = new Rect();
                buttonView.getDrawingRect(rect);
                // offsetDescendantRectToMyCoords throws when the button is not a descendant of the
                // root; then the rect keeps the button's local coordinates.
                try {
                    ((ViewGroup)rootView).offsetDescendantRectToMyCoords(buttonView, rect);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            quizFragment.showPenaltyText(correct, rect);
            if (correct) {
                quizFragment.queueTimeEvent();
            } else {
                // A wrong answer costs one hint through the quiz fragment's view model.
                quizFragment.viewModel.useHints(1);
            }
        }

        if (correct) {
            SoundManager.playDefault(R.raw.win);
        } else {
            SoundManager.playDefault(R.raw.wrong);
        }
    }

    // keeps the question view hidden until the transition ends, with no fading
    public static class NoQuestionAnimation extends Visibility
    {
        /**
         * Returning no animator leaves nothing to animate; the view is set invisible now and made
         * visible again when the transition ends or is cancelled.
         */
        @Override
        public Animator onAppear(ViewGroup sceneRoot, final View view, TransitionValues startValues, TransitionValues endValues)
        {
            view.setVisibility(View.INVISIBLE);

            // The listener removes itself once it fires, so it does not act again on later runs of
            // this transition.
            addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    view.setVisibility(View.VISIBLE);
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    view.setVisibility(View.VISIBLE);
                    transition.removeListener(this);
                }
            });
            return null;
        }

        @Override
        public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues)
        {
            // An animator with no property values changes nothing, but it gives the disappearing
            // view an animator to run for the transition's duration.
            return ObjectAnimator.ofPropertyValuesHolder(view);
        }
    }
}
