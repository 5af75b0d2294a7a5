/*
 * Base for fragments whose controls must be disabled while an enter or exit transition runs.
 * Subclasses build transitions through createEnterTransition and createExitTransition, and
 * addTransition attaches one shared TransitionListener. That listener switches the fragment off at
 * transition start and back on at the end through refreshState and the subclass's updateState. The
 * childFinished flag survives recreation and keeps the controls disabled regardless of
 * transitions.
 */
package app.quiz.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import com.dralerex.quiz.fragments.QuizFragment;

import java.lang.ref.WeakReference;

public abstract class TransitionFragment extends BaseFragment
{
	public TransitionListener transitionListener;
	public Transition enterTransition, exitTransition;
	
	/**
	 * childFinished keeps updateState at false whenever it is set; transitionRunning tells
	 * onResume whether a transition is still in progress.
	 */
	public boolean childFinished = false, transitionRunning = false;
	
	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state);
		if(state != null)
			this.childFinished = state.getBoolean("child-finished", false);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The listener is detached here as well, since a transition that never ends never removes
		// it.
		if(this.enterTransition != null)
		{
			this.enterTransition.removeListener(transitionListener);
			this.enterTransition = null;
		}
		if(this.exitTransition != null)
		{
			this.exitTransition.removeListener(transitionListener);
			this.exitTransition = null;
		}
		this.transitionRunning = false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Read back in onCreate, so a recreated fragment stays disabled.
		outState.putBoolean("child-finished", childFinished);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A fragment resumed mid-transition stays disabled until onTransitionEnd enables it.
		refreshState(!transitionRunning);
	}
	
	public abstract void updateState(boolean enabled);
	
	public final void refreshState(boolean enabled)
	{
		// updateState only receives true when the caller allows it and the child has not finished.
		updateState(enabled && !this.childFinished);
	}
	
	public final QuizFragment getQuizFragment()
	{
		Fragment f = this.getParentFragment();
		return f instanceof QuizFragment ? (QuizFragment)f : null;
	}
	
	public Transition createEnterTransition(int duration, int direction)
	{
		return null;
	}
	public Transition createExitTransition(int duration, int direction, boolean replace)
	{
		return null;
	}
	
	public final Transition addTransition(int duration, int direction, Transition separate)
	{
		// If the subclass builds no enter transition, nothing is registered and the separate exit
		// transition is ignored.
		Transition t1 = createEnterTransition(duration, direction);
		if(t1 != null)
		{
			this.enterTransition = t1;
			// Created once and reused for both transitions and later calls.
			if(this.transitionListener == null)
				this.transitionListener = new TransitionListener(this);
			this.enterTransition.addListener(this.transitionListener);
			
			if(separate != null)
			{
				this.exitTransition = separate;
				this.exitTransition.addListener(this.transitionListener);
			}
		}
		return t1;
	}
	
	public static class TransitionListener extends TransitionListenerAdapter
	{
		/**
		 * The weak reference stops a transition that outlives the fragment from keeping it in
		 * memory.
		 */
		public WeakReference<TransitionFragment> owner;
		
		public TransitionListener(TransitionFragment fragment) {this.owner = new WeakReference<>(fragment); }
		
		@Override
		public void onTransitionStart(Transition t)
		{
			TransitionFragment f = owner.get();
			if(f != null)
			{
				f.transitionRunning = true;
				// Both callbacks only touch the controls once the lifecycle is at least STARTED;
				// the flag is set either way so onResume can read it.
				boolean resumed = f.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0;
				if(resumed) f.refreshState(false);
			}
		}
		
		@Override
		public void onTransitionEnd(Transition t)
		{
			TransitionFragment f = owner.get();
			if(f != null)
			{
				f.transitionRunning = false;
				boolean resumed = f.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0;
				if(resumed) f.refreshState(true);
			}
			// The listener removes itself after one run, so a reused transition does not toggle
			// this fragment again.
			t.removeListener(this);
		}
	}
}
