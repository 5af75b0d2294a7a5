/*
 * Game-over screen for a quiz session, filled from quizSession in onCreateView. It shows result
 * and best scores, a continue button priced in hints, and a rewarded-video button. The video flow
 * lives in refreshVideoAdButton. That method asks the activity's AdManager whether an ad is ready;
 * if not, it starts a load with one shared callback, which schedules a retry after 10 seconds on
 * failure. onResume and ad-initialization events from EventBus trigger it, while onPause detaches
 * the load listener and drops pending retries. rewardedShown is restored from the saved-state
 * bundle.
 */
package com.dralerex.quiz.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.cats.R;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.AdHost;
import app.ads.AdManager;
import app.data.Hints;
import app.holder.EmptyHolder;
import app.quiz.QuizSession;
import app.quiz.ui.ContinueButtonObserver;
import app.quiz.ui.GameOverRunnable;
import app.quiz.ui.ModeFragment;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


public class GameOverFragment extends ModeFragment {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Counts readiness checks that found no ad since the last reset; reset to 0 by the
     * ads-initialized event and by a video-ad tap.
     */
    public transient int videoAdAttempts;
    /**
     * Set by a video-ad tap so refreshVideoAdButton proceeds even when the fragment has no view.
     */
    public transient boolean waitingForVideoAd;
    /**
     * Non-null only between onCreateView and onDestroyView; updateState treats it as "views are
     * bound".
     */
    public Unbinder unbinder;

    @BindView(R.id.button_continue) public Button mContinueButton;
    @BindView(R.id.button_video_ad) public Button mVideoAdButton;
    @BindView(R.id.button_main_menu) public Button mMainMenuButton;
    @BindView(R.id.button_try_again) public Button mTryAgainButton;

    @BindView(R.id.progress_video_ad) public ProgressBar mVideoAdProgress;
    @BindView(R.id.text_give_answers) public TextView mStarText;
    @BindView(R.id.text_result) public TextView mResultText;
    @BindView(R.id.text_best) public TextView mBestText;

    /**
     * Created lazily on the first load and reused for every later load.
     */
    public RewardedAdLoadCallback videoAdListener;
    public RewardedAdCallback rewardListener;

    /**
     * Bound to the main looper so the retry runs on the UI thread, where views may be changed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 10 seconds after a failed load; removed once an ad is ready and on every pause.
     */
    public final Runnable retryVideoAdRunnable = new GameOverRunnable(this);

    /**
     * Whether the user has watched a rewarded video ad.
     */
    public boolean rewardedShown;

    @Override
    public void updateState(boolean isEnabled) {
        // Before onCreateView or after onDestroyView the button fields are null.
        if (unbinder == null) return;

        mContinueButton.setClickable(isEnabled);
        mVideoAdButton.setClickable(isEnabled);
        mMainMenuButton.setClickable(isEnabled);
        mTryAgainButton.setClickable(isEnabled);
    }

    public final AdManager getRewardedAdManager() {
        FragmentActivity activity = getActivity();
        // Null when no activity is attached or it is not an AdHost; every caller checks for it.
        return activity instanceof AdHost? ((AdHost) activity).getAdManager() : null;
    }

    public final void refreshVideoAdButton() {
        // Does nothing once the reward was earned, when views are unbound, or when onCreateView
        // hid the button.
        if (rewardedShown || mVideoAdButton == null
                || mVideoAdButton.getVisibility() == View.GONE) return;

        // Without a view it continues only if a tap is waiting for the ad.
        if (getView() == null && !waitingForVideoAd) return;

        final AdManager adManager = getRewardedAdManager();
        if (adManager == null) return;

        if (adManager.isRewardedReady()) {
            mVideoAdButton.setEnabled(true);
            mVideoAdProgress.setVisibility(View.GONE);
            handler.removeCallbacks(retryVideoAdRunnable);
            return;
        } else videoAdAttempts++;

        mVideoAdButton.setEnabled(false);
        mVideoAdProgress.setVisibility((videoAdAttempts < 2)? View.VISIBLE : View.GONE);

        if (videoAdListener == null) {
            videoAdListener = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdFailedToLoad(LoadAdError error) {
                    // The callback can arrive after onDestroyView, when the views are null.
                    if (mVideoAdButton != null) {
                        mVideoAdButton.setEnabled(false);

                        if (videoAdAttempts == 2) {
                            ViewUtils.showToast(getActivity(), R.string.Video_ad_is_not_available,
                                    Toast.LENGTH_LONG);
                        }
                        // Retries after 10,000 ms; onPause removes any pending retry.
                        handler.postDelayed(retryVideoAdRunnable, 10000);
                    }
                }

                @Override
                public void onRewardedAdLoaded() {
                    if (mVideoAdButton != null) {
                        mVideoAdButton.setEnabled(true);
                        mVideoAdProgress.setVisibility(View.GONE);
                    }
                }
            };
        }

        // Reassigned before every load because onPause sets the listener to null.
        adManager.rewardedLoadListener = videoAdListener;
        adManager.loadRewarded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            this.rewardedShown = savedInstanceState.getBoolean("rewarded-shown", false);
        }

        // Registered for the whole fragment lifetime, so onAdsInitialized can fire while no view
        // exists; the null checks in refreshVideoAdButton cover that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_over, container, false);

        unbinder = ButterKnife.bind(this, view);

        QuizSession session = quizSession;

        // A price of zero or less hides the continue button, and further below it also hides the
        // video-ad button.
        boolean canDeductHints = session.info.continuePrice > 0;
        if (canDeductHints) {
            final int hintsLost = session.info.continuePrice;

            String preface;
            if (session.hasTimeLimit()) {
                // Timed sessions advertise 20 seconds, matching the 20000 the continue handler
                // assigns to totalTime.
                int secondsBonus = 20;
                preface = "+" + secondsBonus
                        + " " + getString(R.string.seconds);
            } else {
                preface = getString(R.string.Continue);
            }

            // Example: preface "Continue" and price 50 give "Continue -50$". The span below runs
            // from index 9 to 12, so it colours "-50", skipping the space and the last character.
            String suffix = preface
                    + " -" + hintsLost + "$";
            int hintTextSize = (int) mContinueButton
                    .getTextSize();
            SpannableString bodyText = ResourceUtils.insertImage(requireContext(), suffix,
                    R.drawable.icon_hint_copy, hintTextSize,
                    hintTextSize, false);

            int glow = ContextCompat.getColor(requireContext(), R.color.colorWrongAnswer);
            bodyText.setSpan(new ForegroundColorSpan(glow),
                    preface.length() + 1, suffix.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mContinueButton.setText(bodyText);

            // Tied to the view lifecycle, so the observer is removed at onDestroyView; it receives
            // the price to compare against.
            Hints.instance.hints.observe(getViewLifecycleOwner(),
                    new ContinueButtonObserver(this, hintsLost));
        } else mContinueButton.setVisibility(View.GONE);

        // The ad button is hidden if the reward was already taken, there is no continue price,
        // livesDelta is negative, or progress is below livesDelta.
        if (rewardedShown || !canDeductHints
                || session.info.livesDelta < 0 || session.progress < session.info.livesDelta) {
            mVideoAdButton.setVisibility(View.GONE);
            mVideoAdProgress.setVisibility(View.GONE);
        } else {
            String preface = getString(R.string.Watch_video_ad);
            // The label always shows +190; the span colours "+190" in the add-hint colour.
            String watchAdSuffix = preface
                    + " +" + 190
                    + "$";
            int hintTextSize = (int) mVideoAdButton
                    .getTextSize();
            SpannableString bodyText = ResourceUtils.insertImage(requireContext(), watchAdSuffix,
                    R.drawable.icon_hint_copy, hintTextSize,
                    hintTextSize, false);

            int glow = ContextCompat.getColor(requireContext(), R.color.colorAddHint);
            bodyText.setSpan(new ForegroundColorSpan(glow),
                    preface.length() + 1, watchAdSuffix.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mVideoAdButton.setText(bodyText);
        }

        // The star prompt shows only for an unfinished session with entries; INVISIBLE keeps its
        // layout space.
        if (session.hasEntries() && !session.isComplete()) {
            String text = requireContext().getString(R.string.Need__d_answers_to_get_a_star,
                    session.getEntryCount());
            mStarText.setText(text);
        } else mStarText.setVisibility(View.INVISIBLE);

        String text = getResources().getString(R.string.Result__d, session.progress);
        mResultText.setText(text);

        text = requireContext().getString(R.string.Best__d, session.bestProgress);
        mBestText.setText(text);

        return view;
    }

    @Override
    public void onDestroy() {
        AdManager adManager = getRewardedAdManager();
        // The activity's manager stops referencing this fragment's reward callback.
        if (adManager != null) adManager.rewardedListener = null;

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // onCreateView binds afresh each time, so the old binding must be released here exactly
        // once.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onPause() {
        AdManager adManager = getRewardedAdManager();
        // A load finishing while paused no longer touches the views;
        // removeCallbacksAndMessages(null) drops the pending retry.
        if (adManager != null) adManager.rewardedLoadListener = null;

        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshVideoAdButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("child-finished", this.childFinished);
        // Read back in onCreate so a recreated screen keeps the video button hidden.
        outState.putBoolean("rewarded-shown", this.rewardedShown);
    }

    @Subscribe
    public void onAdsInitialized(EmptyHolder obj) {
        // The count restarts so the spinner can show again and the toast condition can be reached.
        videoAdAttempts = 0;
        refreshVideoAdButton();
    }
}
