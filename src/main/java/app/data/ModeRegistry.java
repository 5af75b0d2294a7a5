/*
 * Keeps a process-wide cache of Mode objects and builds each on first request. getMode picks the
 * info by name, picks a Mode class by info type and question type, restores saved state from the
 * progress JSON and caches the result. Groups and modes resolve through a ModuleLoader registered
 * for their name, or else through the main catalog read when the class initialises. resetGroup,
 * countProgress and containsMode walk subgroups recursively before a group's own modes.
 */
package app.data;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralerex.cats.R;

import app.quiz.support.Logger;
import app.delivery.DynamicDelivery;
import app.quiz.Question;
import app.quiz.QuizInfo;
import app.quiz.QuizSession;
import app.quiz.RandomQuiz;
import app.quiz.RandomSequence;
import app.quiz.RatedQuiz;

import cats.modes.CatsModeCatalog;

import core.services.AppServices;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

@SuppressWarnings("StaticInitializerReferencesSubClass")
public class ModeRegistry {

    /**
     * Cache of built modes keyed by name; getMode fills it, and Hints.save iterates it to store
     * each mode's state.
     */
    public static final HashMap<String, Mode> modes = new HashMap<>();
    /**
     * Maps a group or mode name to the loader whose catalog defines it; a name absent here
     * resolves through the main catalog.
     */
    public static final HashMap<String, ModuleLoader> groupModules = new HashMap<>();
    public static final HashMap<String, ModuleLoader> modeModules = new HashMap<>();

    public static final ModeCatalog catalog;
    static {
        // Runs on first use of the class, so AppServices.module must already be set by then.
        catalog = AppServices.module.getCatalog();
    }

    @MainThread
    public static void resetAll() {
        // Resets the modes of every module loader's catalog first; getMode builds any mode not yet
        // cached, so this call loads all of them.
        ModuleLoader[] modules = AppServices.getModuleLoaders();
        if (modules != null) {
            for (ModuleLoader module : modules) {
                // Throws NullPointerException when no DynamicDelivery instance exists; the
                // returned value is not used.
                Objects.requireNonNull(DynamicDelivery.getInstance());
                for (String name : module.getModule().getCatalog().getModeNames()) {
                    getMode(name).reset();
                }
            }
        }
        // Then resets the main catalog's modes; a name also listed in a module catalog is reset
        // twice.
        for (String name : catalog.getModeNames()) {
            if (modeModules.get(name) != null) {
                Objects.requireNonNull(DynamicDelivery.getInstance());
            }
            getMode(name).reset();
        }
    }

    @MainThread
    public static void resetGroup(ModeGroup group) {
        // Subgroups are reset before the group's own modes, and an unknown subgroup name throws
        // from getGroup.
        for (String name : group.subGroups) {
            resetGroup(getGroup(name));
        }
        for (String name : group.modes) {
            getMode(name).reset();
        }
    }

    @MainThread
    @NonNull
    public static ModeGroup getGroup(@NonNull String name) {
        // A loader registered for the name takes priority over the main catalog, and loading its
        // module can throw IllegalStateException.
        ModuleLoader module = groupModules.get(name);
        ModeGroup group = (module != null ? module.getModule().getCatalog() : catalog).groups.get(name);
        if (group == null) {
            throw new IllegalArgumentException("ModeFactory: bad group name: " + name);
        }
        return group;
    }

    @MainThread
    @NonNull
    public static ModeGroup.Progress countProgress(@NonNull ModeGroup group) {
        // Sums subgroups recursively, then adds one per own mode that is a QuizSession with
        // entries; a non-quiz mode such as the table adds nothing. For example, two quiz modes
        // with entries, one complete, plus a table mode give Progress(2, 1).
        int total = 0, completed = 0;
        for (String name : group.subGroups) {
            ModeGroup.Progress progress = countProgress(getGroup(name));
            total += progress.total;
            completed += progress.completed;
        }
        for (String name : group.modes) {
            // getQuizMode builds and caches every listed mode as a side effect.
            QuizSession quiz = getQuizMode(name);
            if (quiz != null && quiz.hasEntries()) {
                ++total;
                if (quiz.isComplete()) {
                    ++completed;
                }
            }
        }
        return new ModeGroup.Progress(total, completed);
    }

    @MainThread
    @NonNull
    public static Mode getMode(@NonNull String name) {
        // A cached mode is returned as is, so the building, state loading and caching below happen
        // once per name.
        Mode mode = modes.get(name);
        if (mode != null) return mode;

        ModuleLoader module = modeModules.get(name);
        // The catalog for this name must be a CatsModeCatalog: a null one throws
        // NullPointerException, and any other type throws ClassCastException before anything is
        // built.
        Objects.requireNonNull((CatsModeCatalog) (module != null ? module.getModule().getCatalog() : catalog));

        ModeInfo info;
        switch (name) {
            // The two four-choice modes differ only in direction: here names are the question and
            // pictures the answers, while CatsMultiple swaps them.
            case "CatsMultiplePics": {
                QuizInfo.Builder builder = new QuizInfo.Builder<>();
                builder.name = "CatsMultiplePics";
                builder.dataName = "CatsData";
                builder.questionType = Question.Type.MULTIPLE_CHOICE;
                builder.setQuestionKeys(CatsModeCatalog.NAME_CHOICES);
                builder.setAnswerKeys(CatsModeCatalog.IMAGE_CHOICES);
                builder.recentCount = 12;
                builder.titleRes = R.string._4_Pictures;
                builder.iconRes = R.drawable.menu_cats_mult_pics;
                info = builder.build();
                break;
            }
            case "CatsMultiple": {
                QuizInfo.Builder builder = new QuizInfo.Builder<>();
                builder.name = "CatsMultiple";
                builder.dataName = "CatsData";
                builder.questionType = Question.Type.MULTIPLE_CHOICE;
                builder.setQuestionKeys(CatsModeCatalog.IMAGE_CHOICES);
                builder.setAnswerKeys(CatsModeCatalog.NAME_CHOICES);
                builder.recentCount = 12;
                builder.titleRes = R.string._4_Words;
                builder.iconRes = R.drawable.menu_cats_multiple;
                info = builder.build();
                break;
            }
            case "CatsTable": {
                // The table mode uses a ModeDefinition instead of a QuizInfo, so it takes the
                // ModeEntryImpl branch below.
                ModeDefinition.Builder builder = new ModeDefinition.Builder<>();
                builder.name = "CatsTable";
                builder.dataName = "CatsData";
                builder.columns.add(new ModeDefinition.Column(1, "name", R.array.table_name, R.string.Breed_header,
                        R.id.header1, R.id.column_name));
                builder.titleRes = R.string.Table;
                builder.iconRes = R.drawable.main_table;
                info = new ModeDefinition(builder);
                break;
            }
            case "CatsEasy": {
                QuizInfo.Builder builder = new QuizInfo.Builder<>();
                builder.name = "CatsEasy";
                builder.dataName = "CatsData";
                builder.questionType = Question.Type.LETTER_EASY;
                builder.setQuestionKeys(CatsModeCatalog.IMAGE_KEYS);
                builder.setAnswerKeys(CatsModeCatalog.NAME_KEYS);
                builder.recentCount = 5;
                builder.maxLives = 0;
                builder.hintLimit = 5;
                builder.titleRes = R.string.Easy;
                builder.iconRes = R.drawable.menu_cats_easy;
                info = builder.build();
                break;
            }
            case "CatsHard": {
                QuizInfo.Builder builder = new QuizInfo.Builder<>();
                builder.name = "CatsHard";
                builder.dataName = "CatsData";
                builder.questionType = Question.Type.LETTER_HARD;
                builder.setQuestionKeys(CatsModeCatalog.IMAGE_KEYS);
                builder.setAnswerKeys(CatsModeCatalog.NAME_KEYS);
                builder.recentCount = 5;
                builder.maxLives = 0;
                builder.hintLimit = 5;
                builder.titleRes = R.string.Hard;
                builder.iconRes = R.drawable.menu_cats_hard;
                info = builder.build();
                break;
            }
            // Timed modes set timeLimit to 60000 ms and entryCount to 25; CatsTimePics below is
            // the same with the question and answer keys swapped.
            case "CatsTime": {
                QuizInfo.Builder builder = new QuizInfo.Builder<>();
                builder.name = "CatsTime";
                builder.dataName = "CatsData";
                builder.questionType = Question.Type.MULTIPLE_CHOICE;
                builder.setQuestionKeys(CatsModeCatalog.IMAGE_CHOICES);
                builder.setAnswerKeys(CatsModeCatalog.NAME_CHOICES);
                builder.timeLimit = 60000;
                builder.recentCount = 12;
                builder.entryCount = 25;
                builder.titleRes = R.string._1_Minute___Words;
                builder.iconRes = R.drawable.menu_cats_time;
                info = builder.build();
                break;
            }
            case "CatsFlashcards": {
                QuizInfo.Builder builder = new QuizInfo.Builder<>();
                builder.name = "CatsFlashcards";
                builder.dataName = "CatsData";
                builder.questionType = Question.Type.FLASHCARD;
                builder.setQuestionKeys(CatsModeCatalog.IMAGE_KEYS);
                builder.setAnswerKeys(CatsModeCatalog.NAME_KEYS);
                builder.recentCount = 5;
                builder.maxLives = 0;
                builder.flags.add(Question.Flag.SHOW_TITLE);
                builder.entryCount = -1;
                builder.titleRes = R.string.Flashcards;
                builder.iconRes = R.drawable.main_flash;
                info = builder.build();
                break;
            }
            case "CatsTimePics": {
                QuizInfo.Builder builder = new QuizInfo.Builder<>();
                builder.name = "CatsTimePics";
                builder.dataName = "CatsData";
                builder.questionType = Question.Type.MULTIPLE_CHOICE;
                builder.setQuestionKeys(CatsModeCatalog.NAME_CHOICES);
                builder.setAnswerKeys(CatsModeCatalog.IMAGE_CHOICES);
                builder.timeLimit = 60000;
                builder.recentCount = 12;
                builder.entryCount = 25;
                builder.titleRes = R.string._1_Minute___Pictures;
                builder.iconRes = R.drawable.menu_cats_time_pics;
                info = builder.build();
                break;
            }
            case "CatsSequential": {
                QuizInfo.Builder builder = new QuizInfo.Builder<>();
                builder.name = "CatsSequential";
                builder.dataName = "CatsData";
                builder.questionType = Question.Type.SEQUENTIAL_CHOICE;
                builder.setQuestionKeys(CatsModeCatalog.NAME_KEYS);
                builder.setAnswerKeys(CatsModeCatalog.IMAGE_KEYS);
                builder.recentCount = 30;
                builder.entryCount = 10;
                builder.titleRes = R.string.Sequential;
                builder.iconRes = R.drawable.menu_cats_six;
                info = builder.build();
                break;
            }
            default:
                // An unknown name throws before anything is cached, so every later call with it
                // throws again.
                throw new IllegalArgumentException("ModeInfoFactory: unknown mode name: " + name);
        }

        if (info instanceof QuizInfo) {
            QuizInfo quizInfo = (QuizInfo) info;
            // MULTIPLE_CHOICE and LETTER_HARD share RANDOM_ORDER_INITIALLY; only LETTER_EASY, as
            // in CatsEasy, gets RANDOM_ORDER_AFTER_FIRST_SEQUENCE.
            RandomSequence.OrderType order = RandomSequence.OrderType.RANDOM_ORDER_INITIALLY;
            // chosen by the question type
            switch (quizInfo.questionType) {
                case MULTIPLE_CHOICE:
                    mode = new RandomSequence(quizInfo, order);
                    break;
                case LETTER_EASY:
                    mode = new RandomSequence(quizInfo, RandomSequence.OrderType.RANDOM_ORDER_AFTER_FIRST_SEQUENCE);
                    break;
                case LETTER_HARD:
                    mode = new RandomSequence(quizInfo, order);
                    break;
                case SEQUENTIAL_CHOICE:
                    // SEQUENTIAL_CHOICE, used by CatsSequential, becomes a RandomQuiz, and
                    // FLASHCARD, used by CatsFlashcards, becomes a RatedQuiz.
                    mode = new RandomQuiz(quizInfo);
                    break;
                case FLASHCARD:
                    mode = new RatedQuiz(quizInfo);
                    break;
                default:
                    throw new IllegalArgumentException("QuizFactory: bad question type for: " + quizInfo.name);
            }
        } else if (info instanceof SimpleModeInfo) {
            mode = new SimpleMode((SimpleModeInfo) info);
        } else if (info instanceof ModeDefinition) {
            mode = new ModeEntryImpl((ModeDefinition) info);
        } else {
            throw new IllegalArgumentException("ModeFactory: bad mode info for: " + name);
        }
        // Saved state sits at modes, then the mode's name, in the progress JSON; if either level
        // is missing, loadState is skipped and the mode keeps its constructed state.
        JSONObject data = ProgressStore.getInstance().data.optJSONObject("modes");
        if (data != null) data = data.optJSONObject(name);
        try {
            if (data != null) mode.loadState(data);
        } catch (Exception e) {
            e.printStackTrace();
            // A failing loadState is logged and reported, and the mode is still cached, so bad
            // saved data does not block the mode.
            Logger.report("Unexpected error: %s", e.toString());
        }
        modes.put(name, mode);
        return mode;
    }

    @Nullable
    public static QuizSession getQuizMode(@NonNull String name) {
        Mode mode = getMode(name);
        // Gives null for modes that are not quiz sessions, such as the table mode, but still
        // builds and caches them.
        return mode instanceof QuizSession ? (QuizSession) mode : null;
    }

    public static boolean containsMode(@NonNull ModeGroup group, @NonNull String name) {
        // Checks the group's own modes first, then searches subgroups depth-first; group
        // references must not form a cycle or the recursion never ends.
        if (group.modes.contains(name)) {
            return true;
        }
        for (String subGroup : group.subGroups) {
            if (containsMode(getGroup(subGroup), name)) {
                return true;
            }
        }
        return false;
    }
}
