/*
 * Builds the menu's two mode groups from GroupBuilders and passes them to ModeCatalog. The main
 * group refers to the quiz group only by the name string "CatsQuiz", so that string must match the
 * quiz builder's name exactly.
 */
package cats.modes;

import com.dralerex.cats.R;

import app.data.ModeCatalog;
import app.data.ModeGroup;

/**
 * The menu's groups: the main menu holds the quiz group, the flashcards and the table.
 */
public class CatsModeCatalog extends ModeCatalog {

    public static final String[] NAME_KEYS = {"name"};
    public static final String[] IMAGE_KEYS = {"picture"};
    public static final String[] NAME_CHOICES = {"name"};
    public static final String[] IMAGE_CHOICES = {"picture"};

    public CatsModeCatalog() {
        super(createGroups());
    }

    private static ModeGroup[] createGroups() {
        ModeGroup.GroupBuilder main = new ModeGroup.GroupBuilder("MainMenu", R.string.game_name, R.drawable.main_quiz);
        // Must equal the first argument of the quiz GroupBuilder below, or the main menu will
        // point to no group.
        main.subGroupNames = new String[]{"CatsQuiz"};
        main.modeNames = new String[]{"CatsFlashcards", "CatsTable"};

        ModeGroup.GroupBuilder quiz = new ModeGroup.GroupBuilder("CatsQuiz", R.string.Quiz, R.drawable.main_quiz);
        quiz.modeNames = new String[]{"CatsMultiplePics", "CatsMultiple", "CatsTime", "CatsTimePics",
                "CatsEasy", "CatsHard", "CatsSequential"};

        // Each GroupBuilder is turned into an immutable-looking ModeGroup here, so changes made to
        // a builder after this line reach nothing.
        return new ModeGroup[]{new ModeGroup(main), new ModeGroup(quiz)};
    }
}
