/*
 * Base type for menu entries. Each item reports a view type, binds itself into a RecyclerView
 * holder and handles selection. The boolean it returns becomes the fragment's dirty flag.
 */
package app.menu.items;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralerex.quiz.menu.MenuFragment;

public abstract class MenuListItem {
	
	public interface MenuCallback {
		
	}
	
	public static class ItemHolder extends RecyclerView.ViewHolder {
		/**
		 * Clicks do nothing while this is null. When set, it must be a MenuFragment, because
		 * ItemClickListener casts it.
		 */
		public MenuCallback callback;
		
		public ItemHolder(View itemView) {
			super(itemView);
			
			itemView.setOnClickListener(new ItemClickListener(this));
		}
		
		/**
		 * Only clickTarget gets the listener; when clickTarget is null, no click listener is
		 * attached.
		 */
		public ItemHolder(View root, View clickTarget) {
			super(root);
			
			if(clickTarget != null) {
				clickTarget.setOnClickListener(new ItemClickListener(this));
			}
		}
		
		/**
		 * Hook for subclasses to release what they hold when the view is recycled. It is empty
		 * here.
		 */
		public void onRecycled() {
			
		}
	}
	
	public abstract int getViewType();
	
	public abstract void bind(ItemHolder holder, Context context, androidx.lifecycle.LifecycleOwner lifecycle);
	
	public abstract boolean onSelected(MenuFragment fragment);
	
}
