/*
 * Keeps the hint icons in a QuizFragment in step with a LiveData hint count. It compares the new
 * count with the fragment's shownHints and reveals or hides only the difference, then stores the
 * new count back on the fragment.
 */
package app.quiz.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.QuizFragment;

public final class ChildVisibilityObserver implements Observer
{
	public final QuizFragment fragment;
	
	public ChildVisibilityObserver(QuizFragment fragment) { this.fragment = fragment; }
	
	@Override
	public final void onChanged(Object n)
	{
		int count = (Integer)n;
		if(fragment.hintsLayout != null)
		{
			// Hint number i maps to child (childCount - i - 1), so hints fill from the last child
			// backwards. With 3 children, hint 0 is child 2 and hint 2 is child 0.
			int lastIndex = fragment.hintsLayout.getChildCount();
			for(int i = fragment.shownHints; i < count; i++) // newly visible
			{
				View child = fragment.hintsLayout.getChildAt(lastIndex - i - 1);
				if(child != null)
				{
					// Cancelling first drops any pending hide chain from an earlier decrease. A
					// cancelled ViewPropertyAnimator does not run its end action, so the icon will
					// not vanish after being shown again.
					child.animate().cancel();
					child.setScaleX(1);
					child.setScaleY(1);
					child.setVisibility(View.VISIBLE);
				}
			}
			int delay = 0;
			// Walks from the highest shown hint down to the new count. Going from 3 to 1 hides
			// hint 2 (child 0) at 0 ms, then hint 1 (child 1) at 50 ms.
			for(int i = fragment.shownHints - 1; i >= count; i--) // newly hidden
			{
				View child = fragment.hintsLayout.getChildAt(lastIndex - i - 1);
				// Each hidden icon pops to 1.3x, ScaleDownRunnable shrinks it to 0.1x, and
				// HideViewRunnable then makes it invisible.
				if(child != null)
					child.animate().scaleX(1.3f).scaleY(1.3f).setStartDelay(delay).setDuration(100).withEndAction(new ScaleDownRunnable(child));
				// The stagger grows even when a child is missing, so the later icons keep their
				// slots in the timing.
				delay += 50;
			}
		}
		// Stored even when hintsLayout is null, so the next change is diffed against this value.
		fragment.shownHints = count;
	}
}
