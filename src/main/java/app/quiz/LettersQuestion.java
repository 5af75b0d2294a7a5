/*
 * Models a spell-the-answer question: fill turns the selected entry's answer string into display
 * parts and keeps a pool of 14 letter tiles that must contain every slot letter. Parts are
 * transient and rebuilt on the first fill, while the tile pool goes to JSON with class tag 1 and
 * is reused only if it still covers the slots.
 */
package app.quiz;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.CaseConverter;
import app.util.RandomUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LettersQuestion extends Question {
    // The letters to choose from; empty or 14 letters.
    public final ArrayList<String> letters;

    /**
     * Built once by fill in answer order and not serialized, so a question read from JSON has no
     * parts until fill runs.
     */
    public final transient ArrayList<Pair<PartKind, String>> parts = new ArrayList<>(28);

    /**
     * LETTER_PLACE parts are the slots getLetterPlaces returns; BREAK parts carry an empty string;
     * a plain space becomes LABEL_OR_BREAK and a no-break space becomes SPACE.
     */
    public enum PartKind {
        LETTER_PLACE,

        LABEL,

        BREAK,

        LABEL_OR_BREAK,

        SPACE,
    }

    /**
     * skipChars turns punctuation into labels instead of slots, and breakChars lists characters
     * after which fill adds a BREAK part.
     */
    public static final Set<Character> skipChars;
    public static final Set<Character> spaceChars;
    public static final Set<Character> breakChars;
    static {
        ArrayList<Character> skipList = new ArrayList<>();
        skipList.add(' ');
        skipList.add('|');
        skipList.add('[');
        skipList.add(']');
        skipList.add('-');
        skipList.add('\u2014');
        skipList.add(',');
        skipList.add('.');
        skipList.add('/');
        skipList.add('\'');
        skipList.add('\u2019');
        skipList.add('"');
        skipList.add('(');
        skipList.add(')');
        // Katakana middle dot
        skipList.add('\u30fb');
        // Middle dot
        skipList.add('\u00b7');
        // Ideographic comma
        skipList.add('\u3001');
        skipChars = new HashSet<>(skipList);

        ArrayList<Character> spaceList = new ArrayList<>();
        spaceList.add(' ');
        spaceChars = new HashSet<>(spaceList);

        ArrayList<Character> breakList = new ArrayList<>();
        breakList.add(' ');
        breakList.add('-');
        breakList.add('\u2014');
        breakList.add(',');
        // Katakana middle dot
        breakList.add('\u30fb');
        // Middle dot
        breakList.add('\u00b7');
        // Ideographic comma
        breakList.add('\u3001');
        breakChars = new HashSet<>(breakList);
    }

    public LettersQuestion(int id, Type type, List<DataEntry> entries, String answerField, String questionField, int selectedIndex) {
        super(id, type, entries, answerField, questionField, selectedIndex);
        this.letters = new ArrayList<>(14);
    }

    @Override
    public JSONObject toJson(JSONObject output) throws JSONException {
        super.toJson(output);
        // Class tag.
        output.put("class", 1);

        JSONArray array = new JSONArray();
        for (String letter : letters) {
            array.put(letter);
        }
        output.put("letters:letters", array);
        return output;
    }

    @Override
    public boolean isValidFor(QuizInfo info) {
        if (!super.isValidFor(info)) {
            return false;
        }
        return true;
    }

    public void fill(Context context, int lettersId, Set<Character> preservedChars) {
        if (parts.size() == 0) {
            // First, turn the answer into a sequence of parts.
            int answerId = getSelectedEntry().getValue(answerField);
            String answer = context.getString(answerId);
            PartKind letterPlace = PartKind.LETTER_PLACE;
            PartKind label = PartKind.LABEL;
            PartKind labelOrBreak = PartKind.LABEL_OR_BREAK;

            parts.clear();
            char[] answerChars = answer.toCharArray();
            // braces tracks nesting depth of { and }; the brace characters themselves never become
            // parts.
            int braces = 0;
            int places = 0;
            // At most 14 slots, matching the pool size; further letters become labels.
            int limit = 14;
            for (char character : answerChars) {
                if (character == '{') {
                    braces += 1;
                    continue;
                } else if (character == '}') {
                    braces -= 1;
                    continue;
                } else if (braces < 2) {
                    // Case mapping happens at depth 0 and 1 only; text inside double braces keeps
                    // its case.
                    character = CaseConverter.mapCase(character, preservedChars, null);
                }

                // Odd depth makes characters labels and even depth above zero makes them slots
                // again: in "a{b}{{c}}" a is a slot, b a label and c an unmapped slot.
                boolean braced = braces > 0 && (braces & 1) == 1;
                PartKind kind;
                // Space checks come first, so a plain or no-break space never becomes a slot.
                if (character == '\u00a0') {
                    kind = PartKind.SPACE;
                } else if (spaceChars.contains(character)) {
                    kind = labelOrBreak;
                } else if (!braced && !skipChars.contains(character)) {
                    kind = letterPlace;
                } else {
                    kind = label;
                }

                if (kind == letterPlace) {
                    if (  places < limit) {
                        // Letters remaining to fill in.
                        places += 1;
                    } else {
                        // No more letter places remaining, so mark this as a label.
                        kind = label;
                    }
                }
                String part = String.valueOf(character);
                parts.add(new Pair<>(kind, part));
                // For "Jean-Luc" the hyphen becomes a label followed by a BREAK; plain spaces get
                // no extra BREAK because LABEL_OR_BREAK already allows one.
                if (kind != labelOrBreak && breakChars.contains(character)) {
                    parts.add(new Pair<>(PartKind.BREAK, ""));
                }
            }
        }

        // An existing 14-tile pool, such as one restored from JSON, is kept when its letter counts
        // cover every slot letter; any slot letter that runs out sets fail and forces a rebuild.
        if (letters.size() == 14) {
            HashMap<String, Integer> missing = new HashMap<>();
            for (String letter : letters) {
                Integer value = missing.get(letter);
                if (value == null) {
                    value = 0;
                }
                missing.put(letter, value + 1);
            }

            boolean fail = false;
            for (String letter : getLetterPlaces()) {
                Integer value = missing.get(letter);
                if (value != null && value > 0) {
                    missing.put(letter, value - 1);
                } else {
                    fail = true;
                    break;
                }
            }
            if (!fail) {
                return;
            }
        }
        // Fill up with random letters from the given string, then shuffle.
        String fill = context.getString(lettersId);
        letters.clear();
        letters.addAll(getLetterPlaces());
        while (letters.size() < 14) {
            letters.add(String.valueOf(CaseConverter.mapCase(fill.charAt(RandomUtils.randomInRange(0, fill.length() - 1)), preservedChars, null)));
        }
        // Shuffles in place, swapping each position from the end downward with an index from
        // RandomUtils.randomInRange(0, i).
        for (int i = letters.size() - 1; i >= 1; i--) {
            int index = RandomUtils.randomInRange(0, i);
            if (i != index) {
                letters.set(i, letters.set(index, letters.get(i)));
            }
        }
    }

    /**
     * Empty until fill has parsed the answer.
     */
    public final List<String> getLetterPlaces() {
        ArrayList<String> result = new ArrayList<>(14);
        for (Pair<PartKind, String> part : parts) {
            if (part.first == PartKind.LETTER_PLACE) {
                result.add(part.second);
            }
        }
        return result;
    }

    public LettersQuestion(QuizDatabase database, JSONObject input) throws JSONException {
        super(database, input);

        // A stored pool of any length other than 14 is replaced by an empty list, so the next fill
        // rebuilds it.
        JSONArray letters = input.optJSONArray("letters:letters");
        if (letters == null) {
            this.letters = new ArrayList<>(14);
        } else {
            String[] arr = new String[letters.length()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = letters.getString(i);
            }
            if (arr.length != 14) {
                this.letters = new ArrayList<>(14);
            } else {
                this.letters = new ArrayList<>(Arrays.asList(arr));
            }
        }
    }
}
