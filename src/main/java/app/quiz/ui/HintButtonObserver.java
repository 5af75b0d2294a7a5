/*
 * Enables the letters screen's hint buttons from an observed integer: the open hint needs at least
 * 10, and a visible info hint needs at least 5 plus remaining info from hasInfo.
 */
package app.quiz.ui;

import android.view.View;

import com.dralerex.quiz.fragments.LettersModeFragment;

import java.util.Objects;

import androidx.lifecycle.Observer;

public final class HintButtonObserver implements Observer {
	public final LettersModeFragment fragment;

	@Override
	public final void onChanged(Object o) {
		Integer value = (Integer) o;
		if (fragment.mOpenHint != null) {
			fragment.mOpenHint.setEnabled(value >= 10);
		}
		if (fragment.mInfoHint == null || fragment.mInfoHint.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean present;
		if (fragment.quizState.hasInfo()) {
			present = value >= 5;
		} else {
			present = false;
		}
		fragment.mInfoHint.setEnabled(present);
	}

	public HintButtonObserver(LettersModeFragment fragment) {
		this.fragment = fragment;
	}
}
