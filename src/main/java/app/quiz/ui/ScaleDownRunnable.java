/*
 * Second step of hiding a hint icon: it shrinks the view to 0.1x over 100 ms, then hands it to
 * HideViewRunnable.
 */
package app.quiz.ui;

import android.view.View;

public final class ScaleDownRunnable implements Runnable
{
	public final View view;
	
	public ScaleDownRunnable(View view) { this.view = view; }
	
	@Override
	public final void run()
	{
		view.animate().scaleX(0.1f).scaleY(0.1f).setDuration(100).withEndAction(new HideViewRunnable(view));
	}
}
