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

import androidx.appcompat.app.AlertController;

import app.quiz.support.LocaleManager;
import base.quiz.Globals;

import com.dralerex.cats.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LanguageDialog extends b.l.b.c_2 {

    public static class LanguageAdapter extends ArrayAdapter<LocaleManager.LocaleInfo> {

        public final int selectedColor;

        public LanguageAdapter(Context context, List<LocaleManager.LocaleInfo> list) {
            super(context, 0, list);
            selectedColor = b.h.c.a_2.b(context, R.color.colorDarkAccent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LocaleManager.LocaleInfo info = getItem(position);
            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_language, parent, false);
            }
            if (info == null) {
                return convertView;
            }
            TextView textView = convertView.findViewById(R.id.lang_name);
            ImageView imageView = convertView.findViewById(R.id.lang_icon);
            if (textView != null) {
                String s = info.name;
                if (info.fontName != null) {
                    s = s + " (" + info.fontName + ")";
                }
                textView.setText(s);
                if (info == Globals.getLocaleManager().currentLocale) {
                    textView.setTextColor(selectedColor);
                } else {
                    textView.setTextColor(Color.BLACK);
                }
            }
            if (imageView != null) {
                imageView.setImageResource(info.iconRes);
            }
            return convertView;
        }
    }

    @Override
    public Dialog J0(Bundle savedInstanceState) {
        final b.b.c.i.a_2 builder = new b.b.c.i.a_2(x0());
        AlertController.b_2 p = builder.a;
        p.d = p.a.getText(R.string.Language);

        final LocaleManager.LocaleInfo selected = Globals.getLocaleManager().currentLocale;
        final List<LocaleManager.LocaleInfo> info = Arrays.asList(Globals.getLocaleManager().locales.clone());
        Collections.sort(info, new LanguageComparator(selected));

        final LanguageAdapter ad = new LanguageAdapter(x0(), info);
        final DialogInterface.OnClickListener listener = new LanguageClickListener(this, ad);
        p = builder.a;
        p.m = ad;
        p.n = listener;
        final DialogInterface.OnClickListener cancelListener = LanguageCancelListener.INSTANCE;
        p.i = p.a.getText(R.string.button_cancel);
        builder.a.j = cancelListener;
        return builder.a();
    }

    @Override
    public void l0() {
        D = true;
    }

}
