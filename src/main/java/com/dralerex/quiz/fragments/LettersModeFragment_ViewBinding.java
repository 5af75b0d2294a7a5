/*
 * Connects a LettersModeFragment to its inflated layout. Each required view is looked up by id and
 * cast to its field type, and the four buttons get debouncing click listeners that call the
 * fragment's handlers. Colors and pixel dimensions are then read through the layout's context into
 * the fragment's fields. unbind reverses the view and listener part, and a second call throws
 * because target is already null.
 */
package com.dralerex.quiz.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.cats.R;

public class LettersModeFragment_ViewBinding
        implements Unbinder {

    /**
     * Set to null by unbind; a null value means the bindings were already released.
     */
    public LettersModeFragment target;

    /**
     * The button views are kept so that unbind can detach their click listeners.
     */
    public View continueButtonView;
    public View openHintView;
    public View infoHintView;
    public View wikiButtonView;

    public LettersModeFragment_ViewBinding(LettersModeFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type fails here, with the given field description in
        // the error message.
        target.mQuestionView = Utils.castView(Utils.findRequiredView(source, R.id.question_view, "field 'mQuestionView'"),
                R.id.question_view, "field 'mQuestionView'", FrameLayout.class);

        // One view serves both the field and the click handler, so the description names both for
        // the error text.
        View anchor = Utils.findRequiredView(source, R.id.continue_button, "field 'mContinueButton' and method 'onContinueClick'");
        target.mContinueButton = Utils.castView(anchor, R.id.continue_button, "field 'mContinueButton'", Button.class);
        continueButtonView = anchor;
        // DebouncingOnClickListener filters rapid repeat clicks before calling the fragment
        // handler.
        continueButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onContinueClick();
            }
        });

        anchor = Utils.findRequiredView(source, R.id.open_hint, "field 'mOpenHint' and method 'onOpenHintClick'");
        target.mOpenHint = Utils.castView(anchor, R.id.open_hint, "field 'mOpenHint'", Button.class);
        openHintView = anchor;
        openHintView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOpenHintClick();
            }
        });

        anchor = Utils.findRequiredView(source, R.id.info_hint, "field 'mInfoHint' and method 'onInfoHintClick'");
        target.mInfoHint = Utils.castView(anchor, R.id.info_hint, "field 'mInfoHint'", Button.class);
        infoHintView = anchor;
        infoHintView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onInfoHintClick();
            }
        });

        anchor = Utils.findRequiredView(source, R.id.button_wiki, "field 'mButtonWiki' and method 'onWikiClick'");
        target.mButtonWiki = Utils.castView(anchor, R.id.button_wiki, "field 'mButtonWiki'", Button.class);
        wikiButtonView = anchor;
        wikiButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onWikiClick();
            }
        });

        target.mLetters = Utils.castView(Utils.findRequiredView(source, R.id.letters, "field 'mLetters'"), R.id.letters, "field 'mLetters'", ViewGroup.class);

        // Resources come from the layout's context, so colors and sizes follow its theme and
        // configuration.
        Context context = source.getContext();
        Resources resources = context.getResources();

        target.mColorGold = ContextCompat.getColor(context, R.color.colorGold);
        target.mColorLetterLabel = ContextCompat.getColor(context, R.color.colorLetterLabel);
        target.mColorLetterUnconfirmed = ContextCompat.getColor(context, R.color.colorLetterHard);
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 for a nonzero size.
        target.mSmallestFontSize = resources.getDimensionPixelSize(R.dimen.smallest_font_size);
        target.mQuestionFontSize = resources.getDimensionPixelSize(R.dimen.question_font_size);
        target.mLetterPlaceWidth = resources.getDimensionPixelSize(R.dimen.letter_place_width);
        target.mLetterPlaceHeight = resources.getDimensionPixelSize(R.dimen.letter_place_height);
        target.mLetterPlaceSpace = resources.getDimensionPixelSize(R.dimen.letter_place_space);
        target.mLetterPlaceMinTextSize = resources.getDimensionPixelSize(R.dimen.letter_place_min_text_size);
        target.mLetterPlaceMaxTextSize = resources.getDimensionPixelSize(R.dimen.letter_place_max_text_size);
    }

    @Override
    public void unbind() {
        LettersModeFragment target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are cleared; colors and dimensions keep their values.
        target.mQuestionView = null;
        target.mContinueButton = null;
        target.mOpenHint = null;
        target.mInfoHint = null;
        target.mButtonWiki = null;
        target.mLetters = null;

        // Removing each listener means the view no longer holds a reference to the fragment.
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;

        openHintView.setOnClickListener(null);
        openHintView = null;

        infoHintView.setOnClickListener(null);
        infoHintView = null;

        wikiButtonView.setOnClickListener(null);
        wikiButtonView = null;
    }
}
