package app.quiz.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.quiz.DataEntry;
import app.quiz.Question;
import b.o.m;

/**
 * Persistent view state data, which survives rotations and {@link LettersModeFragment} re-creation.
 * This class is serialized to a {@link Bundle} when the state is saved.
 */
public class LettersViewModel extends QuizViewModel {

	public final List<m<Letter>> letters = new ArrayList<>(20);
	public final List<m<LetterPlace>> letterPlaces = new ArrayList<>(20);

	public String langId;
	public String answerString;
	public int infoCounter;

	public LettersViewModel(Question question) {
		super(question);
	}

	@Override
	public void saveState(Bundle out) {
		out.putBoolean("done-flag", done);

		LetterPlace[] letterPlaceValues = new LetterPlace[letterPlaces.size()];
		Letter[] letterValues = new Letter[letters.size()];

		for (int i = 0; i < letterPlaces.size(); i++) {
			letterPlaceValues[i] = letterPlaces.get(i).d();
		}

		for (int i = 0; i < letters.size(); i++) {
			letterValues[i] = letters.get(i).d();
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

		Parcelable[] letterValues = in.getParcelableArray("letters");
		Parcelable[] letterPlaceValues = in.getParcelableArray("letter-places");

		letters.clear();
		letterPlaces.clear();

		for (int i = 0; i < letterValues.length; i++) {
			m<Letter> value = new m<>();
			value.i(((Letter) letterValues[i]));
			letters.add(value);
		}

		for (int i = 0; i < letterPlaceValues.length; i++) {
			m<LetterPlace> value = new m<>();
			value.i(((LetterPlace) letterPlaceValues[i]));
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

		public LetterPlace(Parcel in) {
			expectedText = in.readString();
			index = in.readInt();
			confirmed = in.readByte() != 0;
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
			dest.writeByte((byte) (confirmed ? 1 : 0));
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

	public LetterPlace findEmptyPlace() {
		for (int i = 0; i < letterPlaces.size(); i++) {
			LetterPlace place = letterPlaces.get(i).d();
			if (place.letter == null) {
				return place;
			}
		}
		return null;
	}

	public Letter findLetter(String text) {
		for (int i = 0; i < letters.size(); i++) {
			Letter letter = letters.get(i).d();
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
		return tryPlace(letters.get(id).d(), findEmptyPlace(), strict);
	}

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

			letters  .get(letter.index).i(letter);
			letterPlaces.get(place.index).i(place);

			// The question is done once every place holds its expected letter.

			boolean done = true;

			for (int i = 0; i < letterPlaces.size(); i++) {
				LetterPlace lp = letterPlaces.get(i).d();
				if ((lp.letter == null) || !lp.expectedText.equals(lp.letter.text)) {
					done = false;
					break;
				}
			}

			if (done) {
				for (int i = 0; i < letterPlaces.size(); i++) {
					letterPlaces.get(i).d().confirmed = true;
				}
				this.done = true;
			}
			return place;
		} else {
			return null;
		}
	}

	public boolean removeLetter(int id) {
		LetterPlace place = letterPlaces.get(id).d();
		Letter letter = place.letter;
		if (letter == null) {
			return false;
		}

		place.letter = null;
		letter.used = false;

		letters     .get(letter.index).i(letter);
		letterPlaces.get(id          ).i(place);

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
		for (m<LetterPlace> lpl : letterPlaces) {
			LetterPlace place = lpl.d();
			if (place.confirmed) {
				continue;
			}

			if (place.isCorrect()) {
				place.confirmed = true;
				lpl.i(place);
				continue;
			}

			removeLetter(place.index);
			tryPlace(findLetter(place.expectedText), place, true);
		}
	}

	public int getInfoCount(int index) {
		Question question = this.question;
		if (question != null && question.flags.contains(Question.Flag.SHOW_INFO)) {
			DataEntry entry = question.getSelectedEntry();
			if (entry != null) {
				return entry.getValue("info" + (index + 1));
			}
		}

		return 0;
	}

	public boolean hasInfo() {
		return getInfoCount(infoCounter) != 0;
	}
}
