/*
 * Places the tapped letter in the first empty place. With hardFlag set any letter is accepted
 * unconfirmed; otherwise a wrong letter is refused, uses one hint, shows the wrong tint until a
 * 500 ms animation ends and plays the wrong sound. showWin runs after every tap.
 */
package app.quiz.ui;

import android.view.View;

import com.dralerex.cats.R;
import com.dralerex.quiz.fragments.LettersModeFragment;
import com.dralerex.quiz.fragments.QuizFragment;

import app.quiz.support.SoundManager;
import app.quiz.ui.LettersViewModel.LetterPlace;
import androidx.core.view.ViewCompat;

public final class LetterClickListener implements View.OnClickListener {
	public final LettersModeFragment fragment;
	public final int index;

	@Override
	public final void onClick(View view) {
		if (fragment.hardFlag) {
			LetterPlace place = fragment.quizState.placeLetter(index, false);
			if (place != null) {
				// Pitch rises along the row: place 0 plays at 0.9 and place 5 at 0.9 + 0.04 * 5 =
				// 1.1.
				SoundManager.getInstance().playSound(R.raw.right, 0.9f + (0.04f * place.index));
			}
		} else {
			LetterPlace place = fragment.quizState.placeLetter(index, true);
			if (place == null) {
				QuizFragment quizFragment = fragment.getQuizFragment();
				if (quizFragment != null) {
					quizFragment.viewModel.useHints(1);
				}

				if (view != null) {
					ViewCompat.setBackgroundTintList(view, fragment.wrongTint);
					view.animate().cancel();
					view.animate().scaleX(1.0f).setDuration(500).withEndAction(new ViewTintRunnable(fragment, view));
				}
				SoundManager.playDefault(R.raw.wrong);
			} else {
				SoundManager.getInstance().playSound(R.raw.right, (place.index * 0.04f) + 0.9f);
			}
		}
		fragment.showWin();
	}

	public LetterClickListener(LettersModeFragment fragment, int i) {
		this.fragment = fragment;
		this.index = i;
	}
}
