/*
 * Observes an Integer LiveData and sets it as the progress of the fragment's progressBar, skipping
 * the update while that bar is null.
 */
package app.quiz.ui;

import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.QuizFragment;

public final class ProgressObserver implements Observer
{
	public final QuizFragment fragment;
	
	public ProgressObserver(QuizFragment fragment) { this.fragment = fragment; }
	
	@Override
	public final void onChanged(Object n)
	{
		Integer prog = (Integer)n;
		if(fragment.progressBar != null) fragment.progressBar.setProgress(prog);
	}
}
