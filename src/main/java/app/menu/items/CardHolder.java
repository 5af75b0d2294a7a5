package app.menu.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralerex.cats.R;

public class CardHolder extends MenuItem2.ItemHolder {
	
	public CardHolder(View itemView) {
		super(itemView, itemView.findViewById(R.id.card_view));
		
		ImageView icon = itemView.findViewById(R.id.mode_icon);
		TextView label = itemView.findViewById(R.id.mode_name);
	}
}
