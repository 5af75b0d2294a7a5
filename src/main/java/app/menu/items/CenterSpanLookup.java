/*
 * Sizes grid positions relative to a center index.
 */
package app.menu.items;

import androidx.recyclerview.widget.GridLayoutManager;

public class CenterSpanLookup extends GridLayoutManager.SpanSizeLookup {
	public final int centerIndex;
	
	public CenterSpanLookup(MenuSections menuSections, int centerIndex) {
		this.centerIndex = centerIndex;
	}
	
	@Override
	public int getSpanSize(int position) {
		// With centerIndex 5: positions 7 and up get 4; positions 4 and 6 get 3; positions 0–3 and
		// 5 get 6.
		if(position >= centerIndex + 2) {
			return 4;
		}
		else if(position >= centerIndex - 1 && position != centerIndex) {
			return 3;
		}
		else {
			return 6;
		}
	}
}
