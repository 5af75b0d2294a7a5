package app.quiz.ui;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.QuizFragment;

public final class CountLabelObserver implements Observer
{
	public final QuizFragment fragment;
	
	public CountLabelObserver(QuizFragment fragment) { this.fragment = fragment; }
	
	@Override
	public final void onChanged(Object n)
	{
		QuizFragment f = this.fragment;
		Integer count = (Integer)n;
		if(f.hintLabel != null) f.hintLabel.setText(String.valueOf(count));
	}
}
