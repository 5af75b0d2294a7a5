package core.services;

import com.dralerex.cats.R;

import app.data.ModuleLoader;
import app.quiz.WikiTitles;
import app.quiz.support.LocaleManager;
import app.quiz.support.LocaleManager.LocaleInfo;
import cats.modes.CatsModule;

import java.util.Locale;

/**
 * The app's globals: the app module, the locales, the wiki titles and the game's hint prices.
 */
public final class AppServices {

    /** The app module, set by MainApplication before init(). */
    public static CatsModule module;

    /**
     * Both are null until init() runs.
     */
    public static LocaleManager localeManager;
    public static WikiTitles wikiTitles;

    /**
     * Each call builds new managers, which drops the selected locale.
     */
    public static void init() {
        LocaleInfo english = new LocaleInfo("en", "English", Locale.ENGLISH, R.string.lang_en, R.drawable.flag_en, R.id.lang_en);
        LocaleInfo turkish = new LocaleInfo("tr", "Türkçe", null, R.string.lang_tr, R.drawable.flag_tr, R.id.lang_tr);
        localeManager = new LocaleManager(english, new LocaleInfo[]{english, turkish});
        wikiTitles = new WikiTitles();
    }

    public static LocaleManager getLocaleManager() {
        return localeManager;
    }

    public static WikiTitles getWikiTitles() {
        return wikiTitles;
    }

    /** Dynamic-delivery modules: none in this app. */
    public static ModuleLoader[] getModuleLoaders() {
        // Returns null, not an empty array.
        return null;
    }

    /** Hints that the OPEN hint of the letters screen costs. */
    public static int getOpenHintPrice() {
        return 10;
    }

    /** Hints that the Info hint of the letters screen costs. */
    public static int getInfoHintPrice() {
        return 5;
    }
}
