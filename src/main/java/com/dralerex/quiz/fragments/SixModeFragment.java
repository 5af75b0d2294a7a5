/*
 * Shows a sequence question with six answer buttons: the question text shows the entry at the
 * current selected index, and the player must tap the button holding the matching answer. Progress
 * lives in a HintsViewModel (the question and its position, the set of disabled button ids and the
 * done flag), so onCreateView can rebuild colours and clickability from it after the view is
 * recreated. Each tap runs checkAnswer, which locks and tints the button. A correct tap advances
 * question.position, re-enables the selectable buttons and shows the next label, or marks the quiz
 * done once getSelectedIndex turns negative.
 */
package com.dralerex.quiz.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Visibility;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;
import androidx.transition.TransitionValues;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dralerex.cats.R;
import com.dralerex.quiz.views.ScalableTextView;

import app.quiz.support.Logger;
import app.quiz.support.SoundManager;
import app.data.Hints;
import app.quiz.DataEntry;
import app.quiz.Question;
import app.quiz.SequenceQuestion;
import app.quiz.ui.BaseQuizFragment;
import app.quiz.ui.HideOnAnimationEnd;
import app.quiz.ui.HintsViewModel;
import app.util.DelayedInterpolator;
import app.util.ResourceUtils;

public class SixModeFragment extends BaseQuizFragment {
	/**
	 * Array order matches ANSWER_BUTTON_IDS, so index i here is the index BUTTON_INDEX_BY_ID
	 * returns and the index the question's canSelect and getEntry take.
	 */
	@BindViews({ R.id.answer_button1, R.id.answer_button2, R.id.answer_button3, R.id.answer_button4, R.id.answer_button5, R.id.answer_button6 })
	public ViewGroup[] mButtons;
	@BindView(R.id.question_view)
	public ScalableTextView mQuestionText;
	@BindView(R.id.tmp_view)
	public View mTmpView;

	@BindDimen(R.dimen.answer_font_size)
	public int mAnswerFontSize;
	@BindDimen(R.dimen.smallest_font_size)
	public int mSmallestFontSize;
	@BindDimen(R.dimen.answer_padding)
	public int mAnswerPadding;

	/**
	 * Multiply filters built in onCreate from theme colour attributes, with colour resources as
	 * fallback, and applied to button backgrounds.
	 */
	public ColorFilter normalFilter;
	public ColorFilter wrongFilter;
	public ColorFilter correctFilter;

	public static final int[] ANSWER_BUTTON_IDS = {
		R.id.answer_button1, R.id.answer_button2, R.id.answer_button3,
		R.id.answer_button4, R.id.answer_button5, R.id.answer_button6 };

	/**
	 * Non-null only between onCreateView and onDestroyView; other methods use it to check that the
	 * views are bound.
	 */
	public Unbinder unbinder;
	public HintsViewModel quizState;

	@Override
	public void updateState(boolean enable) {
		if (unbinder == null) return;

		for (ViewGroup button : mButtons) {
			// A button is clickable only when enabling and not yet tried in this step, so a wrong
			// guess stays locked.
			button.setClickable(enable && !quizState.isDisabled(button.getId()));
		}
	}

	@Override
	public Transition createEnterTransition(int duration, int delay) {
		Transition t = new Slide(Gravity.END);
		t.setDuration(duration);
		setEnterTransition(t);
		return t;
	}

	@Override
	public Transition createExitTransition(int duration, int delay, boolean slowStart) {
		if (unbinder == null) return null;

		// Only buttons that are still VISIBLE are targeted, so hidden slots are skipped.
		Transition fadeTransition = new ScaleFadeTransition(null);
		for (View v : mButtons) {
			if (v.getVisibility() == View.VISIBLE) {
				// Any running property animation is cancelled after its listener is removed, so
				// its end callback does not run during the transition.
				v.animate().setListener(null).cancel();
				fadeTransition.addTarget(v);
			}
		}

		Transition scrollOut = new Slide(Gravity.START);
		scrollOut.addTarget(mQuestionText);
		scrollOut.addTarget(mTmpView);

		TransitionSet t = new TransitionSet();
		t.addTransition(fadeTransition);
		t.addTransition(scrollOut);
		t.setDuration(duration);
		t.setPropagation(null);
		// The interpolator is wrapped with the delay and the total length grows by it: duration
		// 300 and delay 100 give a 400 ms set.
		if (delay > 0) {
			t.setInterpolator(new DelayedInterpolator(t.getInterpolator(), delay, duration));
			duration += delay;
			t.setDuration(duration);
		}
		setExitTransition(t);
		return t;
	}

	/**
	 * Visibility transition that animates each disappearing view from its captured alpha to 0 and
	 * from scale 1 to 0 on both axes.
	 */
	public static class ScaleFadeTransition extends Visibility {
		public ScaleFadeTransition(HideOnAnimationEnd ignored) {
		}

		@Override
		public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
			// Falls back to 1 when no alpha was captured, so a partly faded button fades from its
			// current alpha rather than jumping to opaque.
			Float startAlpha = (Float) startValues.values.get("dralerex:six:alpha");
			float alpha = startAlpha == null ? 1f : startAlpha;

			return ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat(View.ALPHA, alpha, 0),
				PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0));
		}

		@Override
		public void captureStartValues(TransitionValues values) {
			super.captureStartValues(values);
			float alpha = values.view.getAlpha();
			values.values.put("dralerex:six:alpha", alpha);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restored with the saved state, so the question, disabled buttons and done flag survive
		// recreation.
		quizState = getViewModel(HintsViewModel.class, savedInstanceState);

		Context context = requireContext();
		normalFilter = new PorterDuffColorFilter(ResourceUtils.resolveColorAttr(context, R.attr.colorButton, R.color.colorLightButton), PorterDuff.Mode.MULTIPLY);
		correctFilter = new PorterDuffColorFilter(ResourceUtils.resolveColorAttr(context, R.attr.colorButtonCorrect, R.color.colorCorrectAnswer), PorterDuff.Mode.MULTIPLY);
		wrongFilter = new PorterDuffColorFilter(ResourceUtils.resolveColorAttr(context, R.attr.colorButtonWrong, R.color.colorWrongAnswer), PorterDuff.Mode.MULTIPLY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_six_mode, container, false);
		unbinder = ButterKnife.bind(this, root);

		SequenceQuestion q = getQuestion();
		if (q != null) {
			String answerField = q.answerField;
			String questionField = q.questionField;
			for (int i = 0; i < mButtons.length; i++) {
				// Slots the question can't select become INVISIBLE, keeping their layout space,
				// and get no content.
				if (!q.canSelect(i)) {
					mButtons[i].setVisibility(View.INVISIBLE);
					continue;
				}

				DataEntry entry = q.getEntry(i);
				if (entry != null) {
					View item = createItemView(entry, answerField, mAnswerPadding, mSmallestFontSize, mAnswerFontSize, false);
					if (item != null)
						mButtons[i].addView(item);

					// Buttons show the answerField of their entry; the entry at the selected index
					// also supplies the question text through questionField.
					if (q.getSelectedIndex() == i) {
						setLabel(mQuestionText, entry, questionField);
					}
				}
				// Buttons tried before recreation go through checkAnswer again to restore their
				// tint, and the hide animation for a correct one; the others get the normal tint.
				if (quizState.isDisabled(mButtons[i].getId()))
					checkAnswer(mButtons[i]);
				else
					applyFilter(mButtons[i], normalFilter);
			}
		} else {
			Logger.error("question == null");
			disableButtons();
		}

		// A finished quiz stays locked after view recreation.
		if (quizState.done)
			disableButtons();

		return root;
	}

	@Override
	public void onLayoutReady() {
		// Once layout is ready, taps the button at the selected index on the player's behalf,
		// which runs the full correct-answer path. A negative index skips it.
		if (mButtons == null) return;

		SequenceQuestion q = getQuestion();
		if (q == null) return;

		int c = q.getSelectedIndex();
		if (c < 0 || c > mButtons.length) return;

		onButtonClicked(mButtons[c]);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding clears the view fields; nulling unbinder then makes updateState,
		// createExitTransition and onAnswerChanged return early.
		unbinder.unbind();
		unbinder = null;
	}

	/**
	 * Tints the button at the selected index with the correct colour, revealing the answer without
	 * locking it or advancing.
	 */
	@Override
	public void onAnswerChanged() {
		if (unbinder == null || mButtons == null) return;

		SequenceQuestion q = getQuestion();
		if (q == null) return;

		int c = q.getSelectedIndex();
		if (c < 0 || c > mButtons.length) return;

		applyFilter(mButtons[c], correctFilter);
	}

	public final void disableButtons() {
		for (ViewGroup button : mButtons) {
			button.setClickable(false);
		}
	}

	/**
	 * Null when there is no view model or the question is not a SequenceQuestion; callers treat
	 * null as nothing to do.
	 */
	public final SequenceQuestion getQuestion() {
		return quizState != null && quizState.question instanceof SequenceQuestion ? (SequenceQuestion) quizState.question : null;
	}

	/**
	 * Records the button as tried before judging it, so updateState and recreation keep it locked.
	 * It is correct when its index equals the current selected index; the correct button then
	 * shrinks to 0.2 and fades out over 400 ms after a 133 ms delay.
	 */
	public final boolean checkAnswer(View answerButton) {
		answerButton.setClickable(false);
		quizState.disableButton(answerButton.getId());
		// Maps the id to its slot, e.g. answer_button3 gives 2; SparseIntArray.get returns 0 for
		// an unknown id.
		int c = BUTTON_INDEX_BY_ID.get(answerButton.getId());
		boolean isCorrect = quizState.question != null && quizState.question.getSelectedIndex() == c;

		applyFilter(answerButton, isCorrect ? correctFilter : wrongFilter);
		if (isCorrect) {
			answerButton.animate().scaleX(0.2f).scaleY(0.2f).alpha(0).setDuration(400).setStartDelay(133).setListener(new HideOnAnimationEnd(this, answerButton));
		}
		return isCorrect;
	}

	public static final SparseIntArray BUTTON_INDEX_BY_ID = new SparseIntArray();
	static {
		for (int i=0;i<ANSWER_BUTTON_IDS.length;i++) BUTTON_INDEX_BY_ID.put(ANSWER_BUTTON_IDS[i], i);
	}

	/**
	 * A button without a background is left unchanged.
	 */
	public final void applyFilter(View button, ColorFilter filter) {
		Drawable background = button.getBackground();
		if (background != null)
			background.setColorFilter(filter);
	}

	@OnClick({ R.id.answer_button1, R.id.answer_button2, R.id.answer_button3, R.id.answer_button4, R.id.answer_button5, R.id.answer_button6 })
	public void onButtonClicked(View b) {
		SequenceQuestion question = getQuestion();
		if (question == null)
			return;

		boolean isCorrect = checkAnswer(b);
		boolean last = false;

		if (isCorrect) {
			// Questions with this flag award one hint for each correct tap.
			if (quizState.question != null && quizState.question.flags.contains(Question.Flag.BONUS_HINTS_FOR_CORRECT_ANSWER)) {
				Hints.instance.addHints(1);
			}

			// Advancing moves getSelectedIndex to the next item. Clearing the disabled set unlocks
			// buttons marked wrong in the finished step.
			question.position++;
			quizState.disabledButtons.clear();
			for (int i = 0; i < mButtons.length; i++) {
				if (!question.canSelect(i)) continue;

				mButtons[i].setClickable(true);
				applyFilter(mButtons[i], normalFilter);
			}

			// A negative index after advancing means the sequence is over: mark done, lock every
			// button and report the last step.
			if (question.getSelectedIndex() < 0) {
				quizState.done = true;
				disableButtons();
				last = true;
			} else {
				DataEntry entry = question.getEntry(question.getSelectedIndex());
				if (entry != null)
					setLabel(mQuestionText, entry, question.questionField);
			}
		}

		QuizFragment quizFragment = getQuizFragment();
		if (quizFragment != null) {
			// Penalty text appears on a wrong tap or on finishing, and the time event is queued
			// only on finishing.
			if (last || !isCorrect) {
				quizFragment.showPenaltyText(last, null);
			}

			if (last) {
				quizFragment.queueTimeEvent();
			}
		}

		if (isCorrect)
			SoundManager.playDefault(R.raw.win);
		else
			SoundManager.playDefault(R.raw.wrong);
	}
}
