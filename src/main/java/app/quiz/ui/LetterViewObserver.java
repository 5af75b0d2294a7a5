/*
 * Mirrors one LetterPlace onto the text view at the place's index: it shows the letter's text or
 * nothing, colors confirmed places gold, and lets a filled unconfirmed place be tapped only while
 * the question is not done.
 */
package app.quiz.ui;

import android.widget.TextView;

import com.dralerex.quiz.fragments.LettersModeFragment;

import app.quiz.ui.LettersViewModel.LetterPlace;
import androidx.lifecycle.Observer;

public final class LetterViewObserver implements Observer {
	public final LettersModeFragment fragment;

	@Override
	public final void onChanged(Object o) {
		LetterPlace value = (LetterPlace) o;
		TextView textView = fragment.letterPlaces.get(value.index);
		textView.setClickable((value.letter != null && !value.confirmed) && !fragment.quizState.done);
		if (value.confirmed) {
			textView.setTextColor(fragment.mColorGold);
		} else {
			textView.setTextColor(fragment.mColorLetterUnconfirmed);
		}
		textView.setText(value.letter != null ? value.letter.text : "");
	}

	public LetterViewObserver(LettersModeFragment fragment) {
		this.fragment = fragment;
	}
}
