/*
 * Observes an Integer LiveData and writes its value as text into the fragment's hintLabel,
 * skipping the write while that label is null.
 */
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
		Integer count = (Integer)n;
		if(fragment.hintLabel != null) fragment.hintLabel.setText(String.valueOf(count));
	}
}
