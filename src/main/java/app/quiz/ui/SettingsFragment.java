/*
 * Shows the app settings screen from an XML preference resource, storing values in the
 * "app_settings" shared preferences file. Setup adds a language summary with the selected locale's
 * flag icon, hides the privacy entry when no consent is required, and caps the volume seek bar.
 * Taps on reset, contact, privacy and language open dialogs or external actions, each with a
 * button sound. The volume icon follows the stored volume through both a preference change
 * listener and a shared preference listener. That second listener is registered in
 * onCreatePreferences and removed in onDestroy.
 */
package app.quiz.ui;

import core.services.AppServices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import com.dralerex.cats.R;

import app.quiz.support.Logger;
import app.quiz.support.SoundManager;
import app.consent.ConsentManager;
import app.store.dialogs.LanguageDialog;
import app.store.dialogs.ResetDialog;
import app.quiz.support.LocaleManager.LocaleInfo;
import app.util.ExternalLinks;

@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragmentCompat implements QuestionState, SharedPreferences.OnSharedPreferenceChangeListener
{
	@Override
	public void onCreatePreferences(Bundle bundle, String s)
	{
		// The file name has to be set before the XML is inflated so the preferences read and write
		// "app_settings". It is also the file the change listener below watches.
		getPreferenceManager().setSharedPreferencesName("app_settings");
		setPreferencesFromResource(R.xml.preferences, s);
		
		Preference language = findPreference("language");
		if(language != null)
		{
			LocaleInfo lang = AppServices.getLocaleManager().selected;
			if(lang != null) language.setIcon(lang.flagRes);
			// The summary is computed on each display, so a new language choice shows without
			// rebuilding the screen. With a font name it reads as "name (font)"; with no selected
			// locale it is an empty string.
			language.setSummaryProvider(new Preference.SummaryProvider()
			{
				@Override
				public CharSequence provideSummary(Preference preference)
				{
					LocaleInfo info = AppServices.getLocaleManager().selected;
					String name = info == null ? "" : info.name;
					
					if(info != null && info.fontName != null)
						name = name + " (" + info.fontName + ")";
					return name;
				}
			});
		}
		
		Preference privacy = findPreference("privacy");
		if(privacy != null)
		{
			ConsentManager mgr = ConsentManager.getInstance();
			// The entry is only ever hidden here, never shown, so visibility set in XML is kept
			// when consent is required.
			if(!mgr.isConsentRequired() && privacy.isVisible())
			{
				privacy.setVisible(false);
			}
		}
		
		Preference soundVolume = findPreference("sound_volume");
		if(soundVolume instanceof SeekBarPreference)
		{
			SeekBarPreference p = (SeekBarPreference)soundVolume;
			// The maximum is forced to 10 unless the XML minimum is higher, in which case max
			// equals min. With min 0, max becomes 10.
			int max = 10;
			if(max < p.getMin()) max = p.getMin();
			if(max != p.getMax())
			{
				p.setMax(max);
			}
			
			updateSoundIcon(soundVolume);
			// This listener refreshes the icon while the seek bar is dragged;
			// onSharedPreferenceChanged refreshes it again once the value is stored.
			soundVolume.setOnPreferenceChangeListener(new SoundVolumeChangeListener(this));
		}
		// The fragment stays registered until onDestroy, so it is told about volume changes made
		// anywhere in the app while it exists.
		requireContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
	}
	
	public final void updateSoundIcon(Preference p)
	{
		Context context = getContext();
		if(p != null && context != null)
			p.setIcon(Logger.getSoundVolume(context, 1) > 0 ? R.drawable.icon_sound_on : R.drawable.icon_sound_off);
	}
	
	@Override
	public void onDestroy()
	{
		// Uses the same file name as the registration; a different name would leave this fragment
		// registered.
		requireContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onDisplayPreferenceDialog(Preference p)
	{
		Logger.log("dialog for: %s", p.getKey());
		
		FragmentManager fm = isAdded() ? getParentFragmentManager() : null;
		// Does nothing while detached or while another dialog tagged "dialog" is open.
		if(fm == null || fm.findFragmentByTag("dialog") != null) return;
		
		DialogFragment dialog = null;
		switch(p.getKey())
		{
			case "language":
				dialog = new LanguageDialog();
				break;
		}
		
		// Only the language entry gets a custom dialog; other dialog preferences use the library
		// dialog. The button sound plays in both cases.
		if(dialog != null)
			dialog.show(fm, "dialog");
		else
			super.onDisplayPreferenceDialog(p);
		SoundManager.playDefault(R.raw.button);
	}
	
	@Override
	public boolean onPreferenceTreeClick(Preference p)
	{
		switch(p.getKey())
		{
			case "reset":
			{
				// The dialog gets an empty arguments Bundle. The click counts as handled even when
				// the fragment is detached and no dialog appears.
				FragmentManager fm = isAdded() ? getParentFragmentManager() : null;
				if(fm != null)
				{
					Bundle args = new Bundle();
					DialogFragment dialog = new ResetDialog();
					dialog.setArguments(args);
					dialog.show(fm, "dialog");
					SoundManager.playDefault(R.raw.button);
				}
				return true;
			}
			case "contact_developers":
				ExternalLinks.sendFeedbackEmail(getActivity());
				SoundManager.playDefault(R.raw.button);
				return true;
			case "privacy":
				ConsentManager.getInstance().showConsentForm(getActivity(), false);
				SoundManager.playDefault(R.raw.button);
				return true;
			case "sound_volume":
				// A tap resets the seek bar to the level from Logger.getSoundLevel, and the tap is
				// consumed.
				int level = Logger.getSoundLevel(requireContext());
				if(p instanceof SeekBarPreference)
					((SeekBarPreference)p).setValue(level);
				return true;
			default:
				return super.onPreferenceTreeClick(p);
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Other keys in the file are ignored.
		if("sound_volume".equals(key))
			updateSoundIcon(findPreference(key));
	}
	
	@Override
	public boolean isShowingAnswer() { return QuizRules.canUseHint(this); }
	@Override
	public boolean isLocked() { return QuizRules.canUseSkip(this); }
	
	@Override
	public int getTitleId() { return R.string.Settings; }
	@Override
	public String getScreenName() { return "Settings"; }
}
