/*
 * Base for icon-and-label menu buttons. bind checks the holder type and hands a ButtonHolder to
 * the subclass's bindButton, which fills the views.
 */
package app.menu.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralerex.cats.R;

public abstract class ButtonItem extends MenuListItem {
	
	@Override
	public int getViewType() {
		return 5;
	}
	
	@Override
	public final void bind(ItemHolder rawHolder, Context context, androidx.lifecycle.LifecycleOwner lifecycle) {
		// A holder of any other type fails here with a clear message instead of a
		// ClassCastException.
		if(!(rawHolder instanceof ButtonHolder)) {
			throw new IllegalArgumentException("Bad holder type: " + rawHolder);
		}
		
		bindButton((ButtonHolder) rawHolder, context);
	}
	
	public abstract void bindButton(ButtonHolder holder, Context context);
	
	public static class ButtonHolder extends ItemHolder {
		public final ImageView icon;
		public final TextView label;
		
		public ButtonHolder(View root) {
			// The icon view is the click target, so only taps on the icon reach ItemClickListener,
			// not taps on the whole row.
			super(root, root.findViewById(R.id.button_icon));
			
			icon = root.findViewById(R.id.button_icon);
			label = root.findViewById(R.id.button_name);
		}
	}
	
}
