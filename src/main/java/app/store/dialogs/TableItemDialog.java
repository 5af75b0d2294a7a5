package app.store.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.quiz.DataEntry;
import app.quiz.WikiTitles;
import app.data.Mode;
import app.data.ModeDefinition;
import app.data.ModeEntryImpl;
import app.data.ModeRegistry;
import app.util.ResourceUtils;

import com.dralerex.cats.R;
import com.dralerex.quiz.views.ScalableTextView;

import java.util.Objects;

public class TableItemDialog extends b.l.b.c_2 implements View.OnClickListener {
    public DataEntry tableItem;

    @Override
    public Dialog J0(Bundle savedInstanceState) {
        Y = 1;
        Dialog dialog = new Dialog(x0(), Z);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);

        if(tableItem == null) {
            Mode mode = null;
            Bundle args = f;
            if(args != null) {
                mode = (ModeEntryImpl) ModeRegistry.getMode(args.getString("mode-name"));
            }
            if (mode != null) {
                tableItem = ((ModeDefinition) mode.info).dataHelper.getEntry(f.getInt("id"));
            }
        }
    }

    @Override
    public View V(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_table_item, container, false);

        View rootView = root.findViewById(R.id.root);
        Point size = new Point();
        Activity activity = n();
        if(activity != null) {
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            int w = size.x * 5 / 6;
            int h = size.y * 5 / 6;
            if (h > w * 5 / 4) {
                h = w * 5 / 4;
            } else if (w > h * 4 / 3) {
                w = h * 4 / 3;
            }

            size.x = w;
            size.y = h;

            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            lp.width = size.x;
            lp.height = size.y;
            rootView.setLayoutParams(lp);

            DataEntry tableItem = this.tableItem;
            if(tableItem != null) {
                ImageView image = root.findViewById(R.id.item_image);
                switch (tableItem.getIndex("picture")) {
                    case 5:
                        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // falls through to load the picture
                    case 1:
                        int pictureId = tableItem.getValue("picture");

                        d.c.a.o.l glide = d.c.a.c_2.c(r());
                        Objects.requireNonNull(r(),
                                "You cannot start a load on a fragment before it is attached or after it is destroyed");
                        d.c.a.j gr = null;
                        if (d.c.a.t.j.g()) {
                            gr = glide.b(r().getApplicationContext());
                        } else {
                            b.l.b.q fragmentManager = q();
                            Context context = r();
                            boolean isVisible = H()
                                    && !y
                                    && F != null
                                    && F.getWindowToken() != null
                                    && F.getVisibility() == View.VISIBLE;
                            gr = glide.g(context, fragmentManager, this, isVisible);
                        }
                        d.c.a.i rb = (d.c.a.i) gr.m(pictureId).o(Integer.MIN_VALUE);

                        rb.H(d.c.a.n.v.e.c_2.c()).D(image);
                        break;
                    case 4:
                        break;
                    default: // No image
                }

                ScalableTextView text = root.findViewById(R.id.item_text);
                text.setText(tableItem.getIndex("name") == 2 ?
                        ResourceUtils.getColoredText(x0(), tableItem.getValue("name")) :
                        ResourceUtils.stripBraces(x0(), tableItem.getValue("name")));

                View wikiButton = root.findViewById(R.id.button_wiki);
                if (wikiButton != null) {
                    if (WikiTitles.hasWikiLink(this.tableItem)) {
                        wikiButton.setVisibility(View.VISIBLE);
                        wikiButton.setClickable(true);
                        wikiButton.setOnClickListener(new ResultClickListener(this));
                    } else {
                        wikiButton.setVisibility(View.GONE);
                    }
                }
            }

            root.setClickable(true);
            root.setOnClickListener(this);
        }

        return root;
    }

    @Override
    public void onClick(View v) {
        b.l.b.q fm = H() ? y() : null;
        if (fm != null && !fm.Q()) {
            I0(false, false);
        }
    }
}
