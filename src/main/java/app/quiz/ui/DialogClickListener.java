/*
 * Click listener that opens the store dialog over a QuizFragment and plays the button sound.
 */
package app.quiz.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralerex.cats.R;
import com.dralerex.quiz.fragments.QuizFragment;

import app.quiz.support.SoundManager;
import app.store.dialogs.StoreDialog;

public final class DialogClickListener implements View.OnClickListener
{
	public final QuizFragment fragment;
	
	public DialogClickListener(QuizFragment fragment) { this.fragment = fragment; }
	
	@Override
	public final void onClick(View v)
	{
		FragmentManager fm = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
		// Opens nothing while the fragment is detached, or while any fragment tagged "dialog" is
		// already showing. A quick double tap therefore cannot stack two dialogs.
		if(fm != null && fm.findFragmentByTag("dialog") == null)
		{
			StoreDialog.newInstance(false).show(fm, "dialog");
			SoundManager.playDefault(R.raw.button);
		}
	}
}
