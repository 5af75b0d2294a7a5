package app.quiz;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import app.quiz.support.Logger;
import app.data.ModeInfo;
import base.settings.GameSettings;
import lib.config.SettingsProvider;

public class QuizInfo extends ModeInfo {

	public static class Builder<B extends Builder<B>> extends ModeInfo.Builder<B> {
		public int startLives = 0;
		public int maxLives = 3;
		public int hintLimit = 0;
		public String database;
		public Question.Type questionType;
		public int recentCount;

		public List<String> questionFields;
		public List<String> answerFields;
		public int entryCount; // use database if 0
		public EnumSet<Question.Flag> options = EnumSet.noneOf(Question.Flag.class);


		public B setAnswerFields(String... fields){
			answerFields = Arrays.asList(fields);
			return (B) this;
		}
		public B setQuestionFields(String... fields){
			questionFields = Arrays.asList(fields);
			return (B) this;
		}
		public QuizInfo build() {
			return new QuizInfo(this);
		}
	}

	public final int startLives;
	public final int timeLimit;
	public final boolean hasLives;
	public final int maxLives;

	public final Question.Type questionType;
	public final int entryCount;
	public final int questionsPerRound;
	public final List<String> answerFields;
	public final List<String> questionFields;
	public final int hintLimit;
	public final int scoreBase;
	public final int hintCost;
	public final int livesDelta;
	public final boolean hideTitle;
	public final EnumSet<Question.Flag> options;
	public final int recentCount;
	public final QuizDatabase database;

	private QuizInfo(Builder<?> builder)
	{
		super(builder);
		this.database = DatabaseFactory.getDatabase(builder.database);
		this.startLives = builder.startLives;
		this.timeLimit = 5000;
		this.hasLives = startLives > 0;
		this.questionType = builder.questionType;
		this.options = EnumSet.copyOf(builder.options);
		this.answerFields = Collections.unmodifiableList(new ArrayList<String>(builder.answerFields));
		this.questionFields = Collections.unmodifiableList(new ArrayList<String>(builder.questionFields));
		if (builder.entryCount > 0)
			this.entryCount = builder.entryCount;
		else if (builder.entryCount == 0)
			this.entryCount = database.getSize();
		else
			this.entryCount = -1;
		if (builder.maxLives < 0 || builder.maxLives > 10) {
			Logger.warn("%s: bad max-lives: %d", name, builder.maxLives);
			this.maxLives = 3;
		} else {
			this.maxLives = builder.maxLives;
		}
		GameSettings factory = SettingsProvider.getSettings();
		switch (questionType)
		{
			case CLASSIC_CHOICE:
				questionsPerRound = 4;// 4 choices
				options.add(Question.Flag.SHOW_HINTS);
				if (hasLives) {
					hintLimit = builder.hintLimit + 1;
					Objects.requireNonNull(factory);
					scoreBase = 300;
					hintCost = 0;
					livesDelta = 1;
				} else {
					options.add(Question.Flag.BONUS_HINTS_FOR_CORRECT_ANSWER);
					this.hintLimit = builder.hintLimit;
					Objects.requireNonNull(factory);
					scoreBase = 200;
					hintCost = 15;
					livesDelta = 1;
				}
				break;
			case SINGLE_LETTER:
			case MULTIPLE_LETTERS:
				options.add(Question.Flag.SHOW_HINTS);
				options.add(Question.Flag.SHOW_EXTRA_HINTS);
				questionsPerRound = 1;
				this.hintLimit = builder.hintLimit;
				scoreBase = 0;
				Objects.requireNonNull(factory);
				hintCost = 10;
				livesDelta = -1;
				break;
			case SEQUENTIAL_CHOICE:
				options.add(Question.Flag.SHOW_HINTS);
				questionsPerRound = 6;// 6 choices
				this.hintLimit = builder.hintLimit;
				if (hasLives) {
					Objects.requireNonNull(factory);
					scoreBase = 300;
					hintCost = 0;
					livesDelta = 1;
				} else {
					options.add(Question.Flag.BONUS_HINTS_FOR_CORRECT_ANSWER);
					Objects.requireNonNull(factory);
					scoreBase = 200;
					hintCost = 6;
					livesDelta = 0;
				}
				break;
			case SEQUENTIAL_INPUT:
				scoreBase = 0;
				this.hintLimit = builder.hintLimit;
				Objects.requireNonNull(factory);
				hintCost = 20;
				livesDelta = -1;
				questionsPerRound = 1;
				break;
			default:
				throw new IllegalArgumentException(String.format("QuizInfo(%s): bad question type = %s", name, questionType.toString()));
		}
		this.hideTitle = !options.contains(Question.Flag.SHOW_TITLE);

		if (builder.recentCount + questionsPerRound > database.getSize())
		{
			Logger.warn("%s: too many recent data entries, database = %s",
			         name, builder.database);
			int excl = database.getSize() - questionsPerRound;
			if (excl < 0)
				throw new IllegalArgumentException(String.format("QuizInfo(%s): database '%s' is too small", name, builder.database));
			this.recentCount = excl;
		}
		else {
			this.recentCount = builder.recentCount;
		}
		if(this.recentCount > database.getSize() / 2 && questionType != Question.Type.SEQUENTIAL_CHOICE)
		{
			Log.w("[quizapp]", String.format("**WARNING**: %s: too many recent data entries for a good random ordering",
			         name));
		}
	}
}
