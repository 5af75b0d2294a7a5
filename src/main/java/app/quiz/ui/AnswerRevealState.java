/*
 * Adds an answer-shown flag to the base quiz view model and saves it beside the done flag in the
 * same bundle, so both are restored together.
 */
package app.quiz.ui;

import android.os.Bundle;

import app.quiz.Question;

public class AnswerRevealState extends QuizViewModel {

	public boolean answerShown;

	public AnswerRevealState(Question question) {
		super(question);

		answerShown = false;
	}

	@Override
	public void saveState(Bundle out) {
		out.putBoolean("done-flag", done);
		out.putBoolean("answer-shown", answerShown);
	}

	@Override
	public void restoreState(Bundle in) {
		super.restoreState(in);
		answerShown = in.getBoolean("answer-shown", false);
	}
}
