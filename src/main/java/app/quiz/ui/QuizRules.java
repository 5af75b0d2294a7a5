package app.quiz.ui;

/**
 * Feature checks which are currently always disabled.
 */
public final class QuizRules {

	/**
	 * The argument is never read, so null is accepted.
	 */
	public static boolean canUseSkip(QuestionState question) {
		return false;
	}

	public static boolean canUseHint(QuestionState question) {
		return false;
	}
}
