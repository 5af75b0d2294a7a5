/*
 * Finds the required list_modes view in the inflated layout, casts it to RecyclerView and stores
 * it in MenuFragment's mItemList.
 */
package com.dralerex.quiz.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralerex.cats.R;

public class MenuFragment_ViewBinding implements Unbinder {
  public MenuFragment target;

  public MenuFragment_ViewBinding(MenuFragment target, View source) {
    this.target = target;

    target.mItemList = Utils.castView(Utils.findRequiredView(source, R.id.list_modes, "field 'mItemList'"), R.id.list_modes, "field 'mItemList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    // A second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemList = null;
  }
}
