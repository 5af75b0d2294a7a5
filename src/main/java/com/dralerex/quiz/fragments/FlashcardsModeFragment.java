/*
 * Shows one flashcard for the current question by inflating a card layout into the card view, with
 * the question's image and an answer label that starts hidden. Per-question state lives in an
 * AnswerRevealState view model (answerShown, done), so onCreateView rebuilds the same stage after
 * recreation. Before the answer is revealed, the button row offers Show and Next; afterwards it
 * offers Yes, No and a wiki button. showAnswer performs that switch and reveals the label, and
 * submitAnswer marks the question done once and reports the score to the parent quiz session.
 */
package com.dralerex.quiz.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.cats.R;
import com.dralerex.quiz.views.ScalableTextView;

import app.quiz.support.Logger;
import app.quiz.DataEntry;
import app.quiz.Question;
import app.quiz.QuizSession;
import app.quiz.WikiTitles;
import app.quiz.ui.AnswerRevealState;
import app.quiz.ui.BaseQuizFragment;
import app.quiz.ui.QuizSessionViewModel;

import java.util.ArrayList;
import java.util.List;

public class FlashcardsModeFragment extends BaseQuizFragment {
    /**
     * Static and shared by every instance: the enter slide decelerates and the exit slide
     * accelerates.
     */
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final Interpolator accelerateInterpolator =
            new AccelerateInterpolator();

    public Unbinder unbinder;
    public AnswerRevealState modeState;

    /**
     * Holds the views that showAnswer reveals. It is filled in onCreateView and cleared in
     * onDestroyView, so it never holds views from an older layout.
     */
    public final List<View> cardViews = new ArrayList<>(4);

    @BindView(R.id.button_no)
    public Button mButtonNo;
    @BindView(R.id.button_yes)
    public Button mButtonYes;
    @BindView(R.id.button_next)
    public Button mButtonNext;
    @BindView(R.id.button_show)
    public Button mButtonShow;
    @BindView(R.id.button_wiki)
    public View mButtonWiki;
    @BindView(R.id.card_view)
    public CardView mCardView;
    @BindView(R.id.tmp_view)
    public View mTmpView;

    @Override
    public void updateState(boolean enabled) {
        // Returns early once the view is unbound. Otherwise exactly one group is clickable: Next
        // and Show before the answer is shown, No, Yes and Wiki after; enabled switches that group
        // on or off.
        if (unbinder == null) return;
        if (modeState.answerShown) {
            mButtonNext.setClickable(false);
            mButtonShow.setClickable(false);
            mButtonNo.setClickable(enabled);
            mButtonYes.setClickable(enabled);
            mButtonWiki.setClickable(enabled);
        } else {
            mButtonNext.setClickable(enabled);
            mButtonShow.setClickable(enabled);
            mButtonNo.setClickable(false);
            mButtonYes.setClickable(false);
            mButtonWiki.setClickable(false);
        }
    }

    @Override
    public Transition createEnterTransition(int pane, int duration) {
        // The card slides in from the end edge over 200 ms and is targeted by id. A positive
        // duration delays the start by that many milliseconds, so 300 waits 300 ms.
        Slide target = new Slide(Gravity.END);
        target.addTarget(R.id.card_view);
        target.setPropagation(null);
        target.setDuration(200);
        target.setInterpolator(decelerateInterpolator);

        TransitionSet transition = new TransitionSet();
        transition.addTransition(target);
        if (duration > 0) {
            transition.setStartDelay(duration);
        }
        setEnterTransition(transition);

        return transition;
    }

    @Override
    public Transition createExitTransition(int pane, int duration, boolean isPop) {
        // Returns null once the view is destroyed, because the targets are the bound views
        // themselves.
        if (unbinder == null) return null;

        Slide target = new Slide(Gravity.START);
        target.addTarget(mCardView);
        target.addTarget(mTmpView);
        target.setPropagation(null);
        target.setDuration(200);
        target.setInterpolator(accelerateInterpolator);

        if (duration > 0) {
            target.setStartDelay(duration);
        }
        setExitTransition(target);

        return target;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // savedInstanceState is passed along so the per-question state can be restored after
        // recreation.
        modeState = getViewModel(AnswerRevealState.class, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flashcards_mode, container, false);
        unbinder = ButterKnife.bind(this, view);

        Question question = modeState.question;
        // Only the question's first entry is shown on the card.
        DataEntry entry = question != null ? question.getEntry(0) : null;
        // Without a question, an entry or a card view, the card stays empty and the state is
        // refreshed with false.
        if (entry == null || mCardView == null) {
            Logger.log("question == null || entry == null");
            refreshState(false);
        } else {
            // attachToRoot true adds the card layout directly to mCardView, so the lookups below
            // search inside it.
            inflater.inflate(getCardLayoutId(), mCardView, true);
            ViewGroup card = mCardView;
            String answerKey = question.answerField;
            String questionKey = question.questionField;
            ImageView imageView = card.findViewById(R.id.question_image);
            ScalableTextView textView = card.findViewById(R.id.question_text);
            // Type 1 loads the question value into the image as is, and type 5 loads it with
            // CENTER_INSIDE scaling. Any other type leaves the image view untouched.
            int type = entry.getValueType(questionKey);
            if (type != 1) {
                if (type == 5) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    loadImage(entry.getValue(questionKey), imageView, true);
                }
            } else {
                loadImage(entry.getValue(questionKey), imageView, true);
            }
            // The label is filled from the answer field, not the question field.
            setLabel(textView, entry, answerKey);
            // The answer text stays hidden until it is revealed.
            if (textView != null) {
                cardViews.add(textView);
                textView.setVisibility(View.INVISIBLE);
            }
        }

        if (modeState.answerShown) {
            // No animation, current state.
            showAnswer(false);
        }

        // A question that was already scored refreshes the state with false again, as submitAnswer
        // did.
        if (modeState.done) {
            refreshState(false);
        }

        return view;
    }

    public int getCardLayoutId() {
        return R.layout.card_layout;
    }

    @Override
    public void onDestroyView() {
        cardViews.clear();

        // Running button animations are cancelled while the buttons are still bound, before unbind
        // clears them.
        mButtonNo.animate().cancel();
        mButtonYes.animate().cancel();
        mButtonNext.animate().cancel();
        mButtonShow.animate().cancel();

        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    public void onAnswerRevealed() { }

    /**
     * Runs at most once per question because done is set before anything else. The score reaches
     * the session only if the quiz is unfinished and has a current question. The penalty text and
     * time event on the parent run in either case.
     */
    public final void submitAnswer(int score) {
        if (modeState.done) return;

        modeState.done = true;
        refreshState(false);

        QuizFragment parent = getQuizFragment();
        if (parent != null) {
            QuizSessionViewModel viewModel = parent.viewModel;
            if (!viewModel.isFinished()) {
                QuizSession quiz = viewModel.quiz;
                Question current = quiz.currentQuestion;
                if (current != null) {
                    quiz.onQuestionScored(current, score);
                }
            }
            parent.showPenaltyText(true, null);
            parent.queueTimeEvent();
        }
    }

    public final void showAnswer(boolean animate) {
        // answerShown is set first so that updateState and a recreated view both see the revealed
        // stage.
        modeState.answerShown = true;
        DataEntry answerTarget = modeState.getSlot(0);
        if (answerTarget != null) {
            // Hook for subclasses; called only when slot 0 holds an entry.
            onAnswerRevealed();
        }

        // Show and Next stop responding at once. When animated, Yes and No become clickable only
        // after their slide ends.
        mButtonShow.setClickable(false);
        mButtonNext.setClickable(false);

        if (animate && mButtonShow.getParent() instanceof View) {
            // Uses the parent's width as the slide distance. With a 1080 px row, Next slides to
            // -1080 while Yes and No start at +1080 and slide to 0.
            float containerWidth = ((View) mButtonShow.getParent()).getWidth();

            mButtonNo.setClickable(false);
            mButtonYes.setClickable(false);
            mButtonYes.setVisibility(View.VISIBLE);
            mButtonNo.setVisibility(View.VISIBLE);

            mButtonShow.setVisibility(View.INVISIBLE);

            mButtonNext.animate().translationX(-containerWidth);
            mButtonYes
                    .setTranslationX(containerWidth);
            mButtonYes.animate().translationX(0f);
            mButtonNo
                    .setTranslationX(containerWidth);
            // Only No's animation has the end listener. It hides Show and Next and enables Yes and
            // No, checking each for null because the view may have been unbound by then.
            mButtonNo.animate()
                    .translationX(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mButtonShow != null) mButtonShow.setVisibility(View.INVISIBLE);
                            if (mButtonNext != null) mButtonNext.setVisibility(View.INVISIBLE);
                            if (mButtonNo != null) mButtonNo.setClickable(true);
                            if (mButtonYes != null) mButtonYes.setClickable(true);
                        }
                    });
        } else {
            mButtonShow.setVisibility(View.INVISIBLE);
            mButtonNext.setVisibility(View.INVISIBLE);

            mButtonYes.setVisibility(View.VISIBLE);
            mButtonNo.setVisibility(View.VISIBLE);
        }

        if (cardViews.size() > 0) {
            for (View v : cardViews) {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
        // The wiki button appears only when slot 0's entry has a wiki link; bringToFront raises it
        // above its siblings.
        if (WikiTitles.hasWikiLink(modeState.getSlot(0))) {
            mButtonWiki.setVisibility(View.VISIBLE);
            mButtonWiki.bringToFront();
            mButtonWiki.setClickable(true);
            mButtonWiki.setEnabled(true);
        }
    }
}
