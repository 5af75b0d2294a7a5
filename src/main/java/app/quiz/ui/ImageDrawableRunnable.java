/*
 * Runnable that sets the quiz fragment's heart border drawable on the given view, which must be an
 * ImageView or the cast fails when it runs.
 */
package app.quiz.ui;

import android.view.View;
import android.widget.ImageView;

import com.dralerex.quiz.fragments.QuizFragment;

public final class ImageDrawableRunnable implements Runnable {
	public final QuizFragment fragment;
	public final View view;

	@Override
	public final void run() {
		((ImageView) view).setImageDrawable(fragment.heartBorderDrawable);
	}

	public ImageDrawableRunnable(QuizFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}
}
