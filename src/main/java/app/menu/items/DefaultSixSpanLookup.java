/*
 * Supplies span sizes from a per-position array and gives 6 spans to any position outside it.
 */
package app.menu.items;

import androidx.recyclerview.widget.GridLayoutManager;

public class DefaultSixSpanLookup extends GridLayoutManager.SpanSizeLookup {
	public final int[] spanCounts;

	public DefaultSixSpanLookup(MenuSections menuSections, int[] spanCounts) {
		this.spanCounts = spanCounts;
	}
	
	@Override
	public int getSpanSize(int position) {
		if(position >= 0 && position < spanCounts.length) {
			return spanCounts[position];
		}
		else {
			// For example, with a 2-entry array, positions 2 and -1 get 6.
			return 6;
		}
	}
}
