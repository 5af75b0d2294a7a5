/*
 * Grid configuration for a menu section: its column count, its item list and the span lookup that
 * sizes each position.
 */
package app.menu.items;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

public class MenuSections {
	
	/** The shared instance that the menus use. */
	public static MenuSections instance;
	
	public static class MenuSection {
		/**
		 * Used as the grid's span count, so the sizes the lookup returns must not exceed it.
		 */
		public final int spanCount;
		public final List<MenuListItem> items;
		public final GridLayoutManager.SpanSizeLookup lookup;
		
		public MenuSection(int columns, List<MenuListItem> items, GridLayoutManager.SpanSizeLookup spanLookup) {
			this.spanCount = columns;
			this.items = items;
			this.lookup = spanLookup;
		}
	}
	
}
