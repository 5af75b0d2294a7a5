package app.menu.items;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

import app.quiz.support.SoundState;

public class MenuSections {
	
	public static class MenuSection {
		public final int columns;
		public final List<MenuItem2> items;
		public final GridLayoutManager.SpanSizeLookup spanLookup;
		
		public MenuSection(int columns, List<MenuItem2> items, GridLayoutManager.SpanSizeLookup spanLookup) {
			this.columns = columns;
			this.items = items;
			this.spanLookup = spanLookup;
			
			boolean enabled = SoundState.enabled;
		}
	}
	
}
