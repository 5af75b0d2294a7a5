/*
 * Builds each question from random database entries, choosing no main entry.
 */
package app.quiz;

public class RandomQuiz extends QuizSession {
	public RandomQuiz(QuizInfo info) {
		super(info);
	}

	@Override
	public Question createQuestion(boolean firstTime)
	{
		return generateQuestion(getQuestionsPerRound(), null);
	}
}
