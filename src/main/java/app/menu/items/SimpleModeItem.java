/*
 * Menu entry for a Mode with view type 1. bind sets the icon and title and hides any subtitle.
 * Selecting it picks a screen by the mode's runtime class: FlashcardsFragment for SimpleMode,
 * TableFragment for ModeEntryImpl. The mode name goes under "mode-name", and the chosen fragment
 * replaces the menu content.
 */
package app.menu.items;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dralerex.cats.R;
import com.dralerex.quiz.fragments.FlashcardsFragment;
import com.dralerex.quiz.fragments.TableFragment;
import com.dralerex.quiz.menu.MenuFragment;
import com.dralerex.quiz.views.ScalableTextView;

import app.data.Mode;
import app.data.ModeEntryImpl;
import app.data.ModeInfo;
import app.data.SimpleMode;
import app.quiz.support.Logger;

public class SimpleModeItem extends MenuListItem {
	
	public final Mode mode;
	
	public SimpleModeItem(Mode mode) {
		this.mode = mode;
	}
	
	@Override
	public int getViewType() {
		return 1;
	}
	
	@Override
	public void bind(ItemHolder holder, Context context, androidx.lifecycle.LifecycleOwner lifecycle) {
		if(!(holder instanceof SimpleModeHolder)) {
			throw new IllegalArgumentException("Bad holder type: " + holder);
		}
		
		SimpleModeHolder simpleHolder = (SimpleModeHolder) holder;
		
		ModeInfo modeInfo = mode.info;
		int titleResId = modeInfo.titleRes;
		int iconResId = modeInfo.iconRes;
		
		simpleHolder.icon.setImageResource(iconResId);
		
		// The holder fills exactly one of the two name fields, picked by the class of the
		// mode_name view.
		if(simpleHolder.textName != null) {
			simpleHolder.textName.setText(titleResId);
		}
		else {
			simpleHolder.scalableName.setText(titleResId);
		}
		
		// The subtitle view is optional in the layout. When present, this item hides it on every
		// bind.
		if(simpleHolder.subtitle != null) {
			simpleHolder.subtitle.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onSelected(MenuFragment fragment) {
		Fragment dispatch;
		
		// SimpleMode is tested first, so a mode that is both SimpleMode and ModeEntryImpl opens
		// flashcards.
		if(mode instanceof SimpleMode) {
			SimpleMode simpleMode = (SimpleMode) mode;
			FlashcardsFragment flashcardsFragment = new FlashcardsFragment();
			Bundle arguments = new Bundle();
			arguments.putString("mode-name", simpleMode.info.name);
			flashcardsFragment.setArguments(arguments);
			dispatch = flashcardsFragment;
		}
		else if(mode instanceof ModeEntryImpl) {
			ModeEntryImpl tableMode = (ModeEntryImpl) mode;
			TableFragment tableFragment = new TableFragment();
			Bundle arguments = new Bundle();
			arguments.putString("mode-name", tableMode.info.name);
			tableFragment.setArguments(arguments);
			dispatch = tableFragment;
		}
		else {
			// Any other Mode type is logged and returns false, so nothing opens and dirty stays
			// false.
			Logger.error("Unknown mode: %s", mode);
			return false;
		}
		
		return fragment.replaceContent(dispatch);
	}
	
	
	public static class SimpleModeHolder extends ItemHolder {
		public final ImageView icon;
		public final @Nullable ScalableTextView scalableName;
		public final @Nullable TextView textName;
		public final @Nullable ScalableTextView subtitle;
		
		public SimpleModeHolder(View root) {
			super(root);
			
			icon = root.findViewById(R.id.mode_icon);
			
			View nameView = root.findViewById(R.id.mode_name);
			
			// The layout decides the name field: a ScalableTextView goes to scalableName, and
			// anything else is cast to TextView.
			if(nameView instanceof ScalableTextView) {
				scalableName = (ScalableTextView) nameView;
				textName = null;
			}
			else {
				scalableName = null;
				textName = (TextView) nameView;
			}
			
			// Null when the layout has no mode_subtitle view.
			subtitle = root.findViewById(R.id.mode_subtitle);
		}
	}
	
}
