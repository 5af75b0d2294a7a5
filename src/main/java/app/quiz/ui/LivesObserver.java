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
		QuizFragment f = this.fragment;
		int count = (Integer)n;
		
		if(f.heartsLayout != null)
		{
			for(int i = f.shownHearts; i < count; i++)
			{
				View child = f.heartsLayout.getChildAt(i);
				if(child instanceof ImageView)
				{
					child.animate().cancel();
					child.setScaleX(1);
					child.setScaleY(1);
					((ImageView)child).setImageDrawable(f.heartDrawable);
				}
			}
			for(int i = count; i < f.shownHearts; i++)
			{
				View child = f.heartsLayout.getChildAt(i);
				if(child instanceof ImageView)
					child.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).withEndAction(new ScaleUpRunnable(f, child));
			}
		}
		f.shownHearts = count;
	}
}
