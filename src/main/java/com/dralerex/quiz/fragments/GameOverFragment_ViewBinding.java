/*
 * Binds the game-over views into GameOverFragment's fields and attaches debounced click handlers;
 * unbind reverses them. Continue pays continuePrice hints to refill lives, adds time when timed,
 * then rebinds the timer and refreshes the QuizFragment. Try again resumes the session and resets
 * the view model. Main menu pops the back stack. Video ad shows a rewarded ad when one is ready;
 * otherwise it falls back to refreshVideoAdButton, initializing ads first when no manager exists.
 */
package com.dralerex.quiz.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.cats.R;
import com.dralerex.quiz.QuizActivity;

import app.quiz.support.SoundManager;
import app.ads.AdHost;
import app.ads.AdManager;
import app.data.Hints;
import app.quiz.QuizSession;
import app.quiz.ui.GameOverAdCallback;
import app.quiz.ui.QuizSessionViewModel;

import java.util.Objects;

public class GameOverFragment_ViewBinding implements Unbinder {
  public GameOverFragment target;

  public View viewButtonContinue;

  public View viewButtonMainMenu;

  public View viewButtonVideoAd;

  public View viewButtonTryAgain;

  public GameOverFragment_ViewBinding(final GameOverFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'mContinueButton' and method 'onContinue'");
    target.mContinueButton = Utils.castView(view, R.id.button_continue, "field 'mContinueButton'", Button.class);
    viewButtonContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The price is read at tap time from the session's info.
        int price = target.quizSession.info.continuePrice;
        Hints hints = Hints.instance;
        // With too few hints the tap does nothing at all: no deduction and no sound.
        if (hints.hasHints(price)) {
          hints.addHints(-price);

          QuizFragment quizFragment = target.getQuizFragment();
          if (quizFragment != null) {
            QuizSessionViewModel viewModel = quizFragment.viewModel;
            if (viewModel != null) {
              // resume the current round
              QuizSession quiz = viewModel.quiz;
              quiz.resetOnStart = false;
              // Lives return to the maximum, and timed sessions get a totalTime of 20000, matching
              // the "+20 seconds" label. The time-up flag and start time are cleared before
              // bindTimer reattaches the timer view.
              quiz.lives = quiz.getMaxLives();
              if (quiz.hasTimeLimit()) quiz.totalTime = 20000;
              // Pushes the new lives count to the LiveData so its observers update.
              viewModel.livesLive.setValue(viewModel.quiz.lives);
              viewModel.timeUp = false;
              viewModel.startTime = 0L;

              quizFragment.viewModel.bindTimer(quizFragment.timerView);
            }

            quizFragment.requestRefresh();

            // Hints are saved only when a QuizFragment is found.
            hints.save(false);
          }

          SoundManager.playDefault(R.raw.fly);
        }
      }
    });
    target.mVideoAdProgress = Utils.castView(Utils.findRequiredView(source, R.id.progress_video_ad, "field 'mVideoAdProgress'"), R.id.progress_video_ad, "field 'mVideoAdProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.button_video_ad, "field 'mVideoAdButton' and method 'onVideoAd'");
    target.mVideoAdButton = Utils.castView(view, R.id.button_video_ad, "field 'mVideoAdButton'", Button.class);
    viewButtonVideoAd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The reward was already earned, so the tap only hides the button.
        if (target.rewardedShown) {
          target.mVideoAdButton.setVisibility(View.GONE);
        } else {
          // Lets refreshVideoAdButton run even if the fragment's view is gone.
          target.waitingForVideoAd = true;

          AdManager adManager = target.getRewardedAdManager();
          // With no manager it shows the spinner, asks the host to initialize ads, and looks
          // again. If there is still none it returns, and the ads-initialized event later calls
          // refreshVideoAdButton.
          if (adManager == null) {
            target.mVideoAdButton.setEnabled(false);
            target.mVideoAdProgress.setVisibility(View.VISIBLE);

            FragmentActivity activity = target.getActivity();
            if (activity instanceof AdHost) {
              ((AdHost) activity).initAds();
            }

            adManager = target.getRewardedAdManager();
            if (adManager == null) return;
          }

          // Resetting lets the spinner show and lets the toast fire again at 2 attempts.
          target.videoAdAttempts = 0;
          if (adManager.isRewardedReady()) {
            if (target.rewardListener == null) {
              target.rewardListener = new GameOverAdCallback(target);
            }

            // The show listener is set before tryShowRewarded so results reach the fragment;
            // onDestroy clears it.
            adManager.rewardedListener = target.rewardListener;
            adManager.tryShowRewarded();
          } else {
            // OK let's give it another try!
            target.refreshVideoAdButton();
          }
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.button_main_menu, "field 'mMainMenuButton' and method 'onMainMenu'");
    target.mMainMenuButton = Utils.castView(view, R.id.button_main_menu, "field 'mMainMenuButton'", Button.class);
    viewButtonMainMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Navigation happens only when hosted by QuizActivity; the sound plays either way.
        if (target.getActivity() instanceof QuizActivity)
          ((QuizActivity) target.getActivity()).popBackStackTo("main-menu-transaction");

        SoundManager.playDefault(R.raw.button);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_try_again, "field 'mTryAgainButton' and method 'onTryAgain'");
    target.mTryAgainButton = Utils.castView(view, R.id.button_try_again, "field 'mTryAgainButton'", Button.class);
    viewButtonTryAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        QuizFragment quizFragment = target.getQuizFragment();
        if (quizFragment != null) {
          QuizSessionViewModel viewModel = quizFragment.viewModel;
          if (viewModel != null) {
            // The session resumes first, then the view model resets, before the timer is rebound.
            viewModel.quiz.resumeSession();
            viewModel.reset();

            quizFragment.viewModel.bindTimer(quizFragment.timerView);
          }

          quizFragment.requestRefresh();
        }

        SoundManager.playDefault(R.raw.fly);
      }
    });
    target.mStarText = Utils.castView(Utils.findRequiredView(source, R.id.text_give_answers, "field 'mStarText'"), R.id.text_give_answers, "field 'mStarText'", TextView.class);
    target.mResultText = Utils.castView(Utils.findRequiredView(source, R.id.text_result, "field 'mResultText'"), R.id.text_result, "field 'mResultText'", TextView.class);
    target.mBestText = Utils.castView(Utils.findRequiredView(source, R.id.text_best, "field 'mBestText'"), R.id.text_best, "field 'mBestText'", TextView.class);
  }

  @Override
  public void unbind() {
    GameOverFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContinueButton = null;
    target.mVideoAdProgress = null;
    target.mVideoAdButton = null;
    target.mMainMenuButton = null;
    target.mTryAgainButton = null;
    target.mStarText = null;
    target.mResultText = null;
    target.mBestText = null;

    viewButtonContinue.setOnClickListener(null);
    viewButtonContinue = null;
    viewButtonVideoAd.setOnClickListener(null);
    viewButtonVideoAd = null;
    viewButtonMainMenu.setOnClickListener(null);
    viewButtonMainMenu = null;
    viewButtonTryAgain.setOnClickListener(null);
    viewButtonTryAgain = null;
  }
}
