/*
 * Base view model for a question. Its nested factory resolves the question from the mode registry
 * and, when a saved bundle is given, restores the done flag into the new model.
 */
package app.quiz.ui;

import android.os.Bundle;

import app.quiz.support.Logger;
import app.data.ModeRegistry;
import app.quiz.DataEntry;
import app.quiz.Question;
import app.quiz.QuizSession;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * View model of a quiz question, which saves and restores its done flag.
 */
public class QuizViewModel extends ViewModel implements Restorable {

	/**
	 * Not written to the bundle; the factory looks it up again from the mode name and id.
	 */
	public final transient Question question;

	/**
	 * Set once the question has been solved. Default value is false.
	 */
	public boolean done;

	public QuizViewModel(Question question) {
		this.question = question;
	}

	@Override
	public void restoreState(Bundle in) {
		done = in.getBoolean("done-flag");
	}

	public void saveState(Bundle out) {
		out.putBoolean("done-flag", done);
	}

	public static class ViewModelFactory implements ViewModelProvider.Factory {

		public final Bundle savedState;
		public final String modeName;
		public final int questionId;

		public ViewModelFactory(String modeName, int questionId, Bundle savedState) {
			this.modeName = modeName;
			this.questionId = questionId;

			this.savedState = savedState;
		}

		@Override
		public <T extends ViewModel> T create(Class<T> modelClass) {
			// With no session the question stays null and the model is still built with it; an
			// unknown id falls back to session.getQuestion() after a warning.
			QuizSession session = ModeRegistry.getQuizMode(modeName);
			Question question = null;
			if (session != null) {
				question = session.questionById(questionId);
				if (question == null) {
					Logger.warn("Cannot find question by id: %d", questionId);
					question = session.getQuestion();
				}
			}

			try {
				// Each subclass needs a public constructor taking exactly one Question, or
				// creation fails with a RuntimeException.
				T model = modelClass.getConstructor(Question.class).newInstance(question);
				if ((savedState != null) && (model instanceof Restorable)) {
					((Restorable) model).restoreState(savedState);
				}
				return model;
			} catch (Exception e) {
				throw new RuntimeException("Cannot create an instance of " + modelClass, e);
			}
		}
	}

	/**
	 * Null when there is no question.
	 */
	public DataEntry getSlot(int slotIndex) {
		return question != null ? question.getEntry(slotIndex) : null;
	}
}
