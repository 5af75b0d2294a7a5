/*
 * Base class for quiz-mode screens. It takes its QuizSession from ModeRegistry using the
 * "quiz-mode-name" argument. It enters with an end-edge slide and declares no exit transition of
 * its own.
 */
package app.quiz.ui;

import android.os.Bundle;
import android.view.Gravity;

import androidx.transition.Slide;
import androidx.transition.Transition;

import app.data.ModeRegistry;
import app.quiz.QuizSession;

@SuppressWarnings("deprecation")
public abstract class ModeFragment extends TransitionFragment
{
	public QuizSession quizSession;
	
	@Override
	public Transition createEnterTransition(int duration, int direction)
	{
		Slide enter = new Slide(Gravity.END);
		enter.setDuration(duration);
		enter.setInterpolator(null);
		// The Slide is both set as the fragment's enter transition and returned. addTransition in
		// TransitionFragment then attaches its listener to the same object the fragment manager
		// will run.
		setEnterTransition(enter);
		return enter;
	}
	
	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state);
		Bundle b = getArguments();
		// Without arguments quizSession stays null.
		if(b != null)
			this.quizSession = ModeRegistry.getQuizMode(b.getString("quiz-mode-name"));
	}
	
	@Override
	public Transition createExitTransition(int duration, int direction, boolean replace)
	{
		// A null result means addTransition only wires up an exit transition when the caller
		// passes one in.
		return null;
	}
}
