/*
 * Turns a filled-in builder into the fixed settings of one quiz mode. The constructor copies the
 * builder's values and looks up the named database. It then derives round size, hints, continue
 * price, ad spacing and lives change from the question type, and clamps the recent-entry count
 * against the database size. Lists and flags are copied, so changing the builder after build()
 * does not affect the result.
 */
package app.quiz;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import app.quiz.support.Logger;
import app.data.ModeInfo;

public class QuizInfo extends ModeInfo {

	/**
	 * Self-typed so that setters of a subclass builder return that subclass; the casts to B are
	 * unchecked and depend on each subclass passing itself as B.
	 */
	public static class Builder<B extends Builder<B>> extends ModeInfo.Builder<B> {
		public int timeLimit = 0;
		public int maxLives = 3;
		public int hintLimit = 0;
		public String dataName;
		public Question.Type questionType;
		public int recentCount;

		public List<String> questionFields;
		public List<String> answerFields;
		public int entryCount; // use database if 0
		public EnumSet<Question.Flag> flags = EnumSet.noneOf(Question.Flag.class);


		/**
		 * Arrays.asList wraps the array in a fixed-size list; build() copies it. Both key lists
		 * must be set before build(), because the constructor copies them.
		 */
		public B setAnswerKeys(String... fields){
			answerFields = Arrays.asList(fields);
			return (B) this;
		}
		public B setQuestionKeys(String... fields){
			questionFields = Arrays.asList(fields);
			return (B) this;
		}
		public QuizInfo build() {
			return new QuizInfo(this);
		}
	}

	public final int timeLimit;
	public final int timePenalty;
	public final boolean hasTimeLimit;
	public final int maxLives;

	public final Question.Type questionType;
	public final int entryCount;
	public final int questionsPerRound;
	public final List<String> answerFields;
	public final List<String> questionFields;
	public final int hintLimit;
	public final int continuePrice;
	public final int questionsPerAd;
	public final int livesDelta;
	public final boolean hideTitle;
	public final EnumSet<Question.Flag> options;
	public final int recentCount;
	public final QuizDatabase database;

	private QuizInfo(Builder<?> builder)
	{
		super(builder);
		this.database = DatabaseFactory.getDatabase(builder.dataName);
		this.timeLimit = builder.timeLimit;
		this.timePenalty = 5000;
		this.hasTimeLimit = timeLimit > 0;
		this.questionType = builder.questionType;
		this.options = EnumSet.copyOf(builder.flags);
		this.answerFields = Collections.unmodifiableList(new ArrayList<String>(builder.answerFields));
		this.questionFields = Collections.unmodifiableList(new ArrayList<String>(builder.questionFields));
		// A positive count is used as given, zero means the whole database, and any negative count
		// is stored as -1, which makes hasEntries() false in the session.
		if (builder.entryCount > 0)
			this.entryCount = builder.entryCount;
		else if (builder.entryCount == 0)
			this.entryCount = database.getSize();
		else
			this.entryCount = -1;
		// Accepts 0 to 10 lives; for example 12 is replaced by the default of 3, with a warning.
		if (builder.maxLives < 0 || builder.maxLives > 10) {
			Logger.warn("%s: bad max-lives: %d", name, builder.maxLives);
			this.maxLives = 3;
		} else {
			this.maxLives = builder.maxLives;
		}
		// Each branch must assign every final round setting. A timed multiple choice quiz gets one
		// hint more than the builder asked for.
		switch (questionType)
		{
			case MULTIPLE_CHOICE:
				questionsPerRound = 4;// 4 choices
				options.add(Question.Flag.SHOW_HINTS);
				if (hasTimeLimit) {
					hintLimit = builder.hintLimit + 1;
					continuePrice = 300;
					questionsPerAd = 0;
					livesDelta = 1;
				} else {
					options.add(Question.Flag.BONUS_HINTS_FOR_CORRECT_ANSWER);
					this.hintLimit = builder.hintLimit;
					continuePrice = 200;
					questionsPerAd = 15;
					livesDelta = 1;
				}
				break;
			case LETTER_EASY:
			case LETTER_HARD:
				options.add(Question.Flag.SHOW_HINTS);
				options.add(Question.Flag.SHOW_EXTRA_HINTS);
				questionsPerRound = 1;
				this.hintLimit = builder.hintLimit;
				continuePrice = 0;
				questionsPerAd = 10;
				livesDelta = -1;
				break;
			case SEQUENTIAL_CHOICE:
				options.add(Question.Flag.SHOW_HINTS);
				questionsPerRound = 6;// 6 choices
				this.hintLimit = builder.hintLimit;
				if (hasTimeLimit) {
					continuePrice = 300;
					questionsPerAd = 0;
					livesDelta = 1;
				} else {
					options.add(Question.Flag.BONUS_HINTS_FOR_CORRECT_ANSWER);
					continuePrice = 200;
					questionsPerAd = 6;
					livesDelta = 0;
				}
				break;
			case FLASHCARD:
				continuePrice = 0;
				this.hintLimit = builder.hintLimit;
				questionsPerAd = 20;
				livesDelta = -1;
				questionsPerRound = 1;
				break;
			default:
				throw new IllegalArgumentException(String.format("QuizInfo(%s): bad question type = %s", name, questionType.toString()));
		}
		this.hideTitle = !options.contains(Question.Flag.SHOW_TITLE);

		// Keeps recentCount + questionsPerRound within the database. For example 10 entries, 6 per
		// round and 7 recent give 13 > 10, so recentCount becomes 10 - 6 = 4.
		if (builder.recentCount + questionsPerRound > database.getSize())
		{
			Logger.warn("%s: too many recent data entries, database = %s",
			         name, builder.dataName);
			int excl = database.getSize() - questionsPerRound;
			if (excl < 0)
				throw new IllegalArgumentException(String.format("QuizInfo(%s): database '%s' is too small", name, builder.dataName));
			this.recentCount = excl;
		}
		else {
			this.recentCount = builder.recentCount;
		}
		// Only warns: with more than half the database recent, few entries are left to draw from.
		if(this.recentCount > database.getSize() / 2 && questionType != Question.Type.SEQUENTIAL_CHOICE)
		{
			Log.w("[quizapp]", String.format("**WARNING**: %s: too many recent data entries for a good random ordering",
			         name));
		}
	}
}
