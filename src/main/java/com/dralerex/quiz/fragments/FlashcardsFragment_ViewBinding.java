/*
 * Binds the fragment's mList field to the list_flashcards view and sets it back to null on unbind.
 * A second unbind throws IllegalStateException because target is already null.
 */
package com.dralerex.quiz.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.dralerex.cats.R;

public class FlashcardsFragment_ViewBinding implements Unbinder {
  public FlashcardsFragment target;

  public FlashcardsFragment_ViewBinding(FlashcardsFragment target, View source) {
    this.target = target;

    target.mList = Utils.castView(Utils.findRequiredView(source, R.id.list_flashcards, "field 'mList'"), R.id.list_flashcards, "field 'mList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FlashcardsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
  }
}
