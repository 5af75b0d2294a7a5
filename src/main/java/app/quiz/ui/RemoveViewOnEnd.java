/*
 * Removes a temporary text view from the quiz fragment's root container when the animation it
 * listens to ends, unless the container is gone by then.
 */
package app.quiz.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

import com.dralerex.quiz.fragments.QuizFragment;

public class RemoveViewOnEnd extends AnimatorListenerAdapter {
	public final QuizFragment fragment;
	public final TextView view;

	public RemoveViewOnEnd(QuizFragment fragment, TextView view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (fragment.mRootContainer != null) {
			fragment.mRootContainer.removeView(view);
		}
	}

}
