/*
 * Builds one menu screen for a mode group. onCreate resolves the group named in the "group-name"
 * argument and turns its sub-groups, its modes and, on the main menu, three trailing promo, rate
 * and purchases entries into a list of MenuListItem. onCreateView picks either a single-column
 * list or a grid. For a grid it may copy the list and pad it with BlankItem cells, paired with a
 * span lookup that sizes each cell. It stores that choice in layout and feeds its items to
 * MenuAdapter. The adapter creates holders by view type and sets the fragment as each holder's
 * callback. While the view exists, the fragment listens on EventBus for QuestionHolder events and
 * rebinds the list when one arrives.
 */
package com.dralerex.quiz.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.cats.R;

import app.quiz.support.SoundManager;
import app.quiz.support.SoundState;
import app.quiz.support.Logger;
import app.data.ModeGroup;
import app.data.Mode;
import app.data.ModeRegistry;
import app.quiz.ui.QuizRules;
import app.quiz.ui.QuestionState;
import app.quiz.ui.BaseFragment;
import app.menu.items.MenuListItem;
import app.menu.items.BlankItem;
import app.menu.items.ModeItem;
import app.menu.items.SimpleModeItem;
import app.menu.items.ButtonItem;
import app.menu.items.ModuleHolder;
import app.menu.items.PromoItem;
import app.menu.items.QuizModeItem;
import app.menu.items.RateItem;
import app.menu.items.CardHolder;
import app.menu.items.PurchasesItem;
import app.menu.items.ArraySpanLookup;
import app.menu.items.HeaderSpanLookup;
import app.menu.items.DefaultSixSpanLookup;
import app.menu.items.ThresholdSpanLookup;
import app.menu.items.CenterSpanLookup;
import app.menu.items.MenuSections;
import app.quiz.QuizSession;
import app.store.dialogs.ResetDialog;
import app.holder.QuestionHolder;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for list of modes and offers, backed by RecyclerView.
 * Dynamic grid layout is used by default. Set {@link ModeGroup#portraitRows} or {@link ModeGroup#landscapeRows}
 * for static grid.
 * @see MenuListItem
 * @see MenuSections
 */
public class MenuFragment extends BaseFragment implements QuestionState, MenuListItem.MenuCallback {
	public Unbinder unbinder;
	public boolean dirty;
	/**
	 * Assigned in onCreate from ModeRegistry by the argument name. onCreate then reads its
	 * subGroups and modes, so the registry must return a group for every name passed in, including
	 * "MainMenu".
	 */
	public ModeGroup group; // for MainMenu this is null
	/**
	 * Items in source order: sub-group modules, then modes, then, on the main menu only, the
	 * promo, rate and purchases entries. onCreateView relies on those three being the last
	 * entries.
	 */
	public List<MenuListItem> items;
	/**
	 * Span count, adapter list and span lookup chosen in onCreateView. It is null after
	 * onDestroyView, and onResetProgress checks for that.
	 */
	public MenuSections.MenuSection layout;
	
	@BindView(R.id.list_modes) public RecyclerView mItemList;
	
	/** Creates menu for the given group, or the main menu if the group is null. */
	public static MenuFragment newInstance(ModeGroup group) {
		MenuFragment fragment = new MenuFragment();
		Bundle bn = new Bundle();
		// A null group is stored under the name "MainMenu", which onCreate then resolves through
		// ModeRegistry.
		bn.putString("group-name", group == null ? "MainMenu" : group.name);
		fragment.setArguments(bn);
		return fragment;
	}
	
	/**
	 * Replaces current content with new {@link Fragment}. Adds {@link FragmentTransaction} to back stack,
	 * labels it as "main-menu-transaction" or "submenu-transaction" depending on {@link #group}.
	 */
	public boolean replaceContent(Fragment fragment) {
		FragmentManager fm = null;
		boolean shown = false;
		if(isAdded())
			fm = getParentFragmentManager();
		// Committing after the state is saved throws IllegalStateException. In that case, or when
		// the fragment is detached, nothing happens and false is returned.
		if(fm != null && !fm.isStateSaved()) {
			String tag = (group == null || group.isMainMenu()) ? "main-menu-transaction" : "submenu-transaction";
			FragmentTransaction transaction = fm.beginTransaction();
			if(SoundState.menuAnimations)
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			transaction.replace(R.id.container, fragment, null);
			transaction.setReorderingAllowed(true);
			// The tag names the back stack entry, so it can later be found or popped by name.
			transaction.addToBackStack(tag);
			transaction.commit();
			shown = true;
		}
		return shown;
	}
	
	/**
	 * Attempts to show dialog tagged "dialog". If another dialog was already shown does nothing.
	 */
	public boolean showDialog(DialogFragment dialog) {
		FragmentManager fm = null;
		boolean shown = false;
		if(isAdded())
			fm = getParentFragmentManager();
		if(fm != null && !fm.isStateSaved()) {
			String tag = "dialog";
			Fragment fragment = fm.findFragmentByTag(tag);
			// A dialog already present under the same tag blocks a new one, so at most one dialog
			// is shown at a time.
			if(fragment == null){
				dialog.show(fm, tag);
				shown = true;
			}
		}
		return shown;
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is only non-null when the fragment was created through newInstance.
		this.group = ModeRegistry.getGroup(getArguments().getString("group-name"));
		
		// The shared instance is created lazily here and again in onCreateView, whichever runs
		// first.
		if(MenuSections.instance == null)
			MenuSections.instance = new MenuSections();
		
		ArrayList<MenuListItem> items = new ArrayList<>(16);
		
		// create modules (ModeGroup)
		ArrayList<ModeGroup> modules = new ArrayList<>();
		for(String name : group.subGroups)
			modules.add(ModeRegistry.getGroup(name));
		for(ModeGroup module : modules)
			items.add(new ModeItem(module));
		
		// add modes (QuizSession/Mode)
		ArrayList<Mode> modes = new ArrayList<>();
		for(String name : group.modes)
			modes.add(ModeRegistry.getMode(name));
		for(Mode mode : modes)
			items.add(mode instanceof QuizSession ?
				new QuizModeItem((QuizSession)mode) :
				new SimpleModeItem(mode));
		
		if(group.isMainMenu()) { // main menu
			items.add(new PromoItem());
			items.add(new RateItem());
			items.add(new PurchasesItem());
		}
		
		this.items = items;

		// Without this call onCreateOptionsMenu is never invoked.
		setHasOptionsMenu(true);
	}
	
	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if(this.group == null || this.group.isMainMenu())
			inflater.inflate(R.menu.main_menu_options, menu);
		else inflater.inflate(R.menu.submenu_options, menu);
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_menu, parent, false);
		unbinder = ButterKnife.bind(this, v);
		
		if(MenuSections.instance == null)
			MenuSections.instance = new MenuSections();
		MenuSections sections = MenuSections.instance;
		
		boolean landscape = ViewUtils.isLandscape(getActivity());
		boolean mainMenu = group == null || group.isMainMenu();
		int modeCount = items.size();
		List<MenuListItem> adapterItems = items;
		if(mainMenu)
			modeCount -= 3; // promo, rate and purchases items
		MenuSections.MenuSection layout;
		
		// A grid is used only when there is something to arrange and the group is not shown as a
		// list. Otherwise the code falls through to a one-column layout.
		if(modeCount > 0 && (group != null && !group.isList())) {
			GridLayoutManager.SpanSizeLookup lookup = null;
			int spanCount;
			if(landscape) {
				if(group.landscapeRows == null) {
					// Dynamic landscape layout is chosen by the remainder. For example, with 4
					// modes the remainder is 1. A blank is inserted at 4 and then at 3, giving m0
					// m1 m2 / blank m3 blank, so the last mode sits in the middle column. The
					// higher index is inserted first so the second insert does not shift it.
					switch(modeCount % 3) {
					default:
						spanCount = 3;
						break;
					case 1:
						spanCount = 3;
						// Copy before inserting, so the items field keeps its original order for
						// later view rebuilds.
						adapterItems = new ArrayList<>(adapterItems);
						adapterItems.add(modeCount, BlankItem.INSTANCE);
						adapterItems.add(modeCount - 1, BlankItem.INSTANCE);
						break;
					case 2:
						spanCount = 6;
						adapterItems = new ArrayList<>(adapterItems);
						adapterItems.add(modeCount, BlankItem.INSTANCE);
						// With 5 modes this gives m0 m1 m2 blank m3 m4 blank. HeaderSpanLookup
						// then sizes these cells on a 6-column grid.
						adapterItems.add(modeCount - 2, BlankItem.INSTANCE);
						lookup = new HeaderSpanLookup(sections, modeCount);
						break;
					}
				} else { // static rows of up to 3 items
					// Each row uses at most 3 cells per mode (one mode plus two blanks), plus 3
					// cells for the trailing extras, so the span array can never overflow.
					int size = 3 * modeCount + 3;
					int[] spans = new int[size];
					adapterItems = new ArrayList<>(size);
					int i = 0;
					int row = 0;
					int cell = 0;
					while(i < modeCount) {
						int perRow = row < group.landscapeRows.length ? group.landscapeRows[row] : 3;
						// A row count that is missing, out of range or larger than the modes left
						// is clamped to min(3, remaining). For example, rows {2} with 5 modes
						// gives a row of 2 and then a default row of 3.
						if(perRow > modeCount - i || perRow > 3 || perRow <= 0)
							perRow = Math.min(3, modeCount - i);
						
						// Each row spans 6 columns. One mode is 2+2+2 with the mode in the middle.
						// Two modes are 1+2+2+1, centred. Three modes are 2+2+2.
						if(perRow == 1) {
							adapterItems.add(BlankItem.INSTANCE);
							adapterItems.add(items.get(i));
							adapterItems.add(BlankItem.INSTANCE);
							spans[cell] = 2;
							spans[cell + 1] = 2;
							spans[cell + 2] = 2;
							cell += 3;
							i++;
						} else if(perRow == 2) {
							adapterItems.add(BlankItem.INSTANCE);
							adapterItems.add(items.get(i));
							adapterItems.add(items.get(i + 1));
							adapterItems.add(BlankItem.INSTANCE);
							spans[cell] = 1;
							spans[cell + 1] = 2;
							spans[cell + 2] = 2;
							spans[cell + 3] = 1;
							cell += 4;
							i += 2;
						} else {
							adapterItems.add(items.get(i));
							adapterItems.add(items.get(i + 1));
							adapterItems.add(items.get(i + 2));
							spans[cell] = 2;
							spans[cell + 1] = 2;
							spans[cell + 2] = 2;
							cell += 3;
							
							i += 3;
						}
						
						row++;
					}
					
					if(mainMenu) {
						i = 0;
						while(i < 3) {
							adapterItems.add(items.get(modeCount + i));
							// Each extra spans 2, so the three extras fill one 6-column row.
							spans[cell] = 2;
							i++;
							cell++;
						}
					}
					
					spanCount = 6;
					// Only the first cell entries of spans are filled; the adapter list has
					// exactly that many items.
					lookup = new ArraySpanLookup(sections, spans);
				}
			} else {
				if(group.portraitRows != null) { // static rows of up to 2 items
					// Each row uses at most 3 cells per mode, plus 3 cells for the extras.
					int size = modeCount * 3 + 3;
					int[] spans = new int[size];
					adapterItems = new ArrayList<>(size);
					
					int i = 0;
					int row = 0;
					int cell = 0;
					while(i < modeCount) {
						int perRow = row < group.portraitRows.length ? group.portraitRows[row] : 2;
						// Unlike landscape, an invalid or too-large count falls back to a single
						// centred mode. For example, rows {2,2} with 3 modes gives m0 m1 / blank
						// m2 blank.
						if(perRow > modeCount - i || perRow > 2 || perRow <= 0)
							perRow = 1;
						
						// On 12 columns a single mode is 3+6+3, centred at half width. A pair is
						// 6+6.
						if(perRow == 1) {
							adapterItems.add(BlankItem.INSTANCE);
							adapterItems.add(items.get(i));
							adapterItems.add(BlankItem.INSTANCE);
							spans[cell] = 3;
							spans[cell + 1] = 6;
							spans[cell + 2] = 3;
							cell += 3;
							i++;
						} else {
							adapterItems.add(items.get(i));
							adapterItems.add(items.get(i + 1));
							spans[cell] = 6;
							spans[cell + 1] = 6;
							cell += 2;

							i += 2;
						}
						
						row++;
					}
					
					if(mainMenu) {
						i = 0;
						while(i < 3) {
							adapterItems.add(items.get(modeCount + i));
							// Each extra spans 4, so the three extras fill one 12-column row.
							spans[cell] = 4;
							i++;
							cell++;
						}
					}
					
					spanCount = 12;
					lookup = new DefaultSixSpanLookup(sections, spans);
				} else { // no static rows
					// An even count uses 6 columns with ThresholdSpanLookup. For an odd count,
					// such as 3, blanks are inserted at 3 and then at 2, giving m0 m1 blank m2
					// blank on 12 columns, sized by CenterSpanLookup.
					if(modeCount % 2 == 0) {
						spanCount = 6;
						lookup = new ThresholdSpanLookup(sections, modeCount);
					} else {
						spanCount = 12;
						adapterItems = new ArrayList<>(adapterItems);
						adapterItems.add(modeCount, BlankItem.INSTANCE);
						adapterItems.add(modeCount - 1, BlankItem.INSTANCE);
						lookup = new CenterSpanLookup(sections, modeCount);
					}
				}
			}
			
			layout = new MenuSections.MenuSection(spanCount, adapterItems, lookup);
		} else layout = new MenuSections.MenuSection(1, items, null);
		
		this.layout = layout;
		
		// create default single-column list or multicolumn grid
		RecyclerView.LayoutManager layoutManager;
		if(layout.spanCount <= 1)
			layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
		else {
			// The span lookup set below must sum, per row, to this span count.
			GridLayoutManager manager = new GridLayoutManager(requireContext(), this.layout.spanCount);
			GridLayoutManager.SpanSizeLookup lookup = this.layout.lookup;

			if(lookup != null)
				manager.setSpanSizeLookup(lookup);
			layoutManager = manager;
		}
		
		// Positions index into layout.items, which may be the padded copy and not the items field.
		MenuAdapter adapter = new MenuAdapter(requireContext(), this.layout.items);
		mItemList.setLayoutManager(layoutManager);
		mItemList.setAdapter(adapter);
		
		this.dirty = false;
		
		// This registration is paired with unregister in onDestroyView. EventBus throws if the
		// same subscriber is registered twice, so the two calls must stay in matching view
		// lifecycle methods.
		EventBus.getDefault().register(this);
		
		return v;
	}
	
	@Override public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		
		// unbind sets mItemList to null, and layout is cleared, so a late event skips the refresh.
		unbinder.unbind();
		unbinder = null;
		layout = null;
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.menu_reset_progress) {
			// Without a group no dialog is shown, but the button sound still plays. Any item id
			// other than reset returns false, so other handlers can process it.
			if(group != null) {
				ResetDialog dialog = new ResetDialog();
				Bundle bn = new Bundle();
				bn.putString("group-name", group.name);
				dialog.setArguments(bn);
				showDialog(dialog);
			}
			SoundManager.playDefault(R.raw.button);
		} else return false;
		return true;
	}
	
	@Override public int getTitleId() {
		int id;
		if(group != null)
			id = group.titleRes;
		else id = R.string.game_name;
		return id;
	}
	
	@Override public String getScreenName() {
		return group != null ? group.name : "MainMenu";
	}
	
	@Override public boolean isShowingAnswer() {
		return QuizRules.canUseHint(this);
	}
	
	@Override public boolean isLocked() {
		return QuizRules.canUseSkip(this);
	}
	
	@Subscribe
	public void onResetProgress(QuestionHolder holder) {
		Logger.info("MenuFragment: Reset progress: " + holder.group);
		if(this.layout != null && this.mItemList != null) {
			RecyclerView.Adapter adapter = this.mItemList.getAdapter();
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
	
	public class MenuAdapter extends RecyclerView.Adapter {
		public final LayoutInflater inflater;
		public final List<MenuListItem> items;
		
		public MenuAdapter(Context context, List<MenuListItem> items) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}
		
		@Override public int getItemCount() {
			return this.items.size();
		}
		
		@Override public int getItemViewType(int position) {
			// The returned value must be one of the cases in onCreateViewHolder, or creation
			// throws.
			return this.items.get(position).getViewType();
		}
		
		@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			ModeGroup group = MenuFragment.this.group;
			// Here "mainMenu" means any non-list group, so grid submenus also use the main-menu
			// item layouts.
			boolean mainMenu = group == null || !group.isList();
			MenuListItem.ItemHolder holder;
			switch(type) {
			case 0: // module
				View layoutText = inflater.inflate(R.layout.item_main_menu, parent, false);
				holder = new ModeItem.ModeHolder(layoutText);
				break;
			case 1: // mode
				View layoutSimpleMode;
				if(mainMenu)
					layoutSimpleMode = inflater.inflate(R.layout.item_main_menu_mode, parent, false);
				else layoutSimpleMode = inflater.inflate(R.layout.item_menu_mode, parent, false);
				holder = new SimpleModeItem.SimpleModeHolder(layoutSimpleMode);
				break;
			case 2: // quiz
				View layoutQuizMode;
				if(mainMenu)
					layoutQuizMode = inflater.inflate(R.layout.item_main_menu_quiz, parent, false);
				else
					layoutQuizMode = inflater.inflate(R.layout.item_menu_quiz, parent, false);
				holder = new QuizModeItem.QuizModeHolder(layoutQuizMode, mainMenu);
				break;
			case 3: // reset progress
				View layoutReset = inflater.inflate(R.layout.item_menu_reset_progress, parent, false);
				holder = new CardHolder(layoutReset);
				break;
			case 4:
				// Types 4 and 5 share one layout and holder; only the item's type number differs.
				View layoutButton0 = inflater.inflate(R.layout.item_menu_button, parent, false);
				holder = new ButtonItem.ButtonHolder(layoutButton0);
				break;
			case 5:
				View layoutButton1 = inflater.inflate(R.layout.item_menu_button, parent, false);
				holder = new ButtonItem.ButtonHolder(layoutButton1);
				break;
			case 6: // blank
				// Blank padding cells are empty Space views with no content.
				Space blank = new Space(inflater.getContext());
				holder = new MenuListItem.ItemHolder(blank, null);
				break;
			case 7: // module group
				View groupText = inflater.inflate(R.layout.item_module_group, parent, false);
				holder = new ModuleHolder(groupText);
				break;
			default:
				throw new IllegalArgumentException("Unknown type: " + type);
			}
			
			// Each holder reports back to this fragment through the MenuCallback interface.
			holder.callback = MenuFragment.this;
			return holder;
		}
		
		@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			MenuListItem.ItemHolder h = (MenuListItem.ItemHolder)holder;
			final MenuListItem item = this.items.get(position);
			if(item != null) {
				LifecycleOwner owner = null;
				// getViewLifecycleOwner throws when there is no view, so the bind receives a null
				// owner in that case.
				try { owner = getViewLifecycleOwner(); }
				catch(IllegalStateException ignore) { /**/ }
				item.bind(h, requireContext(), owner);
			}
		}

		@Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
			// clean up resources

			((MenuListItem.ItemHolder)holder).onRecycled();
		}
	}
}
