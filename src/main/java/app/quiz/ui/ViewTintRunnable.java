/*
 * Restores a view's background tint to the letters fragment's image tint when run; the letter
 * click handler uses it to end the wrong-letter tint.
 */
package app.quiz.ui;

import android.view.View;

import com.dralerex.quiz.fragments.LettersModeFragment;

import androidx.core.view.ViewCompat;

public final class ViewTintRunnable implements Runnable {
	public final LettersModeFragment fragment;
	public final View view;

	@Override
	public final void run() {
		ViewCompat.setBackgroundTintList(this.view, this.fragment.imageTint);
	}

	public ViewTintRunnable(LettersModeFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}
}
