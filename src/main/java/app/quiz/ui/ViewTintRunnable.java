package app.quiz.ui;

import android.view.View;

import com.dralerex.quiz.fragments.LettersModeFragment;

import b.h.j.r;

public final class ViewTintRunnable implements Runnable {
	public final LettersModeFragment fragment;
	public final View view;

	@Override
	public final void run() {
		r.h(this.view, this.fragment.imageTint);
	}

	public ViewTintRunnable(LettersModeFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}
}
