package app.quiz;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.quiz.support.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base quiz question: a list of data entries with one selected as the answer, serialized to and
 * from JSON.
 */
public class Question {

    public enum Layout {
        BASE(0),

        LETTERS(1),

        SEQ(2);

        public final int code;

        Layout(int code) {
            this.code = code;
        }
    }

    /**
     * Question types and their serialized codes.
     */
    public enum Type {
        INVALID(0),

        MULTIPLE_CHOICE(1),

        LETTER_EASY(2),

        LETTER_HARD(3),

        FLASHCARD(4),

        SEQUENTIAL_CHOICE(5);

        public final int code;

        Type(int code) {
            this.code = code;
        }

        /**
         * Code 0 and any unknown code map to INVALID.
         */
        public static Type fromCode(int code) {
            switch (code) {
                case 1:
                    return MULTIPLE_CHOICE;

                case 2:
                    return LETTER_EASY;

                case 3:
                    return LETTER_HARD;

                case 4:
                    return FLASHCARD;

                case 5:
                    return SEQUENTIAL_CHOICE;

                default:
                    return INVALID;
            }
        }
    }

    public enum Flag {
        SHOW_INFO,

        NO_QUESTION_ANIMATION,

        WIKI_LINKS,

        BONUS_HINTS_FOR_CORRECT_ANSWER,

        SHOW_HINTS,

        SHOW_EXTRA_HINTS,

        SHOW_TITLE,
        ;
    }

    // Flags that should not be stored when the quiz is persisted.
    public final transient EnumSet<Flag> flags;

    // The ID in the database.
    public final int id;

    // The type of the question.
    public final Type type;

    // The data entries, copied from the given list.
    public final List<DataEntry> entries;

    public final String answerField;

    public final String questionField;

    public final int selectedIndex;

    public boolean answered;

    public int extraHints;

    public Question(int id, Type type, List<DataEntry> entries, String answerField, String questionField, int selectedIndex) {
        this.flags = EnumSet.noneOf(Flag.class);
        this.id = id;
        this.type = type;
        // Copies the list, so later changes to the caller's list do not affect this question.
        this.entries = new ArrayList<>(entries);
        this.answerField = answerField;
        this.questionField = questionField;
        this.selectedIndex = selectedIndex;
        this.answered = false;
        this.extraHints = 0;
    }

    /**
     * Returns the entry at #selectedIndex or null if that index is outside the bounds of
     * #entries.size().
     */
    public DataEntry getSelectedEntry() {
        // Reads the field directly, not getSelectedIndex(), so subclass overrides do not change
        // which entry this returns.
        int index = selectedIndex;
        if (0 <= index && index < entries.size()) {
            return entries.get(index);
        }
        return null;
    }

    /**
     * Returns the selected index. Subclasses may override this.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the entry at index or null if out of bounds.
     */
    public DataEntry getEntry(int index) {
        if (index < entries.size() && index >= 0) {
            return entries.get(index);
        }
        return null;
    }

    /**
     * Subclasses call this first and then overwrite "class"; the tag values match the Layout
     * codes.
     */
    public JSONObject toJson(JSONObject output) throws JSONException {
        // Class tag.
        output.put("class", 0);
        // Database ID.
        output.put("id", id);
        // The field used to pull the answer.
        output.put("answer-field", answerField);
        // The field used to display the question.
        output.put("question-field", questionField);
        // The selected index.
        output.put("selected-index", selectedIndex);
        // The question type.
        output.put("type", type.code);
        // The data entries in their current order.
        output.put("entries", Logger.toJsonArray(entries));
        // Whether the question has been answered.
        output.put("answered", answered);
        // Any extra hints.
        if (extraHints > 0) {
            // Written only when positive; reading defaults it back to 0.
            output.put("extra-hints", extraHints);
        }
        return output;
    }

    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Checks a question against the quiz settings; any mismatch makes it unusable.
     */
    public boolean isValidFor(QuizInfo info) {
        int limit = getEntryCount();
        // The entry count must equal questions per round exactly.
        if (limit != info.questionsPerRound) {
            return false;
        }

        if (!(0 <= selectedIndex && selectedIndex < limit)) {
            return false;
        }

        if (type != info.questionType) {
            return false;
        }

        if (!info.answerFields.contains(answerField) || !info.questionFields.contains(questionField)) {
            return false;
        }

        // extraHints must stay within 0..hintLimit inclusive.
        if (!(0 <= extraHints && extraHints <= info.hintLimit)) {
            return false;
        }

        return true;
    }

    public Question(QuizDatabase database, JSONObject input) throws JSONException {
        // Stored values:
        this.flags = EnumSet.noneOf(Flag.class);
        this.id = input.optInt("id", 0);
        this.answerField = input.optString("answer-field", "");
        this.questionField = input.optString("question-field", "");
        // A missing index defaults to -1 and a missing type to INVALID, both of which isValidFor
        // rejects.
        this.selectedIndex = input.optInt("selected-index", -1);
        this.type = Type.fromCode(input.optInt("type", -1));
        // "entries" is required; getJSONArray throws JSONException if it is absent.
        this.entries = new ArrayList<>(database.parseEntries(input.getJSONArray("entries")));
        this.answered = input.optBoolean("answered", false);
        this.extraHints = input.optInt("extra-hints", 0);
    }
}
