/*
 * Button labelled Purchases. Selecting it shows a StoreDialog created with false and returns
 * false, which leaves the fragment's dirty flag clear so later clicks still register.
 */
package app.menu.items;

import android.content.Context;

import com.dralerex.cats.R;
import com.dralerex.quiz.menu.MenuFragment;

import app.store.dialogs.StoreDialog;

public class PurchasesItem extends ButtonItem {
	@Override
	public void bindButton(ButtonHolder holder, Context context) {
		holder.label.setText(R.string.Purchases);
		holder.icon.setImageResource(R.drawable.menu_store);
	}

	@Override
	public boolean onSelected(MenuFragment fragment) {
		StoreDialog store = StoreDialog.newInstance(false);

		fragment.showDialog(store);

		return false;
	}
}
