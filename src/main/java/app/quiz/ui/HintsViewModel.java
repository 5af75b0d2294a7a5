/*
 * Keeps the keys of disabled buttons, each at most once, and saves them with the done flag so they
 * return when the view model is restored.
 */
package app.quiz.ui;

import android.os.Bundle;

import java.util.ArrayList;

import app.quiz.Question;

public class HintsViewModel extends QuizViewModel {

	public ArrayList<Integer> disabledButtons = new ArrayList<>();

	public HintsViewModel(Question question) {
		super(question);
	}

	@Override
	public void saveState(Bundle out) {
		out.putBoolean("done-flag", done);
		out.putIntegerArrayList("disabled-buttons", disabledButtons);
	}

	@Override
	public void restoreState(Bundle in) {
		super.restoreState(in);
		// Replaces the list; a bundle lacking this key yields null.
		disabledButtons = in.getIntegerArrayList("disabled-buttons");
	}

	public void disableButton(int key) {
		if (!disabledButtons.contains(key)) {
			disabledButtons.add(key);
		}
	}

	public boolean isDisabled(int key) {
		return disabledButtons.contains(key);
	}
}
