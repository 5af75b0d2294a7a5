/*
 * Click handler that opens the Wikipedia article for the table dialog's entry, getting the article
 * title through AppServices. The button sound plays whether or not an article opens.
 */
package app.store.dialogs;

import android.view.View;

import app.quiz.support.SoundManager;
import app.util.ExternalLinks;
import core.services.AppServices;

import com.dralerex.cats.R;

public final class ResultClickListener implements View.OnClickListener {

    public final TableItemDialog host;

    public ResultClickListener(TableItemDialog host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        final androidx.fragment.app.FragmentActivity activity = host.getActivity();
        if (activity != null) {
            final String title = AppServices.getWikiTitles().getWikiTitle(activity, host.entry);
            // When no title is found for the entry, no link is opened.
            if (title != null) {
                ExternalLinks.openWikipediaArticle(activity, title);
            }
        }
        SoundManager.playDefault(R.raw.button);
    }
}
