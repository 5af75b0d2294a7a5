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
		int n_far = 0;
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
			if (idx >= n_far) {
				DataEntry entry = database.entryArray[idx];
				database.entryArray[idx] = database.entryArray[n_far];
				database.entryArray[n_far] = entry;
				++n_far;
			}
		}

		// pick main entry among the others with probability proportional to its rating (at least MIN_RATING)
		int clo_rand = 0, prob = 0, total = 0, n = database.entryArray.length;
		final int MIN_RATING = 1;
		DataEntry main_entry;
		for (int j = n_far; j < n; ++j)
		{
			int rt = ratings.get(database.entryArray[j].id, 10);
			if (rt <= 0)
				rt = MIN_RATING;
			total += rt;
		}
		if (total > 0)
		{
			clo_rand = RandomUtils.pickIndex(0, total - 1);
			main_entry = null;
			for (int j = n_far; j < n; ++j)
			{
				DataEntry entry = database.entryArray[j];
				int rt = ratings.get(entry.id, 10);
				if (rt <= 0)
					rt = MIN_RATING;
				prob += rt;
				if (clo_rand < prob) {
					main_entry = entry;
					break;
				}
			}
			if (main_entry == null)
				Logger.warn("should never happen");
		}
		else {
			Logger.warn("not enough data entries: total <= 0");
			main_entry = database.entryArray[0];
		}
		if (main_entry == null) {
			Logger.warn("null result");
			return null;
		}

		return generateQuestion(1, main_entry);
	}

	@Override
	public void onQuestionScored(Question question, int rating)
	{
		if (rating == 0 || question.getEntryCount() == 0)
			return;
		int entry_id = question.getEntry(0).id;
		if (entry_id < 0)
			return;
		final int MIN_RATING = 0, MAX_RATING = 20;
		rating += ratings.get(entry_id, 10);
		if (rating < MIN_RATING)
			rating = MIN_RATING;
		else if (rating > MAX_RATING) {
			rating = MAX_RATING;
		}
		ratings.put(entry_id, rating);
	}

	@Override
	public void onReset() {
		if (ratings != null) {
			ratings.clear();
		}
	}
}
