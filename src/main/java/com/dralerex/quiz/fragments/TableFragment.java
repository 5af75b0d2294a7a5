package com.dralerex.quiz.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.l.b.q;
import b.r.b.l;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.cats.R;
import com.dralerex.quiz.views.ScalableTextView;

import app.quiz.support.Logger;
import app.quiz.support.SoundManager;
import app.data.Mode;
import app.data.ModeRegistry;
import app.data.ModeDefinition;
import app.data.ModeEntryImpl;
import app.store.dialogs.TableItemDialog;
import app.quiz.ui.QuizRules;
import app.quiz.ui.QuestionState;
import app.quiz.ui.BaseQuizFragment2;
import app.quiz.DataEntry;
import app.quiz.QuizDatabase;
import app.util.ResourceUtils;

import java.util.regex.Pattern;

public class TableFragment
	extends BaseQuizFragment2
	implements QuestionState, View.OnClickListener
{
	@BindView(R.id.table_list) public RecyclerView mList;

	public Unbinder binding;
	public Button[] sortButtons;
	public int[] sortColumnIds;
	public ModeEntryImpl sortState;
	public QuizDatabase entryList;
	public Drawable sortUpDownIcon;
	public Drawable sortUpIcon;
	public Drawable sortDownIcon;

	public static DataEntry getEntryAt(TableFragment that, int position)
	{
		int[] sortedIds = that.sortColumnIds;
		if (sortedIds != null && position >= 0 && position < sortedIds.length)
		{
			// descending order reads the sorted ids from the end
			if (that.sortState.order != ModeEntryImpl.SortOrder.ASCENDING)
				position = sortedIds.length - position - 1;

			return that.entryList.getEntryById(sortedIds[position]);
		}
		else if (that.entryList.entries.size() > 0)
		{
			return that.entryList.entries.get(0);
		}
		return null;
	}

	public final void loadSortColumnIds()
	{
		final int columnId = sortState.column;
		ModeDefinition.Column column = null;
		if (columnId >= 0)
		{
			for (ModeDefinition.Column candidate : ((ModeDefinition) sortState.definition).columns)
			{
				if (candidate.index == columnId)
				{
					column = candidate;
					break;
				}
			}
		}
		if (column != null)
		{
			Context context = x0();

			// entry ids in sort order, loaded once from the column's int array resource
			int[] ids = null;
			if (column.flags != 0)
			{
				if (column.widths == null)
				{
					column.widths = context.getResources().getIntArray(column.flags);
				}
				ids = column.widths;
			}
			sortColumnIds = ids;
		}
		else
		{
			sortColumnIds = null;
		}
	}

	public final void updateSortIcons()
	{
		if (sortButtons == null)
		{
			return;
		}

		Drawable icon;
		final int column = sortState.column;
		final ModeEntryImpl.SortOrder order = sortState.order;
		for (int idx = sortButtons.length; --idx >= 0; )
		{
			ModeDefinition.Column column2 = sortState.getColumn(idx);
			if (column2 == null)
			{
				continue;
			}

			if (!column2.isSortable())
			{
				continue;
			}

			if (column2.index != column)
			{
				icon = sortUpDownIcon;
			}
			else if (order == ModeEntryImpl.SortOrder.ASCENDING)
			{
				icon = sortUpIcon;
			}
			else
			{
				icon = sortDownIcon;
			}
			sortButtons[idx].setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		}
	}

	@Override
	public void R(Bundle savedInstanceState)
	{
		super.R(savedInstanceState);

		String name = f.getString("mode-name");

		sortState = (ModeEntryImpl) ModeRegistry.getMode(name);
		ModeDefinition definition = (ModeDefinition) sortState.definition;
		entryList = definition.database;
		for (ModeDefinition.Column column : definition.columns)
		{
			column.widths = null;
		}
		loadSortColumnIds();

		sortUpDownIcon = b.b.d.a.a_2.b(x0(), R.drawable.icon_sort_up_down);
		sortUpIcon = b.b.d.a.a_2.b(x0(), R.drawable.icon_sort_up);
		sortDownIcon = b.b.d.a.a_2.b(x0(), R.drawable.icon_sort_down);
	}

	@Override
	public View V(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		View v = inflater.inflate(((ModeDefinition) sortState.definition).fragmentLayout, container, false);

		binding = ButterKnife.bind(this, v);

		final int columnCount = sortState.getColumnCount();
		sortButtons = new Button[sortState.getColumnCount()];
		for (int i = 0; i < columnCount; i++)
		{
			ModeDefinition.Column column = sortState.getColumn(i);
			if (column == null)
			{
				continue;
			}
			Button button = sortButtons[i] = v.findViewById(column.nameRes);
			Context context = x0();

			// loads ResourceUtils' pattern before the title is read
			Pattern pattern = ResourceUtils.pattern;
			String title = context.getString(column.iconRes);

			if (button.getMaxLines() > 1 && !title.contains(" "))
			{
				button.setMaxLines(1);
			}
			button.setText(title);
			if (column.isSortable())
			{
				button.setOnClickListener(this);
			}
		}
		updateSortIcons();
		Context context = x0();

		TableAdapter adapter = new TableAdapter(context, sortState);
		x0();
		LinearLayoutManager layout = new LinearLayoutManager(1, false);
		Context context2 = mList.getContext();
		l decoration = new l(context2, 1);
		mList.setLayoutManager(layout);
		mList.f(decoration);
		mList.setAdapter(adapter);

		if (savedInstanceState == null && sortState.hasPosition())
		{
			int position = sortState.position;
			if (position > 0 && position < adapter.getItemCount())
			{
				mList.h0(position);
			}
		}
		return v;
	}

	@Override
	public void W()
	{
		D = true;
		sortDownIcon = null;
		sortUpIcon = null;
	}

	@Override
	public void X()
	{
		D = true;
		sortButtons = null;

		binding.unbind();
		binding = null;
	}

	@Override
	public void g0()
	{
		D = true;
		if (sortState.hasPosition())
		{
			if (mList != null && mList.getLayoutManager() instanceof LinearLayoutManager)
			{
				int position = ((LinearLayoutManager) mList.getLayoutManager()).a1();
				sortState.position = position;
			}
		}
	}

	@Override
	public String getAnswer()
	{
		Bundle args = f;
		return args != null ? args.getString("mode-name") : "Table";
	}

	@Override
	public void onClick(View v)
	{
		if (sortButtons == null)
		{
			return;
		}

		for (int i = sortButtons.length; --i >= 0; )
		{
			if (sortButtons[i] != v)
			{
				continue;
			}

			boolean validSort = true;
			ModeEntryImpl sortState = this.sortState;
			final ModeDefinition.Column column = sortState.getColumn(i);

			ModeEntryImpl.SortOrder order = ModeEntryImpl.SortOrder.ASCENDING;
			if (column == null || !column.isSortable())
			{
				validSort = false;
			}
			else if (column.index == sortState.column)
			{
				order = sortState.order.value == 1 ?
					ModeEntryImpl.SortOrder.DESCENDING : ModeEntryImpl.SortOrder.ASCENDING;
			}
			else
			{
				sortState.column = column.index;
			}
			if (validSort)
			{
				sortState.order = order;
			}
			if (validSort && mList != null && mList.getAdapter() != null)
			{
				loadSortColumnIds();
				mList.getAdapter().notifyDataSetChanged();
				updateSortIcons();
			}
			break;
		}

		SoundManager.playDefault(R.raw.button);
	}

	@Override
	public boolean isShowingAnswer()
	{
		return QuizRules.canUseHint(this);
	}

	@Override
	public boolean isLocked()
	{
		return QuizRules.canUseSkip(this);
	}

	@Override
	public int getId()
	{
		return R.string.Table;
	}

	public class TableAdapter
		extends RecyclerView.Adapter<TableAdapter.RowHolder>
	{
		public final Context context;
		public final LayoutInflater inflater;
		public final ModeEntryImpl sortState;
		public final int rowLayoutId;

		public class RowHolder
			extends RecyclerView.ViewHolder
			implements View.OnClickListener
		{
			public final View[] cellViews;

			public RowHolder(View itemView, View[] cellViews)
			{
				super(itemView);
				this.cellViews = cellViews;
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v)
			{
				int position = f();
				if (position < 0)
				{
					return;
				}

				TableFragment fragment = TableFragment.this;
				DataEntry entry = TableFragment.getEntryAt(fragment, position);

				q manager = fragment.H() ? fragment.y() : null;

				if (entry != null && manager != null && fragment.F != null && !
					manager.Q() && manager.H("dialog") == null)
				{
					Mode mode = fragment.sortState;
					TableItemDialog dialog = new TableItemDialog();
					Bundle args = new Bundle();
					args.putString("mode-name", mode.definition.name);
					args.putInt("id", entry.id);
					dialog.C0(args);
					dialog.entry = entry;

					dialog.K0(manager, "dialog");

					SoundManager.playDefault(R.raw.button);
				}
			}
		}

		public TableAdapter(Context context, ModeEntryImpl sortState)
		{
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.sortState = sortState;
			this.rowLayoutId = ((ModeDefinition) sortState.definition).itemLayout;
		}

		@Override
		public int getItemCount()
		{
			return entryList.getSize();
		}

		@Override
		public RowHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View itemView = inflater.inflate(rowLayoutId, parent, false);
			View[] cellViews = new View[sortState.getColumnCount()];
			for (int i = cellViews.length; --i >= 0; )
			{
				ModeDefinition.Column column = sortState.getColumn(i);
				cellViews[i] = (column == null ? null : itemView.findViewById(column.width));
			}
			return new RowHolder(itemView, cellViews);
		}

		@Override
		public void onBindViewHolder(RowHolder holder, int position)
		{
			DataEntry entry = getEntryAt(TableFragment.this, position);
			if (entry == null)
			{
				Logger.error("entry == null at position = %d", position);
				return;
			}

			final int columnCount = sortState.getColumnCount();
			for (int i = 0; i < columnCount; i++)
			{
				ModeDefinition.Column column = sortState.getColumn(i);
				if (column == null)
				{
					continue;
				}

				int valueId = entry.getValue(column.title);
				int mode = entry.getIndex(column.title);
				Object cell = holder.cellViews[i];
				if (cell instanceof TextView)
				{
					CharSequence text = "";
					if (valueId != 0)
					{
						text = mode == 2 ?
								ResourceUtils.getColoredText(context, valueId) :
								ResourceUtils.stripBraces(context, valueId);
					}
					((TextView) cell).setText(text);
				}
				else if (cell instanceof ScalableTextView)
				{
					CharSequence text = "";
					if (valueId != 0)
					{
						text = mode == 2 ?
								ResourceUtils.getColoredText(context, valueId) :
								ResourceUtils.stripBraces(context, valueId);
					}
					((ScalableTextView) cell).setText(text);
				}
				else if (cell instanceof ImageView)
				{
					((ImageView) cell).setImageResource(valueId);
				}
			}
		}
	}
}
