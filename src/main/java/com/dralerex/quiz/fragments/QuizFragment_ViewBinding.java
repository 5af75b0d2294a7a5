/*
 * Binds QuizFragment's root FrameLayout and reads five font-size and padding dimensions from the
 * view's resources as pixel values. unbind clears only the root container reference, since the
 * other fields are plain ints, and it throws when called twice.
 */
package com.dralerex.quiz.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.dralerex.cats.R;

public class QuizFragment_ViewBinding implements Unbinder {
    public QuizFragment target;

    public QuizFragment_ViewBinding(QuizFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.quiz_root, "field 'mRootContainer'");
        // castView throws when quiz_root is not a FrameLayout.
        target.mRootContainer = Utils.castView(view, R.id.quiz_root, "field 'mRootContainer'", FrameLayout.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        // Each size is rounded to whole pixels, with at least one pixel for a nonzero dimension.
        target.mSmallestFontSize = res.getDimensionPixelSize(R.dimen.smallest_font_size);
        target.mMediumFontSize = res.getDimensionPixelSize(R.dimen.medium_font_size);
        target.mLargeFontSize = res.getDimensionPixelSize(R.dimen.large_font_size);
        target.mToolbarContentPadding = res.getDimensionPixelSize(R.dimen.toolbar_content_padding);
        target.mToolbarHintsPadding = res.getDimensionPixelSize(R.dimen.toolbar_hints_padding);
    }

    @Override
    public void unbind() {
        QuizFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootContainer = null;
    }
}
