package app.store.dialogs;

import android.view.View;

import app.quiz.support.SoundManager;
import app.util.ExternalLinks;
import base.quiz.Globals;

import com.dralerex.cats.R;

public final class ResultClickListener implements View.OnClickListener {

    public final TableItemDialog host;

    public ResultClickListener(TableItemDialog host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        final b.l.b.e_2 activity = host.n();
        if (activity != null) {
            final String link = Globals.getLinkBuilder().buildLink(activity, host.entry);
            if (link != null) {
                ExternalLinks.openLink(activity, link);
            }
        }
        SoundManager.playDefault(R.raw.button);
    }
}
