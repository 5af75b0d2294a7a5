/*
 * Positions before threshold get 3 spans and the rest get 2. For example, threshold 2 gives 3, 3,
 * 2, 2.
 */
package app.menu.items;

import androidx.recyclerview.widget.GridLayoutManager;

public class ThresholdSpanLookup extends GridLayoutManager.SpanSizeLookup {
	public final int threshold;
	
	public ThresholdSpanLookup(MenuSections menuSections, int threshold) {
		this.threshold = threshold;
	}
	
	@Override
	public int getSpanSize(int position) {
		return position < threshold ? 3 : 2;
	}
}
