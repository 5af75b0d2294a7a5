/*
 * Finds a display title for an entry's "wiki" value: first in titlesByLang under the selected
 * locale's id, otherwise by reading that value as a string resource id and stripping its braces.
 */
package app.quiz;

import android.content.Context;
import android.util.SparseArray;

import app.quiz.support.LocaleManager.LocaleInfo;
import app.util.ResourceUtils;
import core.services.AppServices;

public class WikiTitles {

    public static boolean hasWikiLink(DataEntry entry) {
        // A "wiki" value of 0 means the entry has no link.
        return entry != null && entry.getValue("wiki") != 0;
    }

    /**
     * The outer key is a locale id and the inner key is a "wiki" value.
     */
    public final SparseArray<SparseArray<String>> titlesByLang = new SparseArray<>(30);

    public String getWikiTitle(Context context, DataEntry entry) {
        final int langId;
        {
            final LocaleInfo locale = AppServices.getLocaleManager().selected;
            // null is returned when there is no selected locale, no entry or no wiki value.
            if (locale == null) {
                return null;
            }
            langId = locale.id;
        }

        if (entry == null) {
            return null;
        }
        final int wikiId = entry.getValue("wiki");
        if (wikiId == 0) {
            return null;
        }

        final SparseArray<String> wikiTitles = titlesByLang.get(langId);
        if (wikiTitles != null) {
            final String wikiTitle = wikiTitles.get(wikiId);
            if (wikiTitle != null) {
                return wikiTitle;
            }
        }

        // If there is no cached title for this locale, the wiki value itself is used as a string
        // resource id.
        return ResourceUtils.stripBraces(context, wikiId);
    }

}
