/*
 * Gives fragments a way to reach the hosting activity's secondary ad manager when that activity
 * implements AdHost.
 */
package app.quiz.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ads.AdHost;
import app.ads.AdManager;

@SuppressWarnings("deprecation")
public abstract class BaseFragment extends Fragment
{
	public AdManager getAdManager()
	{
		FragmentActivity activity = getActivity();
		// Returns null when the fragment is detached, because getActivity() is then null and fails
		// the instanceof test, or when the host is not an AdHost.
		return activity instanceof AdHost ? ((AdHost)activity).getOtherAdManager() : null;
	}
}
