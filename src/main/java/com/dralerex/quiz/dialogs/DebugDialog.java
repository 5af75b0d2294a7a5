/*
 * Builds a developer dialog from the dialog_debug layout with two text panels: a per-class count
 * of the objects held as keys in SoundState.refCounts, and the current ConsentManager fields.
 * onCreateDialog inflates and binds the views first, and every later read of the view fields
 * depends on that binding. refreshDebugInfo runs on each onResume and is also called by click
 * handlers in the matching view-binding class. onDestroyView releases the bindings, after which
 * refreshDebugInfo finds null text views and skips both panels.
 */
package com.dralerex.quiz.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.cats.R;

import app.quiz.support.SoundState;
import app.ads.AdHost;
import app.ads.AdManager;
import app.consent.ConsentManager;
import app.store.dialogs.DismissListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DebugDialog extends DialogFragment {
    @BindView(R.id.text_objects)
    public TextView textObjects;
    @BindView(R.id.text_consent)
    public TextView textConsent;
    @BindView(R.id.checkbox_menu_animations)
    public CheckBox checkMenuAnimations;
    @BindView(R.id.image_label)
    public ImageView imageLabel;
    @BindView(R.id.image_ref_label)
    public ImageView imageRefLabel;
    public Unbinder unbinder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent because AlertDialog.Builder.setView attaches it to
        // the dialog. Binding must come before the checkbox and image calls below, which read the
        // bound fields.
        View root = requireActivity().getLayoutInflater().inflate(R.layout.dialog_debug, null);
        unbinder = ButterKnife.bind(this, root);

        // Copies the shared static flag into the checkbox; the checkbox's click handler writes it
        // back.
        checkMenuAnimations.setChecked(SoundState.menuAnimations);

        // getIdentifier returns 0 when the package has no drawable of that name, so each image is
        // set only if its resource exists and otherwise keeps what the layout gives it.
        int labelId = getResources().getIdentifier("debug_label", "drawable", requireActivity().getPackageName());
        int refLabelId = getResources().getIdentifier("debug_ref_label", "drawable", requireActivity().getPackageName());
        if (labelId != 0) imageLabel.setImageResource(labelId);
        if (refLabelId != 0) imageRefLabel.setImageResource(refLabelId);

        // Only a negative button is added, and it hands dismissal to DismissListener with this
        // fragment.
        AlertDialog.Builder b = new AlertDialog.Builder(requireContext());
        b.setTitle("Debug")
                .setNegativeButton(R.string.button_cancel, new DismissListener(this))
                .setView(root);
        return b.create();
    }

    /**
     * Throws IllegalStateException when the fragment is detached, the activity is not an AdHost,
     * or the host returns null, so callers never receive null.
     */
    public final AdManager getAdManager() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AdHost) {
            AdManager manager = ((AdHost) activity).getAdManager();
            if (manager != null) {
                return manager;
            }
        }
        throw new IllegalStateException();
    }

    public final void refreshDebugInfo() {
        // Tracked objects, counted per class name.
        TextView tv = textObjects;
        if (tv != null) {
            Map<String, Integer> summary = new HashMap<>();
            for (Object object : SoundState.refCounts.keySet()) {
                if (object != null) {
                    String name = object.getClass().getSimpleName();
                    // Simple names of one or two characters are replaced by the fully qualified
                    // class name.
                    if (name.length() <= 2) {
                        name = object.getClass().getName();
                    }
                    // Counts instances per name: two keys of one class named Foo produce the line
                    // "Foo: 2".
                    Integer count = summary.get(name);
                    summary.put(name, count == null ? 1 : count + 1);
                }
            }
            String[] keys = summary.keySet().toArray(new String[0]);
            // Sorting by String.compareTo makes the order case-sensitive and alphabetical,
            // independent of HashMap iteration.
            Arrays.sort(keys, String::compareTo);
            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                sb.append(key).append(": ")
                  .append(summary.get(key))
                  .append('\n');
            }
            tv.setText(sb.toString());
        }

        // Consent Status
        TextView cv = textConsent;
        if (cv != null) {
            // information may be null, so both internal values print as the text "null" instead of
            // being read.
            ConsentManager debugState = ConsentManager.getInstance();

            StringBuilder sb = new StringBuilder();
            sb.append(String.format("updated = %b, canShowConsentDialog = %b\n",
                    debugState.infoLoaded, debugState.isConsentRequired()));
            sb.append(String.format("status = %s (internal status = %s)\n",
                    debugState.status, debugState.information != null ? debugState.information.getConsentStatus() : "null"));
            sb.append(String.format("eea = %b (internal eea = %s)\n",
                    debugState.eu, debugState.information != null ? debugState.information.isRequestLocationInEeaOrUnknown() : "null"));
            cv.setText(sb.toString());
        }
    }

    @Override
    public void onDestroyView() {
        // unbinder is null if onCreateDialog never ran. Nulling it afterwards prevents a second
        // unbind, which the binding rejects with IllegalStateException.
        if (unbinder != null)  {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDebugInfo();
    }
}
