/*
 * Binds the layout's required RecyclerView table_list to the fragment's mList when constructed.
 * unbind clears both mList and the stored target, and a second unbind throws
 * IllegalStateException.
 */
package com.dralerex.quiz.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.dralerex.cats.R;

public class TableFragment_ViewBinding
	implements Unbinder
{
	public TableFragment target;

	public TableFragment_ViewBinding(TableFragment target, View source)
	{
		this.target = target;

		target.mList = Utils.castView(Utils.findRequiredView(source, R.id.table_list, "field 'mList'"),
			R.id.table_list, "field 'mList'", RecyclerView.class);
	}

	@Override
	public void unbind()
	{
		TableFragment target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		this.target = null;
		target.mList = null;
	}
}
