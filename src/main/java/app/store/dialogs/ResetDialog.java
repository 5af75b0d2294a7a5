/*
 * Builds the reset-progress confirmation dialog from the "group-name" argument. The title names
 * the group when one is found, and OK hands that group, or null, to ResetConfirmListener.
 */
package app.store.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;

import app.data.ModeGroup;
import app.data.ModeRegistry;

import com.dralerex.cats.R;

public class ResetDialog extends androidx.fragment.app.DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be set. A missing "group-name" gives a null group, so confirming
        // resets all progress instead of one group.
        final String groupName = getArguments().getString("group-name");
        final ModeGroup group = groupName != null ? ModeRegistry.getGroup(groupName) : null;

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        final Resources resources = getResources();
        if (group != null) {
            // With a reset string A and a group title B, the title reads "A (B)".
            builder.setTitle(String.format("%s (%s)",
                    resources.getString(R.string.Reset_Progress),
                    resources.getString(group.titleRes)));
        } else {
            builder.setTitle(R.string.Reset_Progress);
        }
        builder.setMessage(R.string.Reset_all_progress);
        // The same group object goes to the confirm handler, so the reset covers exactly what the
        // title names.
        builder.setPositiveButton(R.string.button_ok, new ResetConfirmListener(group))
                .setNegativeButton(R.string.button_cancel, ResetCancelListener.INSTANCE);
        return builder.create();
    }

}
