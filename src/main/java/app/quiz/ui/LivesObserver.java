/*
 * Keeps the heart icons in a QuizFragment in step with a LiveData lives count. Hearts map to
 * children by index from the start of heartsLayout. The observer diffs the new count against the
 * fragment's shownHearts, then stores the new count.
 */
package app.quiz.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.QuizFragment;

public final class LivesObserver implements Observer
{
	public final QuizFragment fragment;
	
	public LivesObserver(QuizFragment fragment) { this.fragment = fragment; }
	
	@Override
	public final void onChanged(Object n)
	{
		int count = (Integer)n;
		
		if(fragment.heartsLayout != null)
		{
			for(int i = fragment.shownHearts; i < count; i++)
			{
				View child = fragment.heartsLayout.getChildAt(i);
				if(child instanceof ImageView)
				{
					// Cancelling stops a pending loss animation so its end action does not run on
					// a heart that has come back.
					child.animate().cancel();
					child.setScaleX(1);
					child.setScaleY(1);
					((ImageView)child).setImageDrawable(fragment.heartDrawable);
				}
			}
			// Each lost heart pulses to 1.2x over 200 ms, then ScaleUpRunnable returns it to 1x.
			// Going from 3 to 1 animates children 1 and 2.
			for(int i = count; i < fragment.shownHearts; i++)
			{
				View child = fragment.heartsLayout.getChildAt(i);
				if(child instanceof ImageView)
					child.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).withEndAction(new ScaleUpRunnable(fragment, child));
			}
		}
		// Updated even without a layout, so later changes are diffed against the latest count.
		fragment.shownHearts = count;
	}
}
