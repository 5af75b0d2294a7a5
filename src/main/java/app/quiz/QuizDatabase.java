package app.quiz;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.quiz.support.Logger;
import app.util.RandomUtils;

/**
 * data entries, looked up by id
 */
public class QuizDatabase {
	public final List<DataEntry> entries;
	public final DataEntry[] entryArray;
	public final SparseArray<DataEntry> entriesById;

	/**
	 * Ids must be non-negative and unique, otherwise IllegalArgumentException. entries keeps
	 * constructor order; entryArray is a separate copy that sessions reorder in place.
	 */
	public QuizDatabase(DataEntry... data)
	{
		entries = Collections.unmodifiableList(Arrays.asList(data));
		entryArray = data.clone();
		entriesById = new SparseArray<DataEntry>(data.length);
		for (DataEntry entry : data)
		{
			if (entry.id < 0)
				throw new IllegalArgumentException("QuizDatabase(): entry without a valid id: " + entry);
			if (entriesById.get(entry.id) != null)
				throw new IllegalArgumentException("QuizDatabase(): non-unique ids: " + entry);

			entriesById.put(entry.id, entry);
		}
	}

	public int getSize() { return entries.size(); }

	public ArrayList<DataEntry> getEntries() {
		return new ArrayList<DataEntry>(entries);
	}

	/**
	 * returns the entries in random order, pushing entries of the avoid set toward the end
	 */
	public List<DataEntry> shuffleAvoiding(RecentEntries avoidSet)
	{
		// Only the first avoidSet.deque.size() positions are kept free of avoided entries. Once
		// that many others are placed, leastGood is reset and the rest is shuffled over all
		// remaining entries. Example: with 6 entries and 2 recent, positions 0 and 1 get
		// non-recent entries and positions 2 to 5 take the rest in any order.
		ArrayList<DataEntry> items = new ArrayList<DataEntry>(entries);
		int leastGood = items.size() - 1;
		int greatBad = avoidSet.deque.size();
		int firstGood = 0;
		while (firstGood <= leastGood)
		{
			int i = RandomUtils.pickIndex(firstGood, leastGood);
			DataEntry entry = items.get(i);
			if(greatBad > 0 && avoidSet.set.contains(entry))
			{
				// swap with first bad or last good
				if(i != leastGood)
					Collections.swap(items, i, leastGood);
			}
			else
			{
				// swap with first good (no bad in between)
				if(i != firstGood)
					Collections.swap(items, i, firstGood);
				++firstGood;
				// once the counter runs out, the whole rest of the list is open again
				if (greatBad <= 0 || --greatBad != 0)
					continue;
				leastGood = items.size();
			}
			--leastGood;
		}
		// A positive count means there were too few non-avoided entries to fill those front
		// positions.
		if (greatBad > 0)
			Logger.warn("too many items in the avoidSet");
		return items;
	}

	/**
	 * Returns true if there is a data entry with the same value of the given field.
	 * Also returns true if the entry has no usable value for that field.
	 */
	public final boolean conflictsWith(DataEntry entry, List<DataEntry> others, String field)
	{
		// A null or empty field never conflicts. A value type of 4 or a value of 0 always counts
		// as a conflict.
		if (field != null && !field.isEmpty())
		{
			if (entry.getValueType(field) == 4)
				return true;
			final int id = entry.getValue(field);
			if (id == 0)
				return true;
			for (DataEntry other : others) {
				if (other.getValue(field) == id)
					return true;
			}
		}
		return false;
	}

	/**
	 * Null yields an empty list, unknown ids are logged and skipped, and a non-numeric element
	 * throws JSONException.
	 */
	public List<DataEntry> parseEntries(JSONArray src)
		throws JSONException {
		if (src == null)
			return new ArrayList<DataEntry>();

		int len = src.length();
		ArrayList<DataEntry> arrayList = new ArrayList<DataEntry>(len);
		for (int i = 0; i < len; ++i) {
			int id = src.getInt(i);
			DataEntry entry = getEntryById(id);
			if(entry == null)
				Logger.warn("undefined data entry with id = %d", id);
			else
				arrayList.add(entry);
		}

		return arrayList;
	}


	/**
	 * returns the entries whose id is greater than lastId
	 */
	public List<DataEntry> getEntriesWithId(int lastId) {
		// Strictly greater, in constructor order.
		ArrayList<DataEntry> result = new ArrayList<DataEntry>();
		for (DataEntry entry : entries) {
			if (entry.id > lastId)
				result.add(entry);
		}
		return result;
	}

	public DataEntry getEntryById(int id)
	{
		// Negative ids return null, like unknown ids.
		if (id < 0) {
			Logger.warn("negative argument");
			return null;
		}
		return entriesById.get(id);
	}
}
