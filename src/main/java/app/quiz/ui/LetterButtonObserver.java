/*
 * Mirrors one Letter onto the button at the letter's index: a used letter, or any letter once the
 * question is done, leaves the button disabled and unclickable, and a used letter also shows no
 * text.
 */
package app.quiz.ui;

import android.widget.Button;

import com.dralerex.quiz.fragments.LettersModeFragment;

import app.quiz.ui.LettersViewModel.Letter;
import androidx.lifecycle.Observer;

public final class LetterButtonObserver implements Observer {
	public final LettersModeFragment fragment;

	@Override
	public final void onChanged(Object o) {
		Letter value = (Letter) o;
		Button button = fragment.letterButtons.get(value.index);
		button.setClickable(!value.used && !fragment.quizState.done);
		button.setEnabled(!value.used && !fragment.quizState.done);
		button.setText(value.used ? "" : value.text);
	}

	public LetterButtonObserver(LettersModeFragment fragment) {
		this.fragment = fragment;
	}
}
