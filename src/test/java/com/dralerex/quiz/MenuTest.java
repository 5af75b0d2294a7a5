/*
 * Robolectric tests of the main menu, a group's submenu, the reset-progress dialog, and the rate,
 * promo and language actions. Each test starts the activity through Ui.start and reads the shown
 * texts through Ui.texts. Fields written to ModeRegistry before Ui.start appear in the menu that
 * start builds. Started activities are checked through the next intent Robolectric records.
 */
package com.dralerex.quiz;

import static com.dralerex.cats.Ui.dialog;
import static com.dralerex.cats.Ui.screen;
import static com.dralerex.cats.Ui.tap;
import static com.dralerex.cats.Ui.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralerex.cats.MainActivity;
import com.dralerex.cats.R;
import com.dralerex.cats.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.data.ModeRegistry;
import core.services.AppServices;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void theMainMenuListsTheGroupTheModesAndTheButtons() {
        MainActivity activity = Ui.start();
        List<String> texts = texts(activity.findViewById(R.id.list_modes));
        // The seven texts are the group with its "0 / 7" count, the other modes and the three
        // buttons.
        assertEquals(7, texts.size());
        assertTrue(texts.containsAll(Arrays.asList("Quiz", "0 / 7", "Flashcards", "Table", "Promo", "Rate", "Purchases")));
        assertEquals("Cats Quiz", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aGroupOpensItsSubmenuAndBackReturns() {
        MainActivity activity = Ui.start();
        tap(screen(activity), "Quiz");
        RecyclerView list = activity.findViewById(R.id.list_modes);
        // The group's submenu lists seven items and takes the group's name as its title.
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(texts(list).containsAll(Arrays.asList("4 Pictures", "4 Words", "1 Minute - Words", "Easy")));
        assertEquals("Quiz", activity.getSupportActionBar().getTitle());

        // Back returns to the main list, which is the one holding "Purchases".
        activity.getOnBackPressedDispatcher().onBackPressed();
        Ui.idle();
        assertTrue(texts(activity.findViewById(R.id.list_modes)).contains("Purchases"));
    }

    @Test
    public void resetProgressClearsTheGroupOnOkAndKeepsItOnCancel() {
        // Set before the activity starts, so the submenu shows "3/10" for this mode.
        ModeRegistry.getQuizMode("CatsEasy").progress = 3;
        ModeRegistry.getQuizMode("CatsEasy").bestProgress = 3;
        MainActivity activity = Ui.start();
        tap(screen(activity), "Quiz");
        assertTrue(texts(screen(activity)).contains("3/10"));

        shadowOf(activity).clickMenuItem(R.id.menu_reset_progress);
        Ui.idle();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.idle();
        assertEquals(3, ModeRegistry.getQuizMode("CatsEasy").bestProgress);

        shadowOf(activity).clickMenuItem(R.id.menu_reset_progress);
        Ui.idle();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals(0, ModeRegistry.getQuizMode("CatsEasy").bestProgress);
        assertTrue(texts(screen(activity)).contains("0/10"));
    }

    @Test
    public void rateOpensTheAppsOwnMarketPage() {
        MainActivity activity = Ui.start();
        tap(screen(activity), "Rate");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Rate opens the market page for the app's own package.
        assertEquals("market://details?id=com.dralerex.cats", intent.getDataString());
    }

    @Test
    public void promoListsTheOtherAppsAndOpensOnesMarketPage() {
        MainActivity activity = Ui.start();
        tap(screen(activity), "Promo");
        AlertDialog promo = (AlertDialog) dialog();
        RecyclerView list = promo.findViewById(R.id.list_promo);
        // The promo dialog lists six entries. Tapping one opens its market page and closes the
        // dialog.
        assertEquals(6, list.getAdapter().getItemCount());
        tap(promo.getWindow().getDecorView(), "Dogs Quiz");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.dralerex.dogs", intent.getDataString());
        assertFalse(promo.isShowing());
    }

    @Test
    public void anotherLanguageIsKeptAndTheAppRunsInIt() {
        MainActivity activity = Ui.start();
        // The chosen language is stored as "tr" under "language" in the "app_settings"
        // preferences.
        activity.setLanguage(R.id.lang_tr);
        Ui.idle();
        assertEquals("tr", activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("language", null));

        // A second start reads the stored choice back, runs with a Turkish locale and shows the
        // translated menu texts.
        MainActivity again = Ui.start();
        Configuration config = again.getResources().getConfiguration();
        assertEquals("tr", config.getLocales().get(0).getLanguage());
        assertTrue(texts(again.findViewById(R.id.list_modes)).contains("Kartlar"));
        assertEquals("tr", AppServices.getLocaleManager().selected.language);
    }
}
