/*
 * Second step of a lost-heart animation: it scales the view back to 1x over 100 ms, then runs
 * ImageDrawableRunnable with the fragment and view.
 */
package app.quiz.ui;

import android.view.View;

import com.dralerex.quiz.fragments.QuizFragment;

public final class ScaleUpRunnable implements Runnable
{
	public final QuizFragment fragment;
	public final View view;
	
	public ScaleUpRunnable(QuizFragment fragment, View view)
	{
		this.fragment = fragment;
		this.view = view;
	}
	
	@Override
	public final void run()
	{
		
		view.animate().scaleX(1f).scaleY(1f).setDuration(100).withEndAction(new ImageDrawableRunnable(fragment, view));
	}
}
