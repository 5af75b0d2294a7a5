/*
 * Robolectric tests of the quiz screens: multiple choice, pictures, the timed round, the
 * sequential mode, game over, mode complete and resuming. The static helpers open, child and
 * answer are also used by LettersFlashcardsTest. open taps menu titles in turn and takes the
 * QuizFragment from the container. child finds the question screen under the tag "child-fragment".
 * answer taps a button chosen from the question's selected index. Tests check the session's lives
 * and progress, which each answer changes.
 */
package com.dralerex.quiz;

import static com.dralerex.cats.Ui.screen;
import static com.dralerex.cats.Ui.tap;
import static com.dralerex.cats.Ui.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dralerex.cats.MainActivity;
import com.dralerex.cats.R;
import com.dralerex.cats.Ui;
import com.dralerex.quiz.fragments.GameOverFragment;
import com.dralerex.quiz.fragments.ModeCompleteFragment;
import com.dralerex.quiz.fragments.MultipleModeFragment;
import com.dralerex.quiz.fragments.QuizFragment;
import com.dralerex.quiz.fragments.SixModeFragment;
import com.dralerex.quiz.menu.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.Hints;
import app.data.ModeRegistry;
import app.quiz.SequenceQuestion;
import app.quiz.QuizSession;
import app.quiz.timer.CountdownTextView;

@RunWith(RobolectricTestRunner.class)
public class QuizScreensTest {

    /**
     * Each title is tapped on the screen then showing, with a one-second wait so the next screen
     * is in place before the next tap.
     */
    static QuizFragment open(MainActivity activity, String... path) {
        for (String title : path) {
            tap(screen(activity), title);
            Ui.wait(1000);
        }
        return (QuizFragment) top(activity);
    }

    static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static Fragment child(QuizFragment quiz) {
        return quiz.getChildFragmentManager().findFragmentByTag("child-fragment");
    }

    /** Taps the right (or a wrong) answer of the multiple-choice question on screen. */
    static void answer(QuizFragment quiz, boolean right) {
        MultipleModeFragment question = (MultipleModeFragment) child(quiz);
        int index = quiz.viewModel.quiz.getQuestion().getSelectedIndex();
        // A wrong answer is the next button round four: with the right index 3, button 0 is
        // tapped. Four buttons are assumed.
        tap(question.mButtons[right ? index : (index + 1) % 4]);
        // The two-second wait lets the answer's feedback and any screen change finish.
        Ui.wait(2000);
    }

    @Test
    public void fourWordsRightAnswerPlaysOnWrongAnswerCostsAHeart() {
        MainActivity activity = Ui.start();
        QuizFragment quiz = open(activity, "Quiz", "4 Words");
        MultipleModeFragment question = (MultipleModeFragment) child(quiz);
        QuizSession session = quiz.viewModel.quiz;
        assertEquals(4, texts(question.getView()).size());
        assertTrue(question.mQuestionView.getChildAt(0) instanceof ImageView);

        // One wrong answer leaves 2 lives. Filled hearts are the hearts layout's children minus
        // those showing the border drawable.
        answer(quiz, false);
        assertEquals(2, session.lives);
        assertEquals(2, quiz.heartsLayout.getChildCount() - countBorders(quiz));
        // A right answer adds one to progress, replaces the question screen and moves the progress
        // bar.
        answer(quiz, true);
        assertEquals(1, session.progress);
        assertNotSame(question, child(quiz));
        assertEquals(1, quiz.progressBar.getProgress());
    }

    static void loseAllHearts(QuizFragment quiz) {
        // Three wrong answers in a row end the round from full lives, which leads to game over.
        for (int i = 0; i < 3; i++) {
            answer(quiz, false);
        }
    }

    static int countBorders(QuizFragment quiz) {
        int n = 0;
        for (int i = 0; i < quiz.heartsLayout.getChildCount(); i++) {
            // Compares by identity with the fragment's own border drawable instance, not by
            // picture content.
            if (((ImageView) quiz.heartsLayout.getChildAt(i)).getDrawable() == quiz.heartBorderDrawable) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void fourPicturesShowsTheNameAndFourPictures() {
        MainActivity activity = Ui.start();
        QuizFragment quiz = open(activity, "Quiz", "4 Pictures");
        MultipleModeFragment question = (MultipleModeFragment) child(quiz);
        // The selected entry's "name" resource must be the first text in the question view.
        String name = activity.getString(quiz.viewModel.quiz.getQuestion().getSelectedEntry().getValue("name"));
        assertEquals(name, texts(question.mQuestionView).get(0));
        for (int i = 0; i < 4; i++) {
            assertTrue(question.mButtons[i].getChildAt(0) instanceof ImageView);
        }
        answer(quiz, true);
        assertEquals(1, quiz.viewModel.quiz.progress);
    }

    @Test
    public void oneMinuteCountsDownAWrongAnswerCostsTimeAndTimeUpEndsTheRound() {
        MainActivity activity = Ui.start();
        Ui.showWindow(activity);
        QuizFragment quiz = open(activity, "Quiz", "1 Minute - Words");
        answer(quiz, true);
        Ui.wait(10000);
        int left = Integer.parseInt(quiz.timerView.getText().toString());
        // Ten seconds after a right answer the timer reads between 46 and 49; the range leaves
        // room for the waits before it.
        assertTrue(String.valueOf(left), left <= 49 && left >= 46);
        answer(quiz, false);
        int afterWrong = Integer.parseInt(quiz.timerView.getText().toString());
        // A wrong answer, with its two-second wait included, takes at least 6 seconds off the
        // shown time.
        assertTrue(left + " -> " + afterWrong, afterWrong <= left - 6);
        // Sixty more seconds use up the time, and the round ends in game over.
        Ui.wait(60000);
        assertTrue(String.valueOf(child(quiz)), child(quiz) instanceof GameOverFragment);
    }

    @Test
    public void oneMinuteThatRanOutWhileHiddenEndsOnceWhenShownAgain() {
        MainActivity activity = Ui.start();
        Ui.showWindow(activity);
        QuizFragment quiz = open(activity, "Quiz", "1 Minute - Words");
        answer(quiz, true);
        CountdownTextView timer = quiz.timerView;
        // Time runs out while the timer is hidden. Once it is shown again, the timer is no longer
        // running, and game over follows within two seconds.
        timer.setVisibility(View.INVISIBLE);
        Ui.wait(61000);
        timer.setVisibility(View.VISIBLE);
        assertFalse(timer.running);
        Ui.wait(2000);
        assertTrue(String.valueOf(child(quiz)), child(quiz) instanceof GameOverFragment);
    }

    @Test
    public void aMultipleChoiceScreenForAQuestionWithoutFourChoicesShowsNothingAndCloses() {
        MainActivity activity = Ui.start();
        // The sequential mode's question does not have four choices, so the multiple-choice screen
        // built from it creates no view and can still be removed.
        QuizSession six = ModeRegistry.getQuizMode("CatsSequential");
        MultipleModeFragment fragment = new MultipleModeFragment();
        fragment.createArguments(six, six.getQuestion());
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "bad").commitNow();
        assertNull(fragment.getView());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertFalse(fragment.isAdded());
    }

    @Test
    public void sequentialMovesToTheNextNameOnTheRightPictureAndPenalisesAWrongOne() {
        MainActivity activity = Ui.start();
        QuizFragment quiz = open(activity, "Quiz", "Sequential");
        SixModeFragment six = (SixModeFragment) child(quiz);
        SequenceQuestion question = (SequenceQuestion) quiz.viewModel.quiz.getQuestion();
        for (int i = 0; i < 6; i++) {
            assertTrue(six.mButtons[i].getChildAt(0) instanceof ImageView);
        }
        String name = activity.getString(question.getEntry(question.getSelectedIndex()).getValue("name"));
        assertEquals(name, six.mQuestionText.getText().toString());

        int right = question.getSelectedIndex();
        // A wrong picture is the next of six buttons and costs a life.
        tap(six.mButtons[(right + 1) % 6]);
        Ui.wait(1000);
        assertEquals(2, quiz.viewModel.quiz.lives);
        // The right picture moves the question's position to 1 and shows the next name.
        tap(six.mButtons[right]);
        Ui.wait(1000);
        assertEquals(1, question.position);
        String next = activity.getString(question.getEntry(question.getSelectedIndex()).getValue("name"));
        assertEquals(next, six.mQuestionText.getText().toString());
    }

    @Test
    public void gameOverShowsTheResultAndContinueTryAgainAndMainMenuWork() {
        // Extra hints are added so that Continue can be paid for on the game-over screen.
        Hints.instance.addHints(470);
        MainActivity activity = Ui.start();
        QuizFragment quiz = open(activity, "Quiz", "4 Words");
        answer(quiz, true);
        loseAllHearts(quiz);
        GameOverFragment over = (GameOverFragment) child(quiz);
        // One right answer before losing every heart gives a result and a best of 1.
        assertEquals("Result: 1", over.mResultText.getText().toString());
        assertEquals("Best: 1", over.mBestText.getText().toString());

        tap(over.mContinueButton);
        Ui.wait(2000);
        // Continue leaves 301 hints, refills lives to 3 and returns to a question.
        assertEquals(301, Hints.instance.getHints());
        assertEquals(3, quiz.viewModel.quiz.lives);
        assertTrue(child(quiz) instanceof MultipleModeFragment);
        loseAllHearts(quiz);
        // Try Again resets progress to 0, with full lives.
        tap(((GameOverFragment) child(quiz)).mTryAgainButton);
        Ui.wait(2000);
        assertEquals(0, quiz.viewModel.quiz.progress);
        assertEquals(3, quiz.viewModel.quiz.lives);
        assertTrue(child(quiz) instanceof MultipleModeFragment);
        loseAllHearts(quiz);
        // Main Menu leaves the quiz for the menu's top list.
        tap(((GameOverFragment) child(quiz)).mMainMenuButton);
        Ui.wait(1000);
        assertTrue(top(activity) instanceof MenuFragment);
        assertTrue(texts(screen(activity)).contains("Purchases"));
    }

    /** Opens 4 Words one answer short of its goal and gives that answer. */
    static QuizFragment completeFourWords(MainActivity activity) {
        QuizSession words = ModeRegistry.getQuizMode("CatsMultiple");
        // Progress and best are set to 9, so one right answer reaches the goal of 10 and shows the
        // mode-complete screen.
        words.progress = words.bestProgress = 9;
        QuizFragment quiz = open(activity, "Quiz", "4 Words");
        answer(quiz, true);
        return quiz;
    }

    @Test
    public void modeCompleteShowsTheResultAndContinueAndPromoWork() {
        MainActivity activity = Ui.start();
        QuizFragment quiz = completeFourWords(activity);
        ModeCompleteFragment complete = (ModeCompleteFragment) child(quiz);
        assertEquals("Result: 10", complete.mResultText.getText().toString());

        // The third button opens a dialog, which is closed before moving on.
        tap(complete.mButtons[2]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Ui.wait(1000);

        // The first button goes on past the goal: one more right answer gives progress 11.
        tap(complete.mButtons[0]);
        Ui.wait(2000);
        assertTrue(child(quiz) instanceof MultipleModeFragment);
        answer(quiz, true);
        assertEquals(11, quiz.viewModel.quiz.progress);
    }

    @Test
    public void modeCompleteMainMenuReturnsToTheMenu() {
        MainActivity activity = Ui.start();
        QuizFragment quiz = completeFourWords(activity);
        // The second button returns to the menu.
        tap(((ModeCompleteFragment) child(quiz)).mButtons[1]);
        Ui.wait(1000);
        assertTrue(top(activity) instanceof MenuFragment);
    }

    @Test
    public void leavingAndReopeningAModeResumesIt() {
        MainActivity activity = Ui.start();
        QuizFragment quiz = open(activity, "Quiz", "4 Words");
        answer(quiz, true);
        // The shown question id is kept, so reopening the mode must show the same question.
        int shown = quiz.viewModel.shownQuestionId;
        activity.getOnBackPressedDispatcher().onBackPressed();
        Ui.wait(1000);
        assertFalse(top(activity) instanceof QuizFragment);

        // Only "4 Words" is tapped, because back leaves the quiz on the group's submenu.
        quiz = open(activity, "4 Words");
        assertEquals(1, quiz.viewModel.quiz.progress);
        assertEquals(shown, quiz.viewModel.shownQuestionId);
    }
}
