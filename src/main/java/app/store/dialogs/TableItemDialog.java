/*
 * Shows one data entry's picture and name in an untitled dialog with a transparent window
 * background, sized from the screen, and dismisses it when tapped. onCreate resolves the entry
 * from the "mode-name" and "id" arguments through ModeRegistry unless the entry field was assigned
 * directly. onCreateView, which the fragment lifecycle runs after onCreate, then sizes the root,
 * loads the picture with Glide, sets the name text and shows the wiki button only when a link
 * exists.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;

public class TableItemDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    /**
     * May be assigned before showing; after the fragment is re-created it starts null and is
     * rebuilt from the arguments.
     */
    public DataEntry entry;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style must be set before getTheme() is read on the next line; the transparent
        // background leaves only the layout's own drawing visible.
        setStyle(STYLE_NO_TITLE, 0);
        Dialog dialog = new Dialog(requireContext(), getTheme());
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(entry == null) {
            Mode mode = null;
            Bundle args = getArguments();
            if(args != null) {
                // The name must map to a ModeEntryImpl; a null result leaves entry null and the
                // dialog empty.
                mode = (ModeEntryImpl) ModeRegistry.getMode(args.getString("mode-name"));
            }
            if (mode != null) {
                // getArguments() is non-null here, because mode is only set when args was present.
                entry = ((ModeDefinition) mode.info).database.getEntryById(getArguments().getInt("id"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_table_item, container, false);

        View rootView = root.findViewById(R.id.root);
        Point size = new Point();
        Activity activity = getActivity();
        if(activity != null) {
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            // Takes five sixths of the screen, then caps the aspect ratio between 4:5 tall and 4:3
            // wide using integer division. For example, 1080x1920 gives 900x1600 and h is capped
            // to 1125, while 1920x1080 gives 1600x900 and w is capped to 1200.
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

            // Without an activity, nothing is sized or filled and tapping does not dismiss.
            if(entry != null) {
                ImageView image = root.findViewById(R.id.item_image);
                // Type 5 also centers the image inside the view and then falls into the type 1
                // load; type 4 and any other type leave the image empty.
                switch (entry.getValueType("picture")) {
                    case 5:
                        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // falls through to load the picture
                    case 1:
                        int pictureId = entry.getValue("picture");

                        // The picture value is passed to Glide as a resource id, and SIZE_ORIGINAL
                        // loads it at its source size rather than the view's size.
                        Glide.with(this).load(pictureId).override(Target.SIZE_ORIGINAL)
                                .transition(DrawableTransitionOptions.withCrossFade()).into(image);
                        break;
                    case 4:
                        break;
                    default: // No image
                }

                ScalableTextView text = root.findViewById(R.id.item_text);
                // A name of value type 2 goes through getColoredText, and every other type goes
                // through stripBraces.
                text.setText(entry.getValueType("name") == 2 ?
                        ResourceUtils.getColoredText(requireContext(), entry.getValue("name")) :
                        ResourceUtils.stripBraces(requireContext(), entry.getValue("name")));

                View wikiButton = root.findViewById(R.id.button_wiki);
                // The wiki button is optional in the layout, so a missing button is skipped.
                if (wikiButton != null) {
                    if (WikiTitles.hasWikiLink(this.entry)) {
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
        // Dismisses only while attached and before state is saved, since committing the dismiss
        // transaction after the state is saved throws IllegalStateException.
        androidx.fragment.app.FragmentManager fm = isAdded() ? getParentFragmentManager() : null;
        if (fm != null && !fm.isStateSaved()) {
            dismiss();
        }
    }
}
