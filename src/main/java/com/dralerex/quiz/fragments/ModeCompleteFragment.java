/*
 * Shows the end-of-mode screen: onCreateView binds the layout, writes the session's progress into
 * the result text, and switches the continue label to a retry text when the session reports
 * shouldReset. The unbinder field also records whether a view exists. updateState checks it before
 * changing button clickability, and onDestroyView clears it after unbinding, so calls that arrive
 * between views do nothing.
 */
package com.dralerex.quiz.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.cats.R;

import app.quiz.QuizSession;
import app.quiz.ui.ModeFragment;

public class ModeCompleteFragment extends ModeFragment
{
    @BindView(R.id.text_continue) public TextView mContinueText;
    @BindView(R.id.text_result) public TextView mResultText;
    @BindViews({
            R.id.button_continue,
            R.id.button_main_menu,
            R.id.button_promo
    })
    public View[] mButtons;

    public Unbinder unbinder;

    @Override
    public void updateState(boolean allow)
    {
        // After unbind, mButtons is null, so without this check a late updateState would fail
        // while iterating it.
        if (unbinder == null) {
            return; // view was destroyed
        }
        for (View v : mButtons) {
            v.setClickable(allow);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_mode_complete, container, false);
        unbinder = ButterKnife.bind(this, v);

        QuizSession session = quizSession;
        if (session != null) {
            mResultText.setText(getResources().getString(R.string.Result__d, session.progress));
            if (session.shouldReset()) {
                mContinueText.setText(getResources().getString(R.string.Try_Again));
            }
        }

        return v;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
        // Nulling it is what turns updateState into a no-op until the next onCreateView binds
        // again.
        unbinder = null;
    }
}
