/*
 * Holds the state of a letters question: a pool of letters and a row of places, each wrapped in
 * its own MutableLiveData so one button or slot can be observed at a time. fillQuestionData builds
 * both lists from the answer, placeLetter and removeLetter move letters between them, and tryPlace
 * marks the question done once every place holds its expected text. A letter's index is its
 * position in letters and a place's index its position in letterPlaces; the updates look entries
 * up by these indexes.
 */
package app.quiz.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.quiz.DataEntry;
import app.quiz.LettersQuestion;
import app.quiz.Question;
import androidx.lifecycle.MutableLiveData;

import core.services.AppServices;

/**
 * Persistent view state data, which survives rotations and {@link LettersModeFragment} re-creation.
 * This class is serialized to a {@link Bundle} when the state is saved.
 */
public class LettersViewModel extends QuizViewModel {

	/**
	 * A Letter's index must equal its position here, since tryPlace and removeLetter republish the
	 * entry at letter.index.
	 */
	public final List<MutableLiveData<Letter>> letters = new ArrayList<>(20);
	/**
	 * Same rule for places: place.index picks the entry to republish.
	 */
	public final List<MutableLiveData<LetterPlace>> letterPlaces = new ArrayList<>(20);

	/**
	 * langId and answerString record what the lists were built for, so fillQuestionData can skip
	 * rebuilding them.
	 */
	public String langId;
	public String answerString;
	/**
	 * Picks the info entry hasInfo checks: infoCounter 0 reads key info1.
	 */
	public int infoCounter;

	public LettersViewModel(Question question) {
		super(question);
	}

	@Override
	public void saveState(Bundle out) {
		// Writes the base done key itself, since this override does not call the base saveState.
		out.putBoolean("done-flag", done);

		LetterPlace[] letterPlaceValues = new LetterPlace[letterPlaces.size()];
		Letter[] letterValues = new Letter[letters.size()];

		// The LiveData wrappers are not parcelable, so their current values are copied into plain
		// arrays.
		for (int i = 0; i < letterPlaces.size(); i++) {
			letterPlaceValues[i] = letterPlaces.get(i).getValue();
		}

		for (int i = 0; i < letters.size(); i++) {
			letterValues[i] = letters.get(i).getValue();
		}

		out.putString("lang-id", langId);
		out.putString("answer-string", answerString);
		out.putInt("info-counter", infoCounter);
		out.putParcelableArray("letters", letterValues);
		out.putParcelableArray("letter-places", letterPlaceValues);
	}

	@Override
	public void restoreState(Bundle in) {
		super.restoreState(in);
		langId = in.getString("lang-id");
		answerString = in.getString("answer-string");
		infoCounter = in.getInt("info-counter");

		// Each restored value gets a new LiveData wrapper; observers of the old wrappers receive
		// no further updates and must observe the new ones.
		Parcelable[] letterValues = in.getParcelableArray("letters");
		Parcelable[] letterPlaceValues = in.getParcelableArray("letter-places");

		letters.clear();
		letterPlaces.clear();

		for (int i = 0; i < letterValues.length; i++) {
			MutableLiveData<Letter> value = new MutableLiveData<>();
			value.setValue(((Letter) letterValues[i]));
			letters.add(value);
		}

		for (int i = 0; i < letterPlaceValues.length; i++) {
			MutableLiveData<LetterPlace> value = new MutableLiveData<>();
			value.setValue(((LetterPlace) letterPlaceValues[i]));
			letterPlaces.add(value);
		}
	}

	public static class LetterPlace implements Parcelable {
		public final String expectedText;
		public final int index;

		public boolean confirmed;
		public Letter letter;

		public LetterPlace(int index, String expectedText) {
			this.index = index;
			this.expectedText = expectedText;
		}

		/**
		 * Reads fields in the order writeToParcel writes them: text, index, confirmed byte, then
		 * the nested letter.
		 */
		public LetterPlace(Parcel in) {
			expectedText = in.readString();
			index = in.readInt();
			confirmed = in.readByte() != 0;
			// Unparceling gives a Letter object distinct from the one restored into letters;
			// removeLetter and tryPlace store the object they change back by index, which brings
			// both lists to the same object again.
			letter = in.readParcelable(Letter.class.getClassLoader());
		}

		public static final Creator<LetterPlace> CREATOR = new Creator<LetterPlace>() {
			@Override
			public LetterPlace createFromParcel(Parcel in) {
				return new LetterPlace(in);
			}

			@Override
			public LetterPlace[] newArray(int size) {
				return new LetterPlace[size];
			}
		};

		/**
		 * True only when a letter is present and its text equals the expected text; confirmation
		 * is not checked.
		 */
		public boolean isCorrect() {
			return (letter != null) && expectedText.equals(letter.text);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(expectedText);
			dest.writeInt(index);
			// Booleans are written as one byte, 1 for true.
			dest.writeByte((byte) (confirmed ? 1 : 0));
			// An empty place writes null, and reading it back gives null.
			dest.writeParcelable(letter, flags);
		}
	}

	public static class Letter implements Parcelable {
		public final String text;
		public final int index;
		public boolean used;

		public Letter(int index, String text) {
			this.index = index;
			this.text = text;
		}

		/**
		 * Must read text, index and the used byte in the order writeToParcel writes them.
		 */
		public Letter(Parcel in) {
			text = in.readString();
			index = in.readInt();
			used = in.readByte() != 0;
		}

		public static final Creator<Letter> CREATOR = new Creator<Letter>() {
			@Override
			public Letter createFromParcel(Parcel in) {
				return new Letter(in);
			}

			@Override
			public Letter[] newArray(int size) {
				return new Letter[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(text);
			dest.writeInt(index);
			dest.writeByte((byte) (used ? 1 : 0));
		}
	}

	/**
	 * Splits the question's answer into places and letters; the letters and places of this state are made
	 * anew when there are none yet or the answer or the language has changed.
	 */
	public void fillQuestionData(Context context, LettersQuestion question, int lettersId, Set<Character> letterSet) {
		if (question == null || question.getSelectedEntry() == null) {
			return;
		}
		// Runs on every call, even when the existing lists are kept.
		question.fill(context, lettersId, letterSet);
		String answer = context.getString(question.getSelectedEntry().getValue(question.answerField));
		// Comparing the locale's string form means a language switch rebuilds the lists even for
		// the same answer resource.
		String lang = AppServices.getLocaleManager().getLocale().toString();
		// A matching state is kept, so letters already placed survive re-creation.
		if (!letters.isEmpty() && answer.equals(answerString) && lang.equals(langId)) {
			return;
		}
		answerString = answer;
		langId = lang;
		letters.clear();
		letterPlaces.clear();
		// Letter i comes from entry i of question.letters and place i from entry i of
		// getLetterPlaces, so each index equals its list position.
		for (int i = 0; i < question.letters.size(); i++) {
			letters.add(new MutableLiveData<>(new Letter(i, question.letters.get(i))));
		}
		List<String> places = question.getLetterPlaces();
		for (int i = 0; i < places.size(); i++) {
			letterPlaces.add(new MutableLiveData<>(new LetterPlace(i, places.get(i))));
		}
	}

	public boolean isLetterUsed(int index) {
		// Out-of-range indexes and empty LiveData count as unused.
		Letter letter = index >= 0 && index < letters.size() ? letters.get(index).getValue() : null;
		return letter != null && letter.used;
	}

	/**
	 * Scans left to right, so with places 0 and 2 filled, place 1 is returned; null when every
	 * place is filled.
	 */
	public LetterPlace findEmptyPlace() {
		for (int i = 0; i < letterPlaces.size(); i++) {
			LetterPlace place = letterPlaces.get(i).getValue();
			if (place.letter == null) {
				return place;
			}
		}
		return null;
	}

	/**
	 * Returns the first unused letter with this text in list order, or null when none is left.
	 */
	public Letter findLetter(String text) {
		for (int i = 0; i < letters.size(); i++) {
			Letter letter = letters.get(i).getValue();
			if (!letter.used && letter.text.equals(text)) {
				return letter;
			}
		}
		return null;
	}

	/**
	 * Puts the letter with the given index into the first empty place.
	 *
	 * @param strict
	 * 		when the flag is on, only the expected letter is accepted and the place gets confirmed.
	 */

	public LetterPlace placeLetter(int id, boolean strict) {
		// id must be a valid letter index or get throws; null from tryPlace means nothing changed.
		return tryPlace(letters.get(id).getValue(), findEmptyPlace(), strict);
	}

	/**
	 * Returns the filled place, or null without changing anything when the letter or place is
	 * missing, the letter is used, the place is occupied, or strict mode sees a mismatch.
	 */
	public final LetterPlace tryPlace(Letter letter, LetterPlace place, boolean strict) {
		if (letter != null && place != null && !letter.used && place.letter == null) {
			if (strict) {
				if (place.expectedText.equals(letter.text)) {
					place.confirmed = true;
				} else {
					return null;
				}
			}
			letter.used = true;
			place.letter = letter;

			// setValue republishes the changed objects so observers redraw; LiveData requires this
			// on the main thread.
			letters  .get(letter.index).setValue(letter);
			letterPlaces.get(place.index).setValue(place);

			// The question is done once every place holds its expected letter.

			boolean done = true;

			for (int i = 0; i < letterPlaces.size(); i++) {
				LetterPlace lp = letterPlaces.get(i).getValue();
				if ((lp.letter == null) || !lp.expectedText.equals(lp.letter.text)) {
					done = false;
					break;
				}
			}

			// On completion every place is marked confirmed and the inherited done flag is set.
			if (done) {
				for (int i = 0; i < letterPlaces.size(); i++) {
					letterPlaces.get(i).getValue().confirmed = true;
				}
				this.done = true;
			}
			return place;
		} else {
			return null;
		}
	}

	public boolean removeLetter(int id) {
		// id is a place index; the freed letter returns to the pool unused, and the place's
		// confirmed flag is left as it is. Returns false when the place is already empty.
		LetterPlace place = letterPlaces.get(id).getValue();
		Letter letter = place.letter;
		if (letter == null) {
			return false;
		}

		place.letter = null;
		letter.used = false;

		letters     .get(letter.index).setValue(letter);
		letterPlaces.get(id          ).setValue(place);

		return true;
	}

	/**
	 * For every unconfirmed place:
	 * <ul>
	 *     <li>confirms the letter when it is already in the right place;</li>
	 *     <li>otherwise removes it and puts the expected letter there.</li>
	 * </ul>
	 */
	public void revalidatePlaces() {
		// free every wrong letter first: a later place may hold the letter that an earlier one expects
		for (MutableLiveData<LetterPlace> lpl : letterPlaces) {
			LetterPlace place = lpl.getValue();
			if (!place.confirmed && !place.isCorrect()) {
				removeLetter(place.index);
			}
		}
		// Example: places expecting A and B hold B and A, unconfirmed. The first pass frees both;
		// this pass then puts A into place 0 and B into place 1 in strict mode, confirming each.
		for (MutableLiveData<LetterPlace> lpl : letterPlaces) {
			LetterPlace place = lpl.getValue();
			if (place.confirmed) {
				continue;
			}

			if (place.isCorrect()) {
				place.confirmed = true;
				// Republished so the place's observer picks up the confirmed color.
				lpl.setValue(place);
				continue;
			}

			removeLetter(place.index);
			// removeLetter is a no-op when the first pass already emptied the place; when no free
			// letter has the expected text, tryPlace gets null and the place stays empty.
			tryPlace(findLetter(place.expectedText), place, true);
		}
	}

	/**
	 * Reads the entry key for index + 1, so index 0 reads info1; returns 0 when the question lacks
	 * SHOW_INFO or a selected entry.
	 */
	public int getInfoRes(int index) {
		if (question != null && question.flags.contains(Question.Flag.SHOW_INFO)) {
			DataEntry entry = question.getSelectedEntry();
			if (entry != null) {
				return entry.getValue("info" + (index + 1));
			}
		}

		return 0;
	}

	public boolean hasInfo() {
		// True while the entry at infoCounter has a non-zero resource.
		return getInfoRes(infoCounter) != 0;
	}
}
