/*
 * Drives the consent form, the ads and ad removal through the real activity under Robolectric,
 * using Ui for taps and waits and QuizScreensTest helpers to open and answer quizzes. Writing
 * in_eea into the consent preferences makes the form appear. Its negative button gives
 * non-personalized ads, its positive button personalized ads, and its neutral button opens the
 * ad-free store. Tests move the SessionTimer start five minutes back to make an interstitial due,
 * and set MobileAds.noFill to make ad loads fail.
 */
package com.dralerex.quiz;

import static com.dralerex.cats.Ui.tap;
import static com.dralerex.quiz.QuizScreensTest.answer;
import static com.dralerex.quiz.QuizScreensTest.child;
import static com.dralerex.quiz.QuizScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.dralerex.cats.MainActivity;
import com.dralerex.cats.R;
import com.dralerex.cats.Ui;
import com.dralerex.quiz.dialogs.DebugDialog;
import com.dralerex.quiz.fragments.GameOverFragment;
import com.dralerex.quiz.fragments.MultipleModeFragment;
import com.dralerex.quiz.fragments.QuizFragment;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdManager;
import app.ads.SessionTimer;
import app.consent.ConsentManager;
import app.data.Hints;
import app.store.dialogs.StoreDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {

    static void inEea() {
        // commit, rather than apply, writes at once, so the flag is stored before the activity
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE)
                .edit().putBoolean("in_eea", true).commit();
    }

    static AlertDialog consentForm() {
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no consent form", form);
        assertTrue(form.isShowing());
        return form;
    }

    /** Starts the app in the EEA and answers the consent form with its button. */
    static MainActivity startAndAnswer(int button) {
        inEea();
        MainActivity activity = Ui.start();
        // Ads must not start while the form is still waiting for an answer.
        assertNull(activity.getAdManager());
        consentForm().getButton(button).performClick();
        // Half a second of main-thread time lets the answer's callbacks and the first ad loads
        // finish.
        Ui.wait(500);
        return activity;
    }

    @Test
    public void inTheEeaTheFormAsksAndTheAnswerStartsTheAds() {
        MainActivity activity = startAndAnswer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentManager.getInstance().status);
        assertNotNull(activity.getAdManager());
        // Non-personalized requests carry npa "1" in the AdMob network extras.
        assertEquals("1", AdManager.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertTrue(activity.getAdManager().interstitialAd.isLoaded());

        // A second start reuses the stored answer and starts ads without another tap.
        MainActivity again = Ui.start();
        Ui.wait(500);
        assertNotNull(again.getAdManager());
    }

    @Test
    public void personalisedAdsCarryNoNpaAndOutsideTheEeaNoFormShows() {
        MainActivity activity = startAndAnswer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentManager.getInstance().status);
        assertNull(AdManager.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));

        // Clearing these preferences drops in_eea and the stored answer. A new ConsentManager also
        // drops the state held in memory, so the next start behaves as outside the EEA.
        RuntimeEnvironment.getApplication().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE)
                .edit().clear().commit();
        ShadowDialog.reset();
        ConsentManager.instance = new ConsentManager(activity);
        MainActivity outside = Ui.start();
        Ui.wait(500);
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(outside.getAdManager());
    }

    @Test
    public void adFreeOpensTheStoreAndCancellingItBringsTheFormBack() {
        MainActivity activity = startAndAnswer(AlertDialog.BUTTON_NEUTRAL);
        StoreDialog store = (StoreDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The store opened from the form is flagged as a consent store and cannot be dismissed by
        // back or an outside tap.
        assertTrue(store.getArguments().getBoolean("arg-consent"));
        assertFalse(store.isCancelable());

        ((AlertDialog) store.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.wait(500);
        // Cancelling the store brings the form back with its ad-free button still shown, and the
        // ads stay off.
        assertTrue(consentForm().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE);
        assertNull(activity.getAdManager());
    }

    @Test
    public void anInterstitialShowsWhenDueAndTheQuizGoesOn() {
        MainActivity activity = Ui.start();
        Ui.wait(500);
        QuizFragment quiz = open(activity, "Quiz", "4 Words");
        AdManager ads = activity.getAdManager();
        assertTrue(ads.interstitialAd.isLoaded());
        // Moving the session start 300000 ms, five minutes, into the past makes an interstitial
        // due on the next answer.
        SessionTimer.getInstance().startTime = SystemClock.elapsedRealtime() - 300000L;

        MultipleModeFragment question = (MultipleModeFragment) child(quiz);
        answer(quiz, true);
        assertEquals(1, quiz.viewModel.quiz.progress);
        // A shown interstitial restarts the session timer. The quiz still moves on to a new
        // question, and another interstitial is loaded.
        assertTrue(SessionTimer.getInstance().startTime > SystemClock.elapsedRealtime() - 300000L);
        assertTrue(child(quiz) instanceof MultipleModeFragment && child(quiz) != question);
        assertTrue(ads.interstitialAd.isLoaded());
    }

    @Test
    public void noInterstitialShowsOnceAdsAreRemoved() {
        MainActivity activity = Ui.start();
        Ui.wait(500);
        activity.applyPurchase();
        QuizFragment quiz = open(activity, "Quiz", "4 Words");
        long start = SystemClock.elapsedRealtime() - 300000L;
        SessionTimer.getInstance().startTime = start;
        answer(quiz, true);
        // With ads removed, the timer keeps its old start, showing that no interstitial was shown.
        assertEquals(start, SessionTimer.getInstance().startTime);
        assertEquals(1, quiz.viewModel.quiz.progress);
    }

    static GameOverFragment gameOver(MainActivity activity) {
        QuizFragment quiz = open(activity, "Quiz", "4 Words");
        answer(quiz, true);
        // Game over follows one right answer and then the loss of every heart.
        QuizScreensTest.loseAllHearts(quiz);
        return (GameOverFragment) child(quiz);
    }

    @Test
    public void theVideoAdOfGameOverGivesHints() {
        MainActivity activity = Ui.start();
        Ui.wait(500);
        GameOverFragment over = gameOver(activity);
        Ui.wait(500);
        assertTrue(over.mVideoAdButton.isEnabled());
        int hints = Hints.instance.getHints();
        tap(over.mVideoAdButton);
        Ui.wait(500);
        // Watching the rewarded video adds 190 hints and hides the button.
        assertEquals(hints + 190, Hints.instance.getHints());
        assertEquals(View.GONE, over.mVideoAdButton.getVisibility());
    }

    @Test
    public void withoutAVideoTheButtonSaysItIsNotAvailable() {
        MobileAds.noFill = true;
        MainActivity activity = Ui.start();
        Ui.wait(500);
        GameOverFragment over = gameOver(activity);
        // With noFill set every load fails; 25000 ms of main-thread time lets that failure be
        // reported before the button and the toast are checked.
        Ui.wait(25000);
        assertFalse(over.mVideoAdButton.isEnabled());
        assertEquals("Video ad is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyReopensTheFormAndTheDebugButtonsDriveTheAds() {
        MainActivity activity = startAndAnswer(AlertDialog.BUTTON_POSITIVE);
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Ui.wait(1000);
        app.quiz.ui.SettingsFragment settings = (app.quiz.ui.SettingsFragment) SettingsTest.top(activity);
        assertTrue(settings.findPreference("privacy").isVisible());
        // Tapping privacy reopens the form, and its negative button switches the stored answer to
        // non-personalized.
        settings.findPreference("privacy").performClick();
        Ui.wait(500);
        consentForm().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.wait(500);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentManager.getInstance().status);

        AdManager ads = activity.getAdManager();
        final boolean[] shown = {false};
        // The listener records whether an interstitial opened.
        ads.interstitialListener = new AdListener() {
            @Override
            public void onAdOpened() {
                shown[0] = true;
            }
        };
        shadowOf(activity).clickMenuItem(R.id.menu_debug);
        Ui.idle();
        DebugDialog debug = (DebugDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // noFill is set before showing, so the reload after the shown ad fails and no interstitial
        // is left loaded.
        MobileAds.noFill = true;
        tap(debug.getDialog().findViewById(R.id.button_show_interstitial));
        Ui.wait(500);
        assertTrue(shown[0]);
        assertFalse(ads.interstitialAd.isLoaded());
        MobileAds.noFill = false;
        shown[0] = false;
        int hints = Hints.instance.getHints();
        // The load buttons only load ads: nothing opens and the hint count stays the same, yet the
        // interstitial ends up loaded.
        tap(debug.getDialog().findViewById(R.id.button_load_interstitial));
        tap(debug.getDialog().findViewById(R.id.button_load_rewarded));
        Ui.wait(500);
        assertFalse("a load button showed an ad", shown[0]);
        assertEquals(hints, Hints.instance.getHints());
        assertTrue(ads.interstitialAd.isLoaded());
    }
}
