/*
 * Runnable that, when run, makes the quiz fragment process its events with the argument false.
 */
package app.quiz.ui;

import com.dralerex.quiz.fragments.QuizFragment;

public final class DeferredRefresh implements Runnable {
	public final QuizFragment fragment;

	@Override
	public final void run() {
		this.fragment.processEvents(false);
	}

	public DeferredRefresh(QuizFragment quizFragment) {
		this.fragment = quizFragment;
	}
}
