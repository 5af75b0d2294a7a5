/*
 * Animator listener that makes its view INVISIBLE once an animation ends; the fragment passed to
 * the constructor is not kept.
 */
package app.quiz.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dralerex.quiz.fragments.SixModeFragment;

@SuppressWarnings("deprecation")
public class HideOnAnimationEnd extends AnimatorListenerAdapter
{
	public final View view;
	
	public HideOnAnimationEnd(SixModeFragment fragment, View child)
	{
		this.view = child;
	}
	
	@Override
	public void onAnimationEnd(Animator animation)
	{
		this.view.setVisibility(View.INVISIBLE);
		// Detaching after the first end means a reused animator will not hide the view again.
		animation.removeListener(this);
	}
}
