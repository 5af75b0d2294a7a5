/*
 * Shows one quiz mode's database entries as a scrolling table whose header buttons sort it by
 * column. onCreate looks up the mode named by the "mode-name" argument and loads the sorted id
 * array for its current sort column. onCreateView builds the header buttons and the list adapter.
 * A header tap flips the sort order or switches the column, reloads the ids, rebinds the rows and
 * redraws the icons. The adapter maps each row position to an entry through getEntryAt, and
 * tapping a row opens a TableItemDialog. Sort column, order and scroll position live on the mode
 * object, so they outlast this fragment.
 */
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

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;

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
import app.quiz.ui.BaseFragment;
import app.quiz.DataEntry;
import app.quiz.QuizDatabase;
import app.util.ResourceUtils;

import java.util.regex.Pattern;

public class TableFragment
	extends BaseFragment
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

	/**
	 * Maps a list position to an entry. If the sort column gave an id array, the position indexes
	 * that array and the id is looked up in the database. Otherwise the position indexes the
	 * stored entries. Out-of-range positions return null. A position past the array's end but
	 * within the entry count falls back to stored order. Example: with 5 sorted ids in descending
	 * order, position 0 reads sortedIds[4].
	 */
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
		else if (position >= 0 && position < that.entryList.entries.size())
		{
			return that.entryList.entries.get(position);
		}
		return null;
	}

	/**
	 * Resolves sortState.column to the Column whose index field matches it, not its array slot; a
	 * negative value means no sort. sortColumnIds becomes null when nothing matches or the column
	 * has no array resource (sortedIdsRes of 0), and getEntryAt then uses stored order.
	 */
	public final void loadSortColumnIds()
	{
		final int columnId = sortState.column;
		ModeDefinition.Column column = null;
		if (columnId >= 0)
		{
			for (ModeDefinition.Column candidate : sortState.info.columns)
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
			Context context = requireContext();

			// entry ids in sort order, loaded once from the column's int array resource
			int[] ids = null;
			if (column.sortedIdsRes != 0)
			{
				if (column.sortedIds == null)
				{
					column.sortedIds = context.getResources().getIntArray(column.sortedIdsRes);
				}
				ids = column.sortedIds;
			}
			sortColumnIds = ids;
		}
		else
		{
			sortColumnIds = null;
		}
	}

	/**
	 * Sortable columns other than the active one get the up/down icon. The active one gets the up
	 * icon when ascending and the down icon otherwise. Null or non-sortable columns keep their
	 * layout drawable. Returns early when no view exists.
	 */
	public final void updateSortIcons()
	{
		if (sortButtons == null)
		{
			return;
		}

		Drawable icon;
		final int sortColumn = sortState.column;
		final ModeEntryImpl.SortOrder order = sortState.order;
		for (int idx = sortButtons.length; --idx >= 0; )
		{
			ModeDefinition.Column column = sortState.getColumn(idx);
			if (column == null)
			{
				continue;
			}

			if (!column.isSortable())
			{
				continue;
			}

			if (column.index != sortColumn)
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
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Arguments must hold "mode-name"; unlike getScreenName, this assumes a bundle is present.
		String name = getArguments().getString("mode-name");

		// The cast means sort state is kept on the registry's shared mode object, not on this
		// fragment.
		sortState = (ModeEntryImpl) ModeRegistry.getMode(name);
		ModeDefinition definition = sortState.info;
		entryList = definition.database;
		// Cached id arrays are cleared before loadSortColumnIds so they are read again through
		// this fragment's context.
		for (ModeDefinition.Column column : definition.columns)
		{
			column.sortedIds = null;
		}
		loadSortColumnIds();

		sortUpDownIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), R.drawable.icon_sort_up_down);
		sortUpIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), R.drawable.icon_sort_up);
		sortDownIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), R.drawable.icon_sort_down);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		View v = inflater.inflate(sortState.info.fragmentLayout, container, false);

		// Fills mList, which the list setup below needs; the Unbinder is released in
		// onDestroyView.
		binding = ButterKnife.bind(this, v);

		final int columnCount = sortState.getColumnCount();
		// Slots for null columns stay null; later loops skip them.
		sortButtons = new Button[sortState.getColumnCount()];
		for (int i = 0; i < columnCount; i++)
		{
			ModeDefinition.Column column = sortState.getColumn(i);
			if (column == null)
			{
				continue;
			}
			// The layout must contain each column's headerId, or the button calls below get null.
			Button button = sortButtons[i] = v.findViewById(column.headerId);
			Context context = requireContext();

			String title = context.getString(column.titleRes);

			// Keeps a single-word title on one line rather than letting it break mid-word.
			if (button.getMaxLines() > 1 && !title.contains(" "))
			{
				button.setMaxLines(1);
			}
			button.setText(title);
			// Only sortable columns reach onClick.
			if (column.isSortable())
			{
				button.setOnClickListener(this);
			}
		}
		updateSortIcons();
		Context context = requireContext();

		TableAdapter adapter = new TableAdapter(context, sortState);
		LinearLayoutManager layout = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
		Context context2 = mList.getContext();
		DividerItemDecoration decoration = new DividerItemDecoration(context2, DividerItemDecoration.VERTICAL);
		mList.setLayoutManager(layout);
		mList.addItemDecoration(decoration);
		mList.setAdapter(adapter);

		// Restores the saved row only on a fresh creation. Position 0 is skipped because the list
		// already starts there, and positions past the current row count are ignored.
		if (savedInstanceState == null && sortState.hasPosition())
		{
			int position = sortState.position;
			if (position > 0 && position < adapter.getItemCount())
			{
				mList.scrollToPosition(position);
			}
		}
		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		sortDownIcon = null;
		sortUpIcon = null;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		sortButtons = null;

		binding.unbind();
		binding = null;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// findFirstVisibleItemPosition gives -1 when no row is shown; the position > 0 check in
		// onCreateView then ignores it.
		if (sortState.hasPosition())
		{
			if (mList != null && mList.getLayoutManager() instanceof LinearLayoutManager)
			{
				int position = ((LinearLayoutManager) mList.getLayoutManager()).findFirstVisibleItemPosition();
				sortState.position = position;
			}
		}
	}

	@Override
	public String getScreenName()
	{
		Bundle args = getArguments();
		return args != null ? args.getString("mode-name") : "Table";
	}

	@Override
	public void onClick(View v)
	{
		if (sortButtons == null)
		{
			return;
		}

		// Finds the tapped header by identity among the buttons.
		for (int i = sortButtons.length; --i >= 0; )
		{
			if (sortButtons[i] != v)
			{
				continue;
			}

			boolean validSort = true;
			final ModeDefinition.Column column = sortState.getColumn(i);

			// Tapping the active column flips the order, and tapping another sortable column makes
			// it active in ascending order. Example: column 2 ascending, tap 2 gives descending;
			// tap 3 gives column 3 ascending.
			ModeEntryImpl.SortOrder order = ModeEntryImpl.SortOrder.ASCENDING;
			if (column == null || !column.isSortable())
			{
				validSort = false;
			}
			else if (column.index == sortState.column)
			{
				order = sortState.order == ModeEntryImpl.SortOrder.ASCENDING ?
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
				// Ids reload before notifyDataSetChanged so rebound rows see the new order through
				// getEntryAt.
				loadSortColumnIds();
				mList.getAdapter().notifyDataSetChanged();
				updateSortIcons();
			}
			break;
		}

		// Plays for every click that reaches here, even one that changed nothing.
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
	public int getTitleId()
	{
		return R.string.Table;
	}

	/**
	 * Row count is the database size. Each row fills one view per column, in the fragment's
	 * current sort order.
	 */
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
			/**
			 * Indexed by column slot; an entry is null for a null column or a layout without that
			 * cellId.
			 */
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
				// A holder with no adapter position (pending layout or removed) gives -1, and the
				// tap is ignored.
				int position = getAdapterPosition();
				if (position < 0)
				{
					return;
				}

				TableFragment fragment = TableFragment.this;
				DataEntry entry = TableFragment.getEntryAt(fragment, position);

				FragmentManager manager = fragment.isAdded() ? fragment.getParentFragmentManager() : null;

				// Opens only while the view exists and before state is saved, since committing a
				// dialog after that throws. A fragment already tagged "dialog" blocks it, so
				// repeated taps don't stack dialogs.
				if (entry != null && manager != null && fragment.getView() != null && !
					manager.isStateSaved() && manager.findFragmentByTag("dialog") == null)
				{
					Mode mode = fragment.sortState;
					TableItemDialog dialog = new TableItemDialog();
					Bundle args = new Bundle();
					args.putString("mode-name", mode.info.name);
					args.putInt("id", entry.id);
					dialog.setArguments(args);
					// The arguments carry mode name and id; the entry object is also handed over
					// directly.
					dialog.entry = entry;

					dialog.show(manager, "dialog");

					SoundManager.playDefault(R.raw.button);
				}
			}
		}

		public TableAdapter(Context context, ModeEntryImpl sortState)
		{
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.sortState = sortState;
			this.rowLayoutId = sortState.info.itemLayout;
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
			// Cell views are looked up once per holder so binding needs no findViewById.
			View[] cellViews = new View[sortState.getColumnCount()];
			for (int i = cellViews.length; --i >= 0; )
			{
				ModeDefinition.Column column = sortState.getColumn(i);
				cellViews[i] = (column == null ? null : itemView.findViewById(column.cellId));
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

				// A valueId of 0 means no value, so text cells get empty text. Value type 2 goes
				// through getColoredText and other types through stripBraces. Image cells use
				// valueId directly as a drawable resource.
				int valueId = entry.getValue(column.field);
				int valueType = entry.getValueType(column.field);
				Object cell = holder.cellViews[i];
				// A ScalableTextView that is also a TextView takes this first branch.
				if (cell instanceof TextView)
				{
					CharSequence text = "";
					if (valueId != 0)
					{
						text = valueType == 2 ?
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
						text = valueType == 2 ?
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
