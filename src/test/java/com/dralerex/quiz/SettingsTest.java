/*
 * Robolectric tests of the settings screen, the language dialog, reset, the contact and About
 * entries, and the debug dialog. openSettings opens settings through the menu item and takes the
 * fragment from the container. slide finds the first seek bar in the preference list, sets its
 * value and fires onStopTrackingTouch, so the listener runs as it would after a real drag. Fields
 * in ModeRegistry set before Ui.start are read back after the dialogs act on them.
 */
package com.dralerex.quiz;

import static com.dralerex.cats.Ui.dialog;
import static com.dralerex.cats.Ui.tap;
import static com.dralerex.cats.Ui.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.dralerex.cats.MainActivity;
import com.dralerex.cats.R;
import com.dralerex.cats.Ui;
import com.dralerex.quiz.dialogs.DebugDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.ModeRegistry;
import app.quiz.support.SoundManager;
import app.quiz.support.SoundState;
import app.quiz.ui.AboutFragment;
import app.quiz.ui.SettingsFragment;
import core.services.AppServices;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static SettingsFragment openSettings(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Ui.wait(1000);
        return (SettingsFragment) top(activity);
    }

    static void slide(SettingsFragment settings, int value) {
        // Only the first SeekBar found among the list's views is used.
        for (android.view.View view : Ui.views(settings.getListView())) {
            if (view instanceof SeekBar) {
                SeekBar bar = (SeekBar) view;
                bar.setProgress(value);
                // Setting the progress alone does not fire the stop-tracking callback, so it is
                // called by hand through the shadow.
                shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
                Ui.idle();
                return;
            }
        }
        throw new AssertionError("no seek bar");
    }

    @Test
    public void theSoundVolumeIsStoredShownAndApplied() {
        MainActivity activity = Ui.start();
        SettingsFragment settings = openSettings(activity);
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        Preference volume = settings.findPreference("sound_volume");

        slide(settings, 0);
        // Volume 0 is stored under "sound_volume". The default of -1 tells a missing value apart
        // from 0.
        assertEquals(0, activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("sound_volume", -1));
        // At 0 the preference shows the sound-off icon, and the sound manager is disabled.
        assertEquals(R.drawable.icon_sound_off, shadowOf(volume.getIcon()).getCreatedFromResId());
        assertFalse(SoundManager.getInstance().isEnabled());

        // At 10 the icon switches back and the manager's volume is 1.
        slide(settings, 10);
        assertEquals(R.drawable.icon_sound_on, shadowOf(volume.getIcon()).getCreatedFromResId());
        assertEquals(1f, SoundManager.getInstance().volume, 0f);
    }

    @Test
    public void theLanguageDialogListsTheCurrentLanguageFirstAndSwitchesTheApp() {
        MainActivity activity = Ui.start();
        SettingsFragment settings = openSettings(activity);
        settings.findPreference("language").performClick();
        Ui.idle();
        // The language dialog belongs to the DialogFragment tagged "dialog". It has two entries,
        // with the current language, English, first.
        ListView list = ((androidx.appcompat.app.AlertDialog) dialogFragmentDialog(activity)).getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("English", texts(list.getChildAt(0)).get(0));

        // Picking the second entry selects "tr". A new start then runs in Turkish, and the
        // Settings string is translated.
        shadowOf(list).performItemClick(1);
        Ui.idle();
        assertEquals("tr", AppServices.getLocaleManager().selected.language);
        MainActivity again = Ui.start();
        assertEquals("tr", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Ayarlar", again.getString(R.string.Settings));
    }

    static android.app.Dialog dialogFragmentDialog(MainActivity activity) {
        return ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
    }

    @Test
    public void resetInSettingsClearsEveryMode() {
        ModeRegistry.getQuizMode("CatsTime").bestProgress = 7;
        ModeRegistry.getQuizMode("CatsFlashcards").bestProgress = 3;
        MainActivity activity = Ui.start();
        SettingsFragment settings = openSettings(activity);
        settings.findPreference("reset").performClick();
        Ui.idle();
        AlertDialog reset = (AlertDialog) dialog();
        // "Reset Progress" must be the first text in the reset dialog.
        assertEquals(0, texts(reset.getWindow().getDecorView()).indexOf("Reset Progress"));
        reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        // Reset in settings clears the best progress of modes from different groups.
        assertEquals(0, ModeRegistry.getQuizMode("CatsTime").bestProgress);
        assertEquals(0, ModeRegistry.getQuizMode("CatsFlashcards").bestProgress);
    }

    @Test
    public void contactDevelopersWritesAnEmailAndAboutOpensItsPage() {
        MainActivity activity = Ui.start();
        SettingsFragment settings = openSettings(activity);
        settings.findPreference("contact_developers").performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The contact entry starts a send-to intent whose data is a bare "mailto:" address.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        settings.findPreference("about").performClick();
        Ui.wait(1000);
        assertTrue(top(activity) instanceof AboutFragment);
        assertEquals("About", activity.getSupportActionBar().getTitle());
        // Two backs leave About and then Settings, and About can then be opened again from the
        // menu.
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        Ui.wait(1000);
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        Ui.wait(1000);
        assertTrue(top(activity) instanceof AboutFragment);
    }

    @Test
    public void theDebugDialogShowsTheStateTogglesAnimationsAndClearsProgress() {
        ModeRegistry.getQuizMode("CatsHard").bestProgress = 4;
        MainActivity activity = Ui.start();
        shadowOf(activity).clickMenuItem(R.id.menu_debug);
        Ui.idle();
        DebugDialog debug = (DebugDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The debug dialog's consent text starts with "updated = true".
        assertTrue(debug.textConsent.getText().toString().startsWith("updated = true"));

        boolean animations = SoundState.menuAnimations;
        // Each tap flips the shared static flag. The second tap restores it, so the flag keeps the
        // value it had before this test.
        tap(debug.checkMenuAnimations);
        assertEquals(!animations, SoundState.menuAnimations);
        tap(debug.checkMenuAnimations);

        // The clear button zeroes the best progress of a mode set before the activity started.
        tap(debug.getDialog().findViewById(R.id.button_clear));
        assertEquals(0, ModeRegistry.getQuizMode("CatsHard").bestProgress);
    }
}
