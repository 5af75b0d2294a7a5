/*
 * Enables the game-over fragment's continue button only while the observed integer is at least the
 * threshold given at construction; nothing happens when the button is absent.
 */
package app.quiz.ui;

import com.dralerex.quiz.fragments.GameOverFragment;

import androidx.lifecycle.Observer;

public final class ContinueButtonObserver implements Observer {
	public final GameOverFragment fragment;
	public final int threshold;

	@Override
	public final void onChanged(Object o) {
		Integer currentValue = (Integer) o;
		if (fragment.mContinueButton != null) {
			fragment.mContinueButton.setEnabled(currentValue >= threshold);
		}
	}

	public ContinueButtonObserver(GameOverFragment fragment, int threshold) {
		this.fragment = fragment;
		this.threshold = threshold;
	}
}
