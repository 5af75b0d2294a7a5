/*
 * Gives 1 span to two positions derived from columnCount and 2 spans to every other position.
 */
package app.menu.items;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {
	public final int columnCount;
	
	public HeaderSpanLookup(MenuSections menuSections, int columnCount) {
		this.columnCount = columnCount;
	}
	
	@Override
	public int getSpanSize(int position) {
		// With columnCount 4, positions 2 and 5 get 1 span and all the rest get 2.
		if(position == columnCount - 2) {
			return 1;
		}
		else if(position == columnCount + 1) {
			return 1;
		}
		else {
			return 2;
		}
	}
}
