/*
 * Holds a QuizFragment for use as a CountdownTextView.TimerListener; it adds no members of its
 * own.
 */
package app.quiz.ui;

import app.quiz.timer.CountdownTextView;

import com.dralerex.quiz.fragments.QuizFragment;

public final class QuizClickHandler implements CountdownTextView.TimerListener
{
	public final QuizFragment fragment;
	
	public QuizClickHandler(QuizFragment fragment) { this.fragment = fragment; }
}
