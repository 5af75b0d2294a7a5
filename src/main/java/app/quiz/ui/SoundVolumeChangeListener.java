/*
 * Preference change listener that refreshes the volume icon through
 * SettingsFragment.updateSoundIcon whenever the volume preference is about to change.
 */
package app.quiz.ui;

import androidx.preference.Preference;

public final class SoundVolumeChangeListener implements Preference.OnPreferenceChangeListener
{
	public final SettingsFragment fragment;
	
	public SoundVolumeChangeListener(SettingsFragment fragment) {this.fragment = fragment; }
	
	@Override
	public final boolean onPreferenceChange(Preference p, Object n)
	{
		this.fragment.updateSoundIcon(p);
		// Returning true lets every new value be saved.
		return true;
	}
}
