/*
 * Contract for a question's lock state, answer display, title resource and screen name.
 */
package app.quiz.ui;

public interface QuestionState {
	boolean isLocked();

	boolean isShowingAnswer();

	int getTitleId();

	String getScreenName();
}
