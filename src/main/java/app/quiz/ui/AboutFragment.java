/*
 * Shows the About screen as a preference list loaded from an XML resource and turns taps on its
 * entries into external actions. Taps on the contact entry send a feedback email, and any other
 * entry that carries an Intent starts that Intent. Entries that do neither fall through to the
 * default preference handling. The QuestionState methods delegate to QuizRules, and the title and
 * screen name identify this screen to whatever hosts it.
 */
package app.quiz.ui;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;

import com.dralerex.cats.R;

import app.util.ExternalLinks;

@SuppressWarnings("deprecation")
public class AboutFragment extends PreferenceFragmentCompat implements QuestionState
{
	@Override
	public void onCreatePreferences(Bundle bundle, String s)
	{
		// The root key is passed through so the host can open a nested screen of the same XML.
		setPreferencesFromResource(R.xml.about, s);
		
		// an empty data store keeps these entries from being persisted
		getPreferenceManager().setPreferenceDataStore(new PreferenceDataStore() {});
	}
	
	@Override
	public boolean onPreferenceTreeClick(Preference p)
	{
		// Any failure is swallowed and the click counts as handled. That covers a preference with
		// no key, since switching on a null String throws NullPointerException, and it covers an
		// Intent that no activity can handle.
		try
		{
			switch(p.getKey())
			{
				case "contact_developers":
					ExternalLinks.sendFeedbackEmail(getActivity());
					return true;
				default:
					// Entries without an Intent leave the switch and reach the super call below.
					if(p.getIntent() != null)
					{
						requireActivity().startActivity(p.getIntent());
						return true;
					}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Returning true stops the default handler from acting on a click that has already
			// failed.
			return true;
		}
		return super.onPreferenceTreeClick(p);
	}
	
	/**
	 * Both answers come from QuizRules with this fragment as the argument; nothing here depends on
	 * quiz state.
	 */
	@Override
	public boolean isShowingAnswer() { return QuizRules.canUseHint(this); }
	@Override
	public boolean isLocked() { return QuizRules.canUseSkip(this); }
	
	@Override
	public int getTitleId() { return R.string.About; }
	@Override
	public String getScreenName() { return "About"; }
}
