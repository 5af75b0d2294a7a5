/*
 * Runnable that calls processEvents(true) on its QuizFragment, for code that needs that call to
 * happen later.
 */
package app.quiz.ui;

import com.dralerex.quiz.fragments.QuizFragment;

public final class DelayedEnableRunnable implements Runnable
{
	public final QuizFragment fragment;
	
	public DelayedEnableRunnable(QuizFragment fragment) { this.fragment = fragment; }
	
	@Override
	public final void run()
	{
		this.fragment.processEvents(true);
	}
}
