/*
 * Runs one quiz mode for a player, holding the current and previous question, progress, best
 * progress, lives, elapsed time and a set of recently used entries, and saving and restoring them
 * as JSON. Subclasses implement createQuestion, usually by calling generateQuestion. That method
 * picks the question and answer fields, draws entries that avoid recent ones and clashing field
 * values, and rotates the new question in. advanceQuestion counts progress before asking for the
 * next question, and getQuestion creates one when none exists. loadState clamps restored values
 * into range, so damaged saves are corrected rather than rejected.
 */
package app.quiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.quiz.support.Logger;
import app.data.Mode;
import app.util.RandomUtils;

public abstract class QuizSession extends Mode<QuizInfo> {
	/**
	 * Not saved; loadState rebuilds it as one more than the highest restored question id.
	 */
	public transient int nextQuestionId;

	/**
	 * Scratch lists shared by every session; generateQuestion clears and refills them on each
	 * call, so their contents only matter during that call.
	 */
	public static final List<String> questionFields = new ArrayList<String>();
	public static final List<String> answerFields = new ArrayList<String>();

	public Question currentQuestion;
	public Question previousQuestion;
	public int progress;
	public int bestProgress;
	public int lives;
	public int totalTime;
	public boolean resetOnStart;
	public final RecentEntries avoidSet;

	/**
	 * Returns an empty string instead of null for a null or empty list; generateQuestion tests for
	 * that to detect that no field could be chosen.
	 */
	public static String pickRandom(List<String> list)
	{
		String item = null;
		if (list != null && !list.isEmpty())
			item = list.get(RandomUtils.random.nextInt(list.size()));

		return (item != null ? item : "");
	}

	/**
	 * resetState runs here, so a subclass's onReset is called before that subclass's own fields
	 * are assigned.
	 */
	public QuizSession(QuizInfo info) {
		super(info);
		avoidSet = new RecentEntries(info.recentCount);
		resetState();
	}

	@Override
	public void loadState(JSONObject json) {
		resetOnStart = json.optBoolean("reset-on-start", false);
		bestProgress = json.optInt("best-progress", 0);
		progress = json.optInt("progress", 0);
		lives = json.optInt("lives", 0);
		totalTime = json.optInt("time", 0);
		// parseEntries drops ids the database does not know; if the array is malformed, the avoid
		// set is left empty.
		avoidSet.clear();
		JSONArray avoidList = json.optJSONArray("avoid-set");
		if (null != avoidList) {
			try {
				QuizDatabase database = getDatabase();
				avoidSet.clear();
				avoidSet.addAll(database.parseEntries(avoidList));
				avoidSet.trim();
			} catch (JSONException e) {
				e.printStackTrace();
				avoidSet.clear();
			}
		}
		currentQuestion = parseQuestion(json.optJSONObject("question"));
		previousQuestion = parseQuestion(json.optJSONObject("prev-question"));
		// For example, a current question with id 7 and a previous one with id 6 give 8, so new
		// ids never reuse restored ones.
		nextQuestionId = 0;

		// adjust the question id counter
		if (currentQuestion != null)
			nextQuestionId = currentQuestion.id + 1;
		if (previousQuestion != null)
			nextQuestionId = Math.max(nextQuestionId, previousQuestion.id + 1);
		// questionById returns the current question first, so a previous one with the same id
		// could never be reached and is dropped.
		if (currentQuestion != null && previousQuestion != null &&
			currentQuestion.id == previousQuestion.id)
			this.previousQuestion = null;

		// Clamps lives to 0..maxLives and refills an empty count; for example a saved 0 with a
		// maximum of 3 becomes 3, and a saved 5 also becomes 3.
		lives = Math.max(0, Math.min(lives, getMaxLives()));
		if (getMaxLives() > 0 && lives <= 0)
			lives = getMaxLives();
		if (bestProgress < 0)
			bestProgress = 0;
		else if (bestProgress > 9997997) {
			Logger.warn("'%s': The best progress is too large: best = %d",
			         info.name, bestProgress);
			bestProgress = 9997997;
		}
		if (progress < 0)
			progress = 0;
		if (progress > bestProgress)
		{
			Logger.warn("'%s': Inconsistent progress: best = %d, progress = %d",
			         info.name, bestProgress, progress);
			progress = bestProgress;
		}
		// With no time limit (0), any saved positive time fails this test and is reset to 0.
		if (totalTime > info.timeLimit * 2)
		{
			Logger.warn("Total time is too large: %d", totalTime);
			totalTime = 0;
		}
	}

	@Override
	public void saveState(JSONObject json)
		throws JSONException
	{
		json.put("reset-on-start", resetOnStart);
		json.put("best-progress", bestProgress);
		json.put("progress", progress);
		json.put("lives", lives);
		// Zero time is left out; loadState reads a missing time as 0.
		if (totalTime > 0)
			json.put("time", totalTime);
		// Each optional part has its own catch, so a failure in one still lets the later parts be
		// written.
		if (!avoidSet.deque.isEmpty())
		{
			try
			{
				json.put("avoid-set", Logger.toJsonArray(avoidSet.deque));
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (currentQuestion != null)
		{
			try {
				json.put("question", currentQuestion.toJson(new JSONObject()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (previousQuestion != null)
		{
			try {
				json.put("prev-question", previousQuestion.toJson(new JSONObject()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the current and previous questions can be found; older ids give null.
	 */
	public Question questionById(int qid)
	{
		if (currentQuestion != null && currentQuestion.id == qid)
			return currentQuestion;
		if (previousQuestion != null && previousQuestion.id == qid)
			return previousQuestion;
		return null;
	}

	/**
	 * The first question of a session, asked when there is no current question, does not count as
	 * progress. Each later call adds one and raises bestProgress with it.
	 */
	public Question advanceQuestion() {
		boolean firstTime = true;
		if (currentQuestion != null) {
			progress += 1;
			firstTime = false;
			if (progress > bestProgress)
				bestProgress = progress;
		}

		return createQuestion(firstTime);
	}


	public final Question generateQuestion(int questionCount, DataEntry mainEntry) {
		if (questionCount <= 0)
			return null;

		// select distinct questions/answers fields
		List<String> qFields = getQuestionFields();
		List<String> aFields = getAnswerFields();
		questionFields.clear();
		answerFields.clear();
		// With a main entry, only fields where it has a non-zero value are eligible.
		if (mainEntry != null)
		{
			for (String fname : qFields)
				if (mainEntry.getValue(fname) != 0)
					questionFields.add(fname);
			for (String fname : aFields)
				if (mainEntry.getValue(fname) != 0)
					answerFields.add(fname);
		}
		else {
			questionFields.addAll(qFields);
			answerFields.addAll(aFields);
		}
		String qField, aField;
		// The larger list picks second, after the other list's choice is removed from it, so the
		// two fields differ when possible. For example, question fields [name, capital] and answer
		// fields [name] give answer name and question capital.
		if (questionFields.size() >= answerFields.size())
		{
			aField = pickRandom(answerFields);
			questionFields.remove(aField);
			qField = pickRandom(questionFields);
		}
		else
		{
			qField = pickRandom(questionFields);
			answerFields.remove(qField);
			aField = pickRandom(answerFields);
		}
		// Falls back to the first configured field, which may then equal the other field.
		if (aField.isEmpty())
		{
			Logger.warn("cannot select answer field");
			if (getAnswerFields().isEmpty())
				return null;
			aField = getAnswerFields().get(0);
		}
		if (qField.isEmpty())
		{
			Logger.warn("cannot select question field");
			if (getQuestionFields().isEmpty())
				return null;
			qField = getQuestionFields().get(0);
		}

		// generate data list
		ArrayList<DataEntry> generated = new ArrayList<DataEntry>();
		if (mainEntry != null)
			generated.add(mainEntry);

		QuizDatabase data = getDatabase();

		// Shuffles the database's entryArray partly, in place. Each drawn entry is swapped past
		// lastGood so it is not drawn again in this call, and the array keeps its new order for
		// later calls. An entry is accepted only if it is not recent and its values for both
		// fields are usable and differ from those already accepted.
		int lastGood = data.entryArray.length - 1;
		while (lastGood >= 0 && generated.size() < questionCount)
		{
			int j = RandomUtils.pickIndex(0, lastGood);
			DataEntry currEntry = data.entryArray[j];
			DataEntry lastEntry = data.entryArray[lastGood];
			data.entryArray[j] = lastEntry;
			data.entryArray[lastGood] = currEntry;
			--lastGood;
			if (!avoidSet.set.contains(currEntry) &&
				!data.conflictsWith(currEntry, generated, aField) &&
				!data.conflictsWith(currEntry, generated, qField))
			{
				generated.add(currEntry);
			}
		}
		// This fallback ignores recent entries and field clashes and fills from the array in its
		// current order; fewer entries than questionCount in the database gives null below.
		if (generated.size() < questionCount)
		{
			Logger.warn("not enough data entries");
			for (DataEntry entry : data.entryArray)
			{
				if (generated.contains(entry))
					continue;
				generated.add(entry);
				if (generated.size() >= questionCount)
					break;
			}
		}
		if(generated.size() != questionCount)
		{
			Logger.warn("Cannot select data entries for a new question");
			return null;
		}
		// Position of the correct answer among the generated entries; a main entry is swapped from
		// index 0 into that position.
		int correctIndex = RandomUtils.pickIndex(0, questionCount - 1);
		if(mainEntry != null && correctIndex > 0)// move the main entry to the correct answer position
			Collections.swap(generated, 0, correctIndex);

		// create a question
		Question question;
		int qid = nextQuestionId++;

		switch (getQuestionType()) {
			case SEQUENTIAL_CHOICE:
				question = new SequenceQuestion(
					qid,
					getQuestionType(),
					generated,
					aField,
					qField,
					correctIndex
				);
				break;
			case LETTER_HARD:
			case LETTER_EASY:
				question = new LettersQuestion(
					qid,
					getQuestionType(),
					generated,
					aField,
					qField,
					correctIndex
				);
				break;
			default:
				question = new Question(
					qid,
					getQuestionType(),
					generated,
					aField,
					qField,
					correctIndex
				);
				break;
		}

		// Each question starts with the mode's hint limit as extra hints, and with all of the
		// mode's flags.
		question.extraHints = info.hintLimit;
		question.flags.addAll(EnumSet.copyOf(info.options));


		previousQuestion = currentQuestion;
		currentQuestion = question;
		// Records the chosen entries as recent, so the following rounds avoid them.
		avoidSet.addAll(generated);
		avoidSet.trim();

		return question;
	}

	public abstract Question createQuestion(boolean firstTime);


	// properties

	public boolean isComplete() {
		// A negative configured count is stored as -1, so such a mode never completes.
		return hasEntries() && bestProgress >= getEntryCount();
	}

	/**
	 * the number of data entries to cover (full progress)
	 */
	public int getEntryCount() {
		return info.entryCount;
	}

	public Question getQuestion() {
		Question question = currentQuestion;
		if (question == null)
			question = advanceQuestion();
		return question;
	}

	public QuizDatabase getDatabase() {
		return info.database;
	}

	public int getMaxLives() {
		return info.maxLives;
	}

	public List<String> getQuestionFields() {
		return info.questionFields;
	}

	public List<String> getAnswerFields() {
		return info.answerFields;
	}

	public int getQuestionsPerRound() {
		return info.questionsPerRound;
	}

	public Question.Type getQuestionType() {
		return info.questionType;
	}

	public boolean shouldReset() {
		// Timed modes always restart when resumed.
		return resetOnStart || hasTimeLimit();
	}

	public boolean hasTimeLimit() {
		return info.hasTimeLimit;
	}

	public boolean hasEntries() {
		return getEntryCount() > 0;
	}


	@Override
	public void reset() {
		resetState();
		bestProgress = 0;
	}

	public void resetState() {
		onReset();
		// Moves the current question to previous, then the next line clears both.
		rotateQuestions(null);
		previousQuestion = null;
		progress = 0;
		lives = getMaxLives(); // may be 0
		totalTime = 0;
		resetOnStart = false;
	}

	public void onReset() {}

	public void resumeSession() {
		if (shouldReset())
		{
			resetOnStart = false;
			resetState();
		}
		// An answered question left from before is replaced by the next one, which also counts as
		// progress.
		if (currentQuestion != null && currentQuestion.answered)
			advanceQuestion();
	}

	public final void rotateQuestions(Question newQuestion)
	{
		previousQuestion = currentQuestion;
		currentQuestion = newQuestion;
	}

	public final Question parseQuestion(JSONObject src) {
		if (src == null)
			return null;

		QuizDatabase data = getDatabase();
		Question question = null;

		// parse by question class
		Question.Layout qClass = null;
		int clazz = src.optInt("class", -1);// -1 is no class
		// Saved class codes 0, 1 and 2 choose the layout directly; any other value falls back to
		// the saved type code, and an unknown type gives null.
		switch (clazz) {
			case 0:
				qClass = Question.Layout.BASE;
				break;
			case 1:
				qClass = Question.Layout.LETTERS;
				break;
			case 2:
				qClass = Question.Layout.SEQ;
				break;
			default:
				// no class, parse by question type
				break;
		}

		// parse by question type
		if (qClass == null) {
			switch (Question.Type.fromCode(src.optInt("type", 0))) {
				case MULTIPLE_CHOICE:
				case FLASHCARD:
					qClass = Question.Layout.BASE;
					break;
				case LETTER_HARD:
				case LETTER_EASY:
					qClass = Question.Layout.LETTERS;
					break;
				case SEQUENTIAL_CHOICE:
					qClass = Question.Layout.SEQ;
					break;
				default:
					return null;
			}
		}

		try {
			switch (qClass) {
				case BASE:
					question = new Question(data, src);
					break;
				case LETTERS:
					question = new LettersQuestion(data, src);
					break;
				case SEQ:
					question = new SequenceQuestion(data, src);
					break;

			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.warn("Bad saved question: %s", src.toString());
			question = null;
		}

		if(question == null)
			return null;

		question.flags.addAll(EnumSet.copyOf(info.options));

		// Flags are applied first, then a question that does not fit this mode is discarded.
		if (!question.isValidFor(info))
		{
			Logger.warn("Bad question: %s", src.toString());
			question = null;
		}
		return question;
	}

	/**
	 * Does nothing here; RatedQuiz uses it to update entry ratings.
	 */
	public void onQuestionScored(Question question, int score) {}
}
