/*
 * An empty menu entry with view type 6 that binds nothing. Selecting it returns false, so the
 * fragment's dirty flag stays clear.
 */
package app.menu.items;

import android.content.Context;

import com.dralerex.quiz.menu.MenuFragment;

public class BlankItem extends MenuListItem {
	
	/**
	 * Shared single instance, since the item holds no state.
	 */
	public static final BlankItem INSTANCE = new BlankItem();
	
	@Override
	public int getViewType() {
		return 6;
	}
	
	@Override
	public void bind(ItemHolder holder, Context context, androidx.lifecycle.LifecycleOwner lifecycle) {}
	
	@Override
	public boolean onSelected(MenuFragment fragment) {
		return false;
	}
	
}
