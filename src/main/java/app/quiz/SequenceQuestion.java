/*
 * Question answered by picking entries one after another in a random order: order is a shuffled
 * permutation of entry indexes, position counts the picks done, and getSelectedIndex yields the
 * current target. State is saved with class tag 2 as seq:current and seq:seq, and isValidFor
 * checks that a restored position and order are consistent.
 */
package app.quiz;

import java.util.List;

import app.util.RandomUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SequenceQuestion extends Question {
    public final int[] order;
    public int position;

    public SequenceQuestion(int id, Type type, List<DataEntry> entries, String answerField, String questionField, int selectedIndex) {
        super(id, type, entries, answerField, questionField, selectedIndex);
        int size = entries.size();
        this.order = new int[size];
        this.position = 0;

        // The order is an in-place shuffle of 0..n - 1.
        for (int i = 0; i < size; i++) {
            order[i] = i;
        }
        // Swaps each index from the end downward with one drawn by RandomUtils.randomInRange(0,
        // i), leaving a permutation of 0..n-1.
        for (int i = size - 1; i >= 1; --i) {
            int index = RandomUtils.randomInRange(0, i);
            if (i != index) {
                int t = order[i];
                order[i] = order[index];
                order[index] = t;
            }
        }
    }

    @Override
    public int getSelectedIndex() {
        // Our index is the value in order[position], or -1 once past the end.
        return position >= order.length ? -1 : order[position];
    }

    @Override
    public JSONObject toJson(JSONObject output) throws JSONException {
        super.toJson(output);
        // Class tag.
        output.put("class", 2);
        output.put("seq:current", position);
        JSONArray array = new JSONArray();
        for (int value : order) {
            array.put(value);
        }
        output.put("seq:seq", array);
        return output;
    }

    @Override
    public boolean isValidFor(QuizInfo info) {
        int count = getEntryCount();
        if (!super.isValidFor(info)) {
            return false;
        }

        // position may equal count, which marks a finished sequence.
        if (!(0 <= position && position <= count)) {
            return false;
        }

        int limit = getEntryCount();
        if (order == null || order.length != limit) {
            return false;
        }

        // Because order has exactly limit slots, finding every value 0..limit-1 proves it is a
        // permutation with no duplicate or out-of-range values.
        for (int i = 0; i < limit; ++i) {
            boolean found = false;
            for (int j = 0; j < limit; ++j) {
                if (order[j] == i) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * False once the sequence is finished or for an out-of-range index; with order [2,0,1] at
     * position 1, index 2 is refused while 0 and 1 are allowed.
     */
    public boolean canSelect(int index) {
        if (!(position < order.length)) {
            return false;
        }

        if (index < 0 || index >= getEntryCount()) {
            return false;
        }

        // Entries already placed before the current position cannot be selected again.
        for (int i = 0; i < position; ++i) {
            if (order[i] == index) {
                return false;
            }
        }
        return true;
    }

    public SequenceQuestion(QuizDatabase database, JSONObject input) throws JSONException {
        super(database, input);

        // A missing seq:current gives -1, which isValidFor rejects; seq:seq is required, and
        // getJSONArray throws JSONException without it.
        this.position = input.optInt("seq:current", -1);
        JSONArray arr = input.getJSONArray("seq:seq");
        int[] order = new int[arr.length()];
        for (int i = 0; i < order.length; i++) {
            order[i] = arr.getInt(i);
        }
        this.order = order;
    }
}
