/*
 * DialogFragment that shows every known locale as a list in an AlertDialog. The current selection
 * is sorted to the top and drawn in the accent color. onCreateDialog copies the LocaleManager's
 * locales, sorts the copy with LanguageComparator and wraps it in LanguageAdapter. It then wires
 * LanguageClickListener for row taps and LanguageCancelListener for the cancel button. Each row is
 * built from item_language, reusing a recycled view when one is passed in.
 */
package app.store.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.quiz.support.LocaleManager;
import core.services.AppServices;

import com.dralerex.cats.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LanguageDialog extends androidx.fragment.app.DialogFragment {

    public static class LanguageAdapter extends ArrayAdapter<LocaleManager.LocaleInfo> {

        /**
         * Resolved once in the constructor so that binding a row does not look the color up again.
         */
        public final int selectedColor;

        public LanguageAdapter(Context context, List<LocaleManager.LocaleInfo> list) {
            // A layout resource of 0 is passed because getView is overridden and inflates its own
            // row layout.
            super(context, 0, list);
            selectedColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorDarkAccent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LocaleManager.LocaleInfo info = getItem(position);
            // Inflating only when convertView is null lets the list reuse row views as it scrolls.
            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_language, parent, false);
            }
            // A null item returns the row as it is, without binding text or icon.
            if (info == null) {
                return convertView;
            }
            TextView textView = convertView.findViewById(R.id.lang_name);
            ImageView imageView = convertView.findViewById(R.id.lang_icon);
            if (textView != null) {
                String s = info.name;
                // A locale with a fontName shows its name followed by the font name in
                // parentheses.
                if (info.fontName != null) {
                    s = s + " (" + info.fontName + ")";
                }
                textView.setText(s);
                // The color is set in both branches because a recycled row may still carry the
                // accent color from the item it showed before.
                if (info == AppServices.getLocaleManager().selected) {
                    textView.setTextColor(selectedColor);
                } else {
                    textView.setTextColor(Color.BLACK);
                }
            }
            if (imageView != null) {
                imageView.setImageResource(info.flagRes);
            }
            return convertView;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.Language);

        final LocaleManager.LocaleInfo selected = AppServices.getLocaleManager().selected;
        // Cloned before Arrays.asList, because the list writes through to its array; sorting then
        // reorders the copy and not the manager's array.
        final List<LocaleManager.LocaleInfo> locales = Arrays.asList(AppServices.getLocaleManager().locales.clone());
        Collections.sort(locales, new LanguageComparator(selected));

        final LanguageAdapter ad = new LanguageAdapter(requireContext(), locales);
        // Shares the same adapter so a tapped position maps to an item of the sorted list.
        final DialogInterface.OnClickListener listener = new LanguageClickListener(this, ad);
        builder.setAdapter(ad, listener);
        final DialogInterface.OnClickListener cancelListener = LanguageCancelListener.INSTANCE;
        builder.setNegativeButton(R.string.button_cancel, cancelListener);
        return builder.create();
    }

}
