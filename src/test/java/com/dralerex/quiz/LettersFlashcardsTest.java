/*
 * Robolectric tests that drive the letter-spelling and flashcard quiz screens of a started
 * MainActivity by tapping real views, then check the view-model state behind them. The helpers
 * pick letter buttons by their shown text, prepare a hard round whose first place holds a wrong
 * letter, and fill the places that are still empty. They reach the screen through
 * QuizScreensTest.open and child. The Ui.wait calls after taps let delayed animations and screen
 * changes finish before the asserts read any state.
 */
package com.dralerex.quiz;

import static com.dralerex.cats.Ui.tap;
import static com.dralerex.quiz.QuizScreensTest.child;
import static com.dralerex.quiz.QuizScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dralerex.cats.MainActivity;
import com.dralerex.cats.Ui;
import com.dralerex.quiz.fragments.FlashcardsModeFragment;
import com.dralerex.quiz.fragments.LettersModeFragment;
import com.dralerex.quiz.fragments.QuizFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.MutableLiveData;

import com.dralerex.cats.R;

import java.util.Map;

import app.data.Hints;
import app.quiz.RatedQuiz;
import app.quiz.ui.LettersViewModel;
import app.util.CaseConverter;
import app.util.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class LettersFlashcardsTest {

    /** Taps the letter button that shows the text and is still free (or any other free one). */
    static void tapLetter(LettersModeFragment letters, String text, boolean right) {
        // Buttons are checked in list order, so the first free button that fits is tapped.
        for (Button button : letters.letterButtons) {
            String shown = button.getText().toString();
            // With right true the shown text must equal the given text. With right false, any free
            // non-empty button with different text fits: for text "K" and free buttons "K" and
            // "M", "M" is tapped. Passing "" with right false therefore fits any free non-empty
            // button.
            if (button.isEnabled() && !shown.isEmpty() && shown.equals(text) == right) {
                tap(button);
                return;
            }
        }
        // Reached when no free button fits, for example after every letter has been used.
        throw new AssertionError("no letter " + text);
    }

    /** Opens the hard letters and puts a wrong letter into the first place. */
    static LettersModeFragment hardWithAWrongFirstLetter(MainActivity activity) {
        QuizFragment quiz = open(activity, "Quiz", "Hard");
        LettersModeFragment letters = (LettersModeFragment) child(quiz);
        // The place's own expected text is passed with right false, so a different letter lands in
        // place 0.
        tapLetter(letters, letters.quizState.letterPlaces.get(0).getValue().expectedText, false);
        return letters;
    }

    /**
     * Fills each empty place with its expected letter, in place order; a place already holding a
     * letter, even a wrong one, is left as it is.
     */
    static void spell(LettersModeFragment letters) {
        for (androidx.lifecycle.MutableLiveData<LettersViewModel.LetterPlace> place : letters.quizState.letterPlaces) {
            if (place.getValue().letter == null) {
                tapLetter(letters, place.getValue().expectedText, true);
            }
        }
    }

    @Test
    public void easyLettersSpellTheNameAndRefuseAWrongLetter() {
        MainActivity activity = Ui.start();
        QuizFragment quiz = open(activity, "Quiz", "Easy");
        LettersModeFragment letters = (LettersModeFragment) child(quiz);
        // Easy mode shows a picture as the question.
        assertTrue(letters.mQuestionView.getChildAt(0) instanceof ImageView);
        assertEquals(14, letters.letterButtons.size());
        assertEquals(letters.quizState.letterPlaces.size(), letters.letterPlaces.size());

        String first = letters.quizState.letterPlaces.get(0).getValue().expectedText;
        // In easy mode a wrong letter is refused: the place stays empty and the hint count drops
        // by one.
        int extra = quiz.viewModel.getHintCount();
        tapLetter(letters, first, false);
        assertEquals(null, letters.quizState.letterPlaces.get(0).getValue().letter);
        assertEquals(extra - 1, quiz.viewModel.getHintCount());
        // The wait lets the refused button's animation end before its tint is read.
        Ui.wait(1000);
        for (Button button : letters.letterButtons) {
            ColorStateList tint = ViewCompat.getBackgroundTintList(button);
            // A null tint or a fully opaque tint counts as the button being shown again.
            assertTrue("the wrong letter's button shows again", tint == null || Color.alpha(tint.getDefaultColor()) == 255);
        }

        spell(letters);
        Ui.wait(1000);
        assertTrue(letters.quizState.done);
        assertEquals(View.VISIBLE, letters.mContinueButton.getVisibility());
        assertEquals(View.VISIBLE, letters.mButtonWiki.getVisibility());

        tap(letters.mButtonWiki);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The slot's "wiki" value is a string resource id, and the opened page is built from that
        // string.
        String wiki = activity.getString(letters.quizState.getSlot(0).getValue("wiki"));
        assertEquals("https://en.m.wikipedia.org/wiki/" + wiki, intent.getDataString());

        tap(letters.mContinueButton);
        Ui.wait(2000);
        // Continue moves on to a new child fragment with progress 1.
        assertEquals(1, quiz.viewModel.quiz.progress);
        assertNotSame(letters, child(quiz));
    }

    @Test
    public void hardLettersTakeAnyLetterGiveItBackAndRefuseAWrongName() {
        LettersModeFragment letters = hardWithAWrongFirstLetter(Ui.start());
        String first = letters.quizState.letterPlaces.get(0).getValue().expectedText;
        LettersViewModel.LetterPlace place = letters.quizState.letterPlaces.get(0).getValue();
        // Hard mode keeps the wrong letter in its place instead of refusing it.
        assertTrue(place.letter != null && !place.isCorrect());

        // Tapping a filled place gives its letter back and empties the place.
        tap(letters.letterPlaces.get(0));
        assertEquals(null, letters.quizState.letterPlaces.get(0).getValue().letter);

        // Refills place 0 with a wrong letter, then fills every other empty place with any free
        // letter, so the finished name is wrong.
        tapLetter(letters, first, false);
        while (letters.quizState.findEmptyPlace() != null) {
            tapLetter(letters, "", false);
        }
        Ui.wait(1000);
        // A wrong full name does not finish the round, and Continue stays hidden.
        assertFalse(letters.quizState.done);
        assertEquals(View.GONE, letters.mContinueButton.getVisibility());
    }

    @Test
    public void theOpenHintFixesLettersForItsPriceOnly() {
        LettersModeFragment letters = hardWithAWrongFirstLetter(Ui.start());

        // The first tap only clears the wrong letter at place 0 and leaves 20 hints. The next two
        // taps confirm places 0 and 1 and bring the count to 0.
        tap(letters.mOpenHint);
        assertEquals(20, Hints.instance.getHints());
        assertEquals(null, letters.quizState.letterPlaces.get(0).getValue().letter);
        tap(letters.mOpenHint);
        tap(letters.mOpenHint);
        assertEquals(0, Hints.instance.getHints());
        assertTrue(letters.quizState.letterPlaces.get(0).getValue().confirmed);
        assertTrue(letters.quizState.letterPlaces.get(1).getValue().confirmed);

        // With no hints left, a further tap confirms nothing and the count stays at 0.
        tap(letters.mOpenHint);
        assertFalse(letters.quizState.letterPlaces.get(2).getValue().confirmed);
        assertEquals(0, Hints.instance.getHints());
    }

    @Test
    public void revalidationCaseMappingAndHintLabelsHoldForAnyLetters() {
        // Builds a bare model with two letters and two places, A and B, without any screen.
        LettersViewModel model = new LettersViewModel(null);
        for (String text : new String[]{"A", "B"}) {
            model.letters.add(new MutableLiveData<>(new LettersViewModel.Letter(model.letters.size(), text)));
            model.letterPlaces.add(new MutableLiveData<>(new LettersViewModel.LetterPlace(model.letterPlaces.size(), text)));
        }
        // Places each letter in the other's place: B in place 0 and A in place 1.
        model.tryPlace(model.letters.get(1).getValue(), model.letterPlaces.get(0).getValue(), false);
        model.tryPlace(model.letters.get(0).getValue(), model.letterPlaces.get(1).getValue(), false);
        // After revalidatePlaces the asserts expect both places to report correct.
        model.revalidatePlaces();
        assertTrue(model.letterPlaces.get(0).getValue().isCorrect());
        assertTrue(model.letterPlaces.get(1).getValue().isCorrect());

        // With a null second argument, mapCase returns the mapped form that the given one-entry
        // map holds for the character.
        assertEquals('Ə', CaseConverter.mapCase('ə', null, Map.of('ə', 'Ə')));
        // Text passed to insertImage comes back unchanged in the result's string form.
        assertEquals("OPEN", ResourceUtils.insertImage(Ui.start(), "OPEN", R.drawable.icon_hint_copy, 9, 9, false).toString());
    }

    @Test
    public void flashcardsRevealTheNameAndRateTheAnswers() {
        MainActivity activity = Ui.start();
        QuizFragment quiz = open(activity, "Flashcards");
        RatedQuiz rated = (RatedQuiz) quiz.viewModel.quiz;
        FlashcardsModeFragment card = (FlashcardsModeFragment) child(quiz);
        // The entry id is read before answering, because rating the card replaces the question.
        int id = rated.getQuestion().getEntry(0).id;
        View name = card.cardViews.get(0);
        // The name stays invisible until Show is tapped.
        assertEquals(View.INVISIBLE, name.getVisibility());

        tap(card.mButtonShow);
        Ui.wait(1000);
        assertEquals(View.VISIBLE, name.getVisibility());
        tap(card.mButtonWiki);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        tap(card.mButtonYes);
        Ui.wait(2000);
        // Yes stores rating 0 for that entry. The default of 10 passed to get means an entry with
        // no stored rating would read 10.
        assertEquals(0, rated.ratings.get(id, 10));
        FlashcardsModeFragment next = (FlashcardsModeFragment) child(quiz);
        assertNotSame(card, next);

        int second = rated.getQuestion().getEntry(0).id;
        tap(next.mButtonShow);
        Ui.wait(1000);
        tap(next.mButtonNo);
        Ui.wait(2000);
        // No, after showing the name, stores 20 for that entry.
        assertEquals(20, rated.ratings.get(second, 10));

        int third = rated.getQuestion().getEntry(0).id;
        tap(((FlashcardsModeFragment) child(quiz)).mButtonNext);
        Ui.wait(2000);
        // Next, without showing the name, stores 5.
        assertEquals(5, rated.ratings.get(third, 10));
    }
}
