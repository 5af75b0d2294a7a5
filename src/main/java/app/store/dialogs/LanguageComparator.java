/*
 * Comparator used to order the language list before it is shown.
 */
package app.store.dialogs;

import app.quiz.support.LocaleManager;

import java.util.Comparator;

/** Puts the selected language first, the rest by their order. */
public final class LanguageComparator implements Comparator<LocaleManager.LocaleInfo> {

    public final LocaleManager.LocaleInfo selected;

    public LanguageComparator(LocaleManager.LocaleInfo selected) {
        this.selected = selected;
    }

    @Override
    public final int compare(LocaleManager.LocaleInfo o1, LocaleManager.LocaleInfo o2) {
        // selected is matched by identity. With neither item selected and indexes 4 and 2, the
        // result is 2, so index 2 sorts first.
        return o1 == selected ? -1 : o2 == selected ? 1 : o1.index - o2.index;
    }
}
