/*
 * Tests the mode registry and quiz sessions end to end under Robolectric. They cover the questions
 * of every catalog mode, breed rotation, progress and best progress, saving and reloading through
 * ProgressStore, group resets, flashcard ratings and hint bounds. The application class resets the
 * singletons before each test, so each test starts with no saved progress and 30 hints.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import app.quiz.DataEntry;
import app.quiz.Question;
import app.quiz.QuizSession;
import app.quiz.RatedQuiz;

@RunWith(RobolectricTestRunner.class)
public class ModeRegistryTest {

    @Test
    public void everyModeOfTheCatalogGivesValidQuestions() {
        int quizModes = 0;
        for (String name : ModeRegistry.catalog.getModeNames()) {
            QuizSession quiz = ModeRegistry.getQuizMode(name);
            if (quiz == null) {
                // A catalog name with no quiz session must resolve to a plain ModeEntryImpl
                // instead.
                assertTrue(name, ModeRegistry.getMode(name) instanceof ModeEntryImpl);
                continue;
            }
            quizModes++;
            Question question = quiz.getQuestion();
            assertTrue(name, question.isValidFor(quiz.info));
            // Multiple choice must offer 4 breeds, sequential choice 6, and every other type 1.
            // The HashSet size check fails if any entry repeats.
            int expected = quiz.info.questionType == Question.Type.MULTIPLE_CHOICE ? 4
                    : quiz.info.questionType == Question.Type.SEQUENTIAL_CHOICE ? 6 : 1;
            assertEquals(name, expected, question.getEntryCount());
            assertEquals(name, expected, new HashSet<>(question.entries).size());
        }
        // Exactly eight of the catalog's names must be quiz modes.
        assertEquals(8, quizModes);
    }

    @Test
    public void aQuestionWithEveryBreedRecentStillHasDistinctChoices() {
        QuizSession quiz = ModeRegistry.getQuizMode("CatsMultiple");
        quiz.getQuestion();
        // Marking every breed as recently asked leaves no fresh breed, yet the next question must
        // still fill its four choices without repeats.
        quiz.avoidSet.addAll(quiz.getDatabase().getEntries());
        Question question = quiz.advanceQuestion();
        assertEquals(4, new HashSet<>(question.entries).size());
    }

    @Test
    public void aModuleLoaderLoadsTheModuleFactoryOfItsPackageOnce() {
        ModuleLoader loader = new ModuleLoader();
        loader.packageName = "cats.extra";
        Module module = loader.getModule();
        assertEquals("cats.extra.ModuleFactory", module.getClass().getName());
        // The second call must return the cached module rather than load the class again.
        assertSame(module, loader.getModule());
    }

    @Test
    public void aPassOfASequenceAsksEveryBreedOnce() {
        QuizSession quiz = ModeRegistry.getQuizMode("CatsMultiple");
        Set<DataEntry> asked = new HashSet<>();
        Question question = quiz.getQuestion();
        // One advance per breed must reach every breed once; any repeat would leave the set
        // smaller than the database size.
        for (int i = 0; i < quiz.getDatabase().getSize(); i++) {
            asked.add(question.getSelectedEntry());
            question = quiz.advanceQuestion();
        }
        assertEquals(quiz.getDatabase().getSize(), asked.size());
    }

    @Test
    public void advancingRaisesProgressAndBestAndReachingTheGoalCompletesTheMode() {
        QuizSession quiz = ModeRegistry.getQuizMode("CatsSequential");
        quiz.getQuestion();
        // Nine advances leave CatsSequential incomplete, and the tenth completes it, so its goal
        // here is 10.
        for (int i = 0; i < 9; i++) {
            quiz.advanceQuestion();
        }
        assertEquals(9, quiz.progress);
        assertEquals(9, quiz.bestProgress);
        assertFalse(quiz.isComplete());
        quiz.advanceQuestion();
        assertTrue(quiz.isComplete());

        // resetState clears the current progress but keeps the best progress at 10.
        quiz.resetState();
        assertEquals(0, quiz.progress);
        assertEquals(10, quiz.bestProgress);
    }

    @Test
    public void progressAndHintsAreSavedAndReadBackByANewStore() {
        QuizSession quiz = ModeRegistry.getQuizMode("CatsTime");
        Question question = quiz.getQuestion();
        quiz.advanceQuestion();
        // From the 30 hints set at start, adding 12 gives the 42 read back below.
        Hints.instance.addHints(12);
        Hints.instance.save(true);

        // A new store and an emptied mode map force the session to be rebuilt from saved data
        // rather than taken from memory.
        ProgressStore.instance = new ProgressStore(RuntimeEnvironment.getApplication());
        ModeRegistry.modes.clear();
        QuizSession loaded = ModeRegistry.getQuizMode("CatsTime");
        assertEquals(1, loaded.progress);
        assertEquals(1, loaded.bestProgress);
        assertEquals(question.id, loaded.previousQuestion.id);
        assertNotNull(loaded.currentQuestion);
        assertEquals(42, ProgressStore.getInstance().data.optInt("hints"));
    }

    @Test
    public void resetOfAGroupClearsItsModesAndResetOfAllClearsEveryMode() {
        for (String name : ModeRegistry.catalog.getModeNames()) {
            QuizSession quiz = ModeRegistry.getQuizMode(name);
            if (quiz != null) {
                quiz.getQuestion();
                quiz.advanceQuestion();
            }
        }
        // Resetting CatsQuiz clears CatsEasy but leaves CatsFlashcards, which lies outside that
        // group, at the best of 1 from its single advance.
        ModeRegistry.resetGroup(ModeRegistry.getGroup("CatsQuiz"));
        assertEquals(0, ModeRegistry.getQuizMode("CatsEasy").bestProgress);
        assertEquals(1, ModeRegistry.getQuizMode("CatsFlashcards").bestProgress);

        ModeRegistry.resetAll();
        for (String name : ModeRegistry.catalog.getModeNames()) {
            QuizSession quiz = ModeRegistry.getQuizMode(name);
            if (quiz != null) {
                assertEquals(name, 0, quiz.bestProgress);
            }
        }
        // After resetAll, the completed count of MainMenu must equal that of a fresh Progress(7,
        // 0).
        assertEquals(new ModeGroup.Progress(7, 0).completed,
                ModeRegistry.countProgress(ModeRegistry.getGroup("MainMenu")).completed);
    }

    @Test
    public void flashcardRatingsMoveWithTheAnswerWithinTheirBounds() {
        RatedQuiz quiz = (RatedQuiz) ModeRegistry.getQuizMode("CatsFlashcards");
        Question question = quiz.getQuestion();
        int id = question.getEntry(0).id;
        // Tracing from the default of 10: -10 gives 0, then -5 stays at 0, and three +10 scores
        // stop at 20, so ratings keep a floor of 0 and a ceiling of 20.
        quiz.onQuestionScored(question, -10);
        assertEquals(0, quiz.ratings.get(id, 10));
        quiz.onQuestionScored(question, -5);
        assertEquals(0, quiz.ratings.get(id, 10));
        for (int i = 0; i < 3; i++) {
            quiz.onQuestionScored(question, 10);
        }
        assertEquals(20, quiz.ratings.get(id, 10));
    }

    @Test
    public void hintsStayWithinTheirBoundsAndTheNextSaveKeepsThem() {
        Hints hints = Hints.instance;
        // Subtracting 1000 stops at 0. Adding nearly Integer.MAX_VALUE must end at 99999997 rather
        // than wrap to a negative count, and the next save writes that value.
        hints.addHints(-1000);
        assertEquals(0, hints.getHints());
        assertFalse(hints.hasHints(1));
        hints.addHints(Integer.MAX_VALUE - 10);
        assertEquals(99999997, hints.getHints());
        hints.save(false);
        assertEquals(99999997, ProgressStore.getInstance().data.optInt("hints"));
    }
}
