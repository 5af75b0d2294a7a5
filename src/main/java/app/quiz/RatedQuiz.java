/*
 * Keeps a rating from 0 to 20 for each entry id, treating unrated entries as 10. Each question is
 * built around one main entry, drawn from entries outside the recent set with a chance in
 * proportion to its rating. onQuestionScored adds the score to that entry's rating.
 */
package app.quiz;

import android.util.SparseIntArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.quiz.support.Logger;
import app.util.RandomUtils;

public class RatedQuiz extends QuizSession {
	public final SparseIntArray ratings;

	public RatedQuiz(QuizInfo info) {
		super(info);
		ratings = new SparseIntArray(info.database.getSize());
	}

	@Override
	public void loadState(JSONObject json) {
		super.loadState(json);
		JSONObject data = json.optJSONObject("rating");
		ratings.clear();
		if(data == null)
			return;
		try {
			JSONArray keys = data.getJSONArray("keys");
			JSONArray values = data.getJSONArray("vals");
			ratings.clear();
			// Reads pairs up to the shorter array and clamps values to 0..20; pairs read before a
			// JSON error are kept.
			for (int i = Math.min(keys.length(), values.length()); --i >= 0;)
			{
				int val = values.getInt(i);
				if (val < 0)
					val = 0;
				else if (val > 20)
					val = 20;
				ratings.put(keys.getInt(i), val);
			}
		} catch (JSONException e) {
			Logger.warn(e.toString());
		}
	}

	@Override
	public void saveState(JSONObject json) throws JSONException {
		super.saveState(json);
		json.put("rating", Logger.toJson(ratings));
	}

	@Override
	public Question createQuestion(boolean firstTime) {
		QuizDatabase database = getDatabase();

		// move recently used entries to the front of the array
		int recentFront = 0;
		// Moves recent entries to the front of entryArray, matched by identity; an entry that is
		// not found (index -1) or is already in front is not moved.
		for (DataEntry exc : avoidSet)
		{
			int idx = -1; // index
			for (int j=0; j<database.entryArray.length; ++j)
			{
				if (database.entryArray[j] == exc) {
					idx = j;
					break;
				}
			}
			if (idx >= recentFront) {
				DataEntry entry = database.entryArray[idx];
				database.entryArray[idx] = database.entryArray[recentFront];
				database.entryArray[recentFront] = entry;
				++recentFront;
			}
		}

		// pick main entry among the others with probability proportional to its rating (at least MIN_RATING)
		int pick = 0, prob = 0, total = 0, n = database.entryArray.length;
		final int MIN_RATING = 1;
		DataEntry mainEntry;
		for (int j = recentFront; j < n; ++j)
		{
			int rt = ratings.get(database.entryArray[j].id, 10);
			if (rt <= 0)
				rt = MIN_RATING;
			total += rt;
		}
		if (total > 0)
		{
			pick = RandomUtils.pickIndex(0, total - 1);
			mainEntry = null;
			for (int j = recentFront; j < n; ++j)
			{
				DataEntry entry = database.entryArray[j];
				int rt = ratings.get(entry.id, 10);
				if (rt <= 0)
					rt = MIN_RATING;
				prob += rt;
				if (pick < prob) {
					mainEntry = entry;
					break;
				}
			}
			if (mainEntry == null)
				Logger.warn("should never happen");
		}
		else {
			// When every entry is recent, the first array slot, itself a recent entry, is used.
			Logger.warn("not enough data entries: total <= 0");
			mainEntry = database.entryArray[0];
		}
		if (mainEntry == null) {
			Logger.warn("null result");
			return null;
		}

		// One entry per question, so the main entry is always entry 0, which onQuestionScored
		// reads.
		return generateQuestion(1, mainEntry);
	}

	@Override
	public void onQuestionScored(Question question, int rating)
	{
		if (rating == 0 || question.getEntryCount() == 0)
			return;
		int entryId = question.getEntry(0).id;
		if (entryId < 0)
			return;
		final int MIN_RATING = 0, MAX_RATING = 20;
		// For example, a stored 18 plus a score of 5 gives 23, which is clamped to 20.
		rating += ratings.get(entryId, 10);
		if (rating < MIN_RATING)
			rating = MIN_RATING;
		else if (rating > MAX_RATING) {
			rating = MAX_RATING;
		}
		ratings.put(entryId, rating);
	}

	@Override
	public void onReset() {
		// Runs from the base constructor before ratings is assigned, so ratings is null at that
		// point.
		if (ratings != null) {
			ratings.clear();
		}
	}
}
