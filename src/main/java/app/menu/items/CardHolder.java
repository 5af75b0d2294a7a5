/*
 * Holder whose click target is the card_view child rather than the item root.
 */
package app.menu.items;

import android.view.View;

import com.dralerex.cats.R;

public class CardHolder extends MenuListItem.ItemHolder {
	
	public CardHolder(View itemView) {
		super(itemView, itemView.findViewById(R.id.card_view));
	}
}
