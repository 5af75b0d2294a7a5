/*
 * Debounced click handler for menu holders. It maps the holder's adapter position to the item in
 * the fragment's current section. It then calls that item's onSelected, stores the result as the
 * fragment's dirty flag and plays the button sound.
 */
package app.menu.items;

import android.view.View;

import com.dralerex.cats.R;
import com.dralerex.quiz.menu.MenuFragment;

import app.quiz.support.SoundManager;
import app.click.DebouncedClickListener;

public class ItemClickListener extends DebouncedClickListener {
	
	public final MenuListItem.ItemHolder holder;
	
	public ItemClickListener(MenuListItem.ItemHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public void onDebouncedClick(View view) {
		int position = holder.getAdapterPosition();
		
		// the holder has no valid position
		if(position < 0) {
			return;
		}
		
		MenuListItem.MenuCallback callback = holder.callback;
		
		if(callback != null) {
			// The cast requires every callback set on a holder to be a MenuFragment.
			MenuFragment fragment = (MenuFragment) callback;
			
			// Once a selection returns true, dirty blocks every later click until something resets
			// it.
			if(!fragment.dirty) {
				MenuSections.MenuSection layout = fragment.layout;
				
				// Positions past the end of the section's item list are ignored.
				if(layout != null && position >= 0 && position < layout.items.size()) {
					fragment.dirty = fragment.layout.items.get(position).onSelected(fragment);
					SoundManager.playDefault(R.raw.button);
				}
			}
		}
	}
	
}
