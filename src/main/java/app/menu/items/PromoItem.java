/*
 * Promo button with its own view type, 4, instead of ButtonItem's 5. Selecting it shows a
 * PromoDialog through the fragment and returns false, so the dirty flag stays clear.
 */
package app.menu.items;

import android.content.Context;

import com.dralerex.cats.R;
import com.dralerex.quiz.menu.MenuFragment;

import app.store.dialogs.PromoDialog;

public class PromoItem extends ButtonItem {
	@Override
	public void bindButton(ButtonHolder holder, Context context) {
		holder.label.setText(R.string.Promo_o);
		holder.icon.setImageResource(R.drawable.menu_promo);
	}

	@Override
	public int getViewType() {
		return 4;
	}

	@Override
	public boolean onSelected(MenuFragment fragment) {
		PromoDialog promo = new PromoDialog();

		fragment.showDialog(promo);

		return false;
	}
}
