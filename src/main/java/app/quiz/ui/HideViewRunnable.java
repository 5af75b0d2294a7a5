/*
 * Runnable that makes its view INVISIBLE, used as the last step of the hint-hiding animation
 * chain.
 */
package app.quiz.ui;

import android.view.View;

public final class HideViewRunnable implements Runnable
{
	public final View view;
	
	public HideViewRunnable(View view) { this.view = view; }
	
	@Override
	public final void run()
	{
		view.setVisibility(View.INVISIBLE);
	}
}
