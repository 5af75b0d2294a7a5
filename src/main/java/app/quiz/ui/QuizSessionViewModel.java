/*
 * Holds the screen-independent state of one quiz round around a QuizSession and publishes
 * progress, question number, lives and hint count through LiveData that observers bind to. The
 * factory builds it from a mode name and, when a saved Bundle exists, restores the timer and flag
 * fields with restoreState. The quiz screen then asks it about completion, advancing and retrying,
 * spends hints through useHints, calls reset for a new round and uses bindTimer to set up the
 * countdown view.
 */
package app.quiz.ui;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.data.ModeRegistry;
import app.quiz.Question;
import app.quiz.QuizSession;
import app.quiz.timer.CountdownTextView;
import app.util.RandomUtils;

@SuppressWarnings("deprecation")
public class QuizSessionViewModel extends ViewModel implements Restorable
{
	public final transient QuizSession quiz;
	
	public MutableLiveData<Integer>
		progressLive = new MutableLiveData<>(),
		questionNumberLive = new MutableLiveData<>(),
		livesLive = new MutableLiveData<>(),
		hintsLive = new MutableLiveData<>();
	
	public boolean timeUp;
	public boolean initialCompletion; // quiz was already complete when this state was created
	public int shownQuestionId;
	public long startTime; // for timer
	
	public transient int questionsUntilAd;
	
	public QuizSessionViewModel(QuizSession quiz)
	{
		this.quiz = quiz;
		this.initialCompletion = quiz.isComplete();
		this.shownQuestionId = -1;
		this.startTime = 0;
		
		// set livedata values
		this.progressLive.setValue(quiz.progress);
		// The question number is one more than progress, so progress 4 shows question 5.
		this.questionNumberLive.setValue(quiz.progress + 1);
		this.livesLive.setValue(quiz.lives);
		this.hintsLive.setValue(this.getHintCount());
		// false draws a fresh ad spacing rather than keeping the current one.
		updateQuestionsUntilAd(false);
	}
	
	@Override
	public void restoreState(Bundle state)
	{
		this.initialCompletion = state.getBoolean("initial-completion-status", this.initialCompletion);
		this.timeUp = state.getBoolean("time-flag", false);
		this.startTime = state.getLong("start-time");
		this.shownQuestionId = state.getInt("shown-question-id", -1);
		// Only a positive saved index replaces the question number; a missing key (-1) or 0 keeps
		// the value computed from progress.
		int index = state.getInt("progress-index", -1);
		if(index > 0) questionNumberLive.setValue(index);
	}
	
	/**
	 * Uses hints from the current question
	 * @param max maximum number of hints to use
	 * @return true if the current question had hints left and max is positive
	 */
	public boolean useHints(int max)
	{
		Question q = this.quiz.getQuestion();
		// With no current question, or one already answered, the method returns false and
		// hintsLive keeps its value.
		if(q == null || q.answered) return false;
		
		// The result is taken before subtracting. With 3 hints and max 5, it returns true and the
		// count clamps from -2 to 0.
		boolean result = q.extraHints > 0 && max > 0;
		if((q.extraHints -= max) < 0) q.extraHints = 0;
		
		this.hintsLive.setValue(q.extraHints);
		return result;
	}
	
	public int getHintCount()
	{
		Question q = this.quiz.getQuestion();
		return q != null ? q.extraHints : 0;
	}
	
	public boolean isFinished()
	{
		Question q = this.quiz.getQuestion();
		return q == null || q.answered;
	}
	
	/**
	 * A timed quiz is complete only when the time-up flag is set. An untimed quiz is complete when
	 * it has a lives limit and the lives are gone, so a quiz with getMaxLives() of 0 never
	 * completes this way.
	 */
	public boolean isCompleted()
	{
		if(this.quiz.hasTimeLimit())
		{
			return this.timeUp;
		}
		else
		{
			return this.quiz.getMaxLives() > 0 && this.quiz.lives <= 0;
		}
	}
	
	/**
	 * A true flag skips the check for entries and for a time limit. Either way the quiz must have
	 * become complete during this state, not before it.
	 */
	public boolean canAdvance(boolean flag)
	{
		if(!flag)
		{
			if(!this.quiz.hasEntries() || this.quiz.hasTimeLimit()) return false;
		}
		return !this.initialCompletion && this.quiz.isComplete();
	}
	
	public boolean canRetry()
	{
		if(!this.quiz.hasEntries()) return false;
		// Retrying needs entries and a quiz that was not already complete at the start. It is then
		// allowed while the quiz is incomplete, or always when the quiz has a time limit.
		return !this.initialCompletion && (!this.quiz.isComplete() || this.quiz.hasTimeLimit());
	}

	/**
	 * Resets the state variables for a new round
	 */
	public void reset()
	{
		this.timeUp = false;
		// The completion baseline is taken again, so canAdvance and canRetry judge the new round
		// against its own start.
		this.initialCompletion = quiz.isComplete();
		this.shownQuestionId = -1;
		this.startTime = 0;
		
		this.progressLive.setValue(this.quiz.progress);
		this.livesLive.setValue(this.quiz.lives);
		this.hintsLive.setValue(this.getHintCount());
		// questionNumberLive is not reset here. true keeps the ad countdown but raises it to at
		// least 2, so 0 becomes 2 while 5 stays 5.
		updateQuestionsUntilAd(true);
	}
	
	public final void updateQuestionsUntilAd(boolean flag)
	{
		if(flag)
		{
			if(this.questionsUntilAd < 2) this.questionsUntilAd = 2;
		}
		else
		{
			// The spacing is the mode's questionsPerAd shifted by RandomUtils.randomInRange(-2,
			// 2).
			this.questionsUntilAd = this.quiz.info.questionsPerAd + RandomUtils.randomInRange(-2, 2);
		}
	}
	
	public void bindTimer(CountdownTextView view)
	{
		if(view != null)
		{
			// The session's own totalTime wins when positive; otherwise the mode's timeLimit
			// applies.
			view.totalMs = this.quiz.totalTime > 0 ? this.quiz.totalTime : this.quiz.info.timeLimit;
			view.pausedMs = 100;
			
			// A saved start time resumes the countdown from that base. Otherwise the base is set
			// to now and the timer stays stopped until it is started elsewhere.
			if(this.startTime > 0)
			{
				view.setBase(this.startTime);
				view.setStarted(true);
			}
			else
			{
				view.setBase(SystemClock.elapsedRealtime());
				view.stop();
			}
			
		}
	}
	
	public static class QuizViewModelFactory implements ViewModelProvider.Factory
	{
		public final String quizMode;
		public final Bundle savedState;
		
		public QuizViewModelFactory(String quizMode, Bundle savedState)
		{
			this.quizMode = quizMode;
			this.savedState = savedState;
		}
		
		@Override
		public ViewModel create(Class model)
		{
			QuizSession quiz = ModeRegistry.getQuizMode(this.quizMode);
			QuizSessionViewModel viewModel = new QuizSessionViewModel(quiz);
			// restoreState runs after the constructor, so saved flags override the values derived
			// from the session.
			if(this.savedState != null) viewModel.restoreState(this.savedState);
			return viewModel;
		}
	}
}
