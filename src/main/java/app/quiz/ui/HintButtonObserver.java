package app.quiz.ui;

import android.view.View;

import com.dralerex.quiz.fragments.LettersModeFragment;

import java.util.Objects;

import b.o.n;

public final class HintButtonObserver implements n {
	public final LettersModeFragment fragment;

	@Override
	public final void a(Object o) {
		LettersModeFragment fragment = this.fragment;
		Integer value = (Integer) o;
		if (fragment.mOpenHint != null) {
			Objects.requireNonNull(b.q.n.g());
			fragment.mOpenHint.setEnabled(value >= 10);
		}
		if (fragment.mInfoHint == null || fragment.mInfoHint.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean present;
		if (fragment.quizState.hasInfo()) {
			Objects.requireNonNull(b.q.n.g());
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
