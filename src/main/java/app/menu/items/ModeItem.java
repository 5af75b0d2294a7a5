/*
 * Menu entry for a ModeGroup. bind sets the title and icon, then asks ModeRegistry for completed
 * and total counts. It shows those as a locale-formatted "x / y" label and as star progress.
 * Selecting the entry replaces the menu content with a new MenuFragment for the group.
 */
package app.menu.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralerex.cats.R;
import com.dralerex.quiz.menu.MenuFragment;
import com.dralerex.quiz.views.Label;
import com.dralerex.quiz.views.ScalableTextView;
import com.dralerex.quiz.views.StarProgress;

import core.services.AppServices;
import app.data.ModeGroup;
import app.data.ModeRegistry;
import app.quiz.support.Logger;

public class ModeItem extends MenuListItem {
	
	public final ModeGroup mode;
	
	public ModeItem(ModeGroup mode) {
		this.mode = mode;
	}
	
	@Override
	public int getViewType() {
		return 0;
	}
	
	@Override
	public void bind(ItemHolder holder, Context context, androidx.lifecycle.LifecycleOwner lifecycle) {
		// A wrong holder type fails fast with the holder in the message.
		if(!(holder instanceof ModeHolder)) {
			throw new IllegalArgumentException("Bad holder type: " + holder);
		}
		
		ModeHolder modeHolder = (ModeHolder) holder;
		
		modeHolder.nameView.setText(mode.titleRes);
		modeHolder.icon.setImageResource(mode.iconRes);
		
		try {
			// Counting can throw. In that case the error is logged and the count label is blanked,
			// while the star progress is left unchanged.
			ModeGroup.Progress progress = ModeRegistry.countProgress(mode);
			// Formatted with the app's locale. For example, 3 completed of 10 gives "3 / 10".
			String countText = String.format(AppServices.getLocaleManager().getLocale(), "%d / %d", progress.completed, progress.total);
			modeHolder.countLabel.setText(countText);
			// The maximum is assigned before setProgress, so the new completed count is applied
			// against the new total.
			modeHolder.starProgress.maxProgress = progress.total;
			modeHolder.starProgress.setProgress(progress.completed);
		}
		catch(Exception e) {
			e.printStackTrace();
			Logger.error("Error: " + e.getMessage());
			modeHolder.countLabel.setText("");
		}
	}
	
	@Override
	public boolean onSelected(MenuFragment fragment) {
		// The result of replaceContent becomes the fragment's dirty flag through
		// ItemClickListener.
		return fragment.replaceContent(MenuFragment.newInstance(mode));
	}
	
	public static class ModeHolder extends ItemHolder {
		public final ImageView icon;
		public final ScalableTextView nameView;
		public final Label countLabel;
		public final StarProgress starProgress;
		
		public ModeHolder(View itemView) {
			super(itemView);
			
			icon = itemView.findViewById(R.id.mode_icon);
			nameView = itemView.findViewById(R.id.mode_name);
			
			// The count label and star progress are looked up inside group_progress_layout, so
			// that group must exist in the layout.
			ViewGroup groupProgressLayout = itemView.findViewById(R.id.group_progress_layout);
			countLabel = groupProgressLayout.findViewById(R.id.group_progress);
			starProgress = groupProgressLayout.findViewById(R.id.group_star_progress);
		}
	}
	
}
