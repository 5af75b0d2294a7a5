/*
 * Observes an Integer LiveData and shows it as text in the fragment's infoLabel, skipping the
 * update while that label is null.
 */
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
		Integer questionNumber = (Integer)n;
		if(fragment.infoLabel != null) fragment.infoLabel.setText(String.valueOf(questionNumber));
	}
}
