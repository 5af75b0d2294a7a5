/*
 * Confirm handler for the reset dialog. It resets one ModeGroup, or all progress when the group is
 * null. It then posts a QuestionHolder carrying the same group, possibly null, on the default
 * EventBus, and plays the button sound.
 */
package app.store.dialogs;

import org.greenrobot.eventbus.EventBus;

import android.content.DialogInterface;

import app.data.ModeGroup;
import app.data.ModeRegistry;
import app.holder.QuestionHolder;
import app.quiz.support.SoundManager;

import com.dralerex.cats.R;

public final class ResetConfirmListener implements DialogInterface.OnClickListener {

    public final ModeGroup group;

    public ResetConfirmListener(ModeGroup group) {
        this.group = group;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Without a group the whole progress is reset.
        if (group != null) {
            ModeRegistry.resetGroup(group);
        } else {
            ModeRegistry.resetAll();
        }
        // Posted after the reset, so subscribers that react to it already see the cleared state.
        EventBus.getDefault().post(new QuestionHolder(group));
        SoundManager.playDefault(R.raw.button);
    }
}
