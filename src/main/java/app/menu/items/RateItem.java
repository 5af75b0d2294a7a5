/*
 * Button labelled Rate that opens this app's own package name through ExternalLinks.openInMarket.
 * It returns false, so the menu stays clickable.
 */
package app.menu.items;

import android.content.Context;

import com.dralerex.cats.R;
import com.dralerex.quiz.menu.MenuFragment;

import java.util.Objects;

import app.util.ExternalLinks;

public class RateItem extends ButtonItem {
	@Override
	public void bindButton(ButtonHolder holder, Context context) {
		holder.label.setText(R.string.Rate);
		holder.icon.setImageResource(R.drawable.menu_rate);
	}

	@Override
	public boolean onSelected(MenuFragment fragment) {
		androidx.fragment.app.FragmentActivity activity = fragment.getActivity();

		// getActivity returns null when the fragment is detached, and then nothing opens.
		if(activity != null) {
			ExternalLinks.openInMarket(activity, activity.getPackageName());
		}

		return false;
	}
}
