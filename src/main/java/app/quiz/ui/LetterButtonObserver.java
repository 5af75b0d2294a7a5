package app.quiz.ui;

import android.widget.Button;

import com.dralerex.quiz.fragments.LettersModeFragment;

import app.quiz.ui.LettersViewModel.Letter;
import b.o.n;

public final class LetterButtonObserver implements n {
	public final LettersModeFragment fragment;

	@Override
	public final void a(Object o) {
		LettersModeFragment fragment = this.fragment;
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
