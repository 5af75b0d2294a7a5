package app.quiz.ui;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.QuizFragment;

public final class StreakLabelObserver implements Observer
{
	public final QuizFragment fragment;
	
	public StreakLabelObserver(QuizFragment fragment) { this.fragment = fragment; }
	
	@Override
	public final void onChanged(Object n)
	{
		QuizFragment f = this.fragment;
		Integer streak = (Integer)n;
		if(f.infoLabel != null) f.infoLabel.setText(String.valueOf(streak));
	}
}
