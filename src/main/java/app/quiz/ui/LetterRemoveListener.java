/*
 * Click handler for a letter place: it takes the letter out of the place at its index and returns
 * it to the pool; an empty place stays unchanged.
 */
package app.quiz.ui;

import android.view.View;

import com.dralerex.quiz.fragments.LettersModeFragment;

public final class LetterRemoveListener implements View.OnClickListener {
	public final LettersModeFragment fragment;
	public final int index;

	@Override
	public final void onClick(View view) {
		this.fragment.quizState.removeLetter(this.index);
	}

	public LetterRemoveListener(LettersModeFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}
}
