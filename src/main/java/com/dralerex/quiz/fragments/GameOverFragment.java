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

import b.q.n;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.cats.R;

import d.d.b.a.a.b0.c_2;
import d.d.b.a.a.b0.d_2;
import d.d.b.a.a.m;

import app.quiz.support.SoundState;
import app.ads.AdHost;
import app.ads.AdManager;
import app.data.Hints;
import app.holder.EmptyHolder;
import app.quiz.QuizInfo;
import app.quiz.QuizSession;
import app.quiz.ui.ContinueButtonObserver;
import app.quiz.ui.GameOverRunnable;
import app.quiz.ui.ModeFragment;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Objects;

public class GameOverFragment extends ModeFragment {
    public static final int DEFAULT_VALUE = 0;

    public transient int videoAdAttempts;
    public transient boolean waitingForVideoAd;
    public Unbinder unbinder;

    @BindView(R.id.button_continue) public Button mContinueButton;
    @BindView(R.id.button_video_ad) public Button mVideoAdButton;
    @BindView(R.id.button_main_menu) public Button mMainMenuButton;
    @BindView(R.id.button_try_again) public Button mTryAgainButton;

    @BindView(R.id.progress_video_ad) public ProgressBar mVideoAdProgress;
    @BindView(R.id.text_give_answers) public TextView mStarText;
    @BindView(R.id.text_result) public TextView mResultText;
    @BindView(R.id.text_best) public TextView mBestText;

    public d_2 videoAdListener;
    public c_2 rewardListener;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable retryVideoAdRunnable = new GameOverRunnable(this);

    /**
     * Whether the user has watched a rewarded video ad.
     */
    public boolean rewardedShown;

    @Override
    public void updateState(boolean isEnabled) {
        if (unbinder == null) return;

        mContinueButton.setClickable(isEnabled);
        mVideoAdButton.setClickable(isEnabled);
        mMainMenuButton.setClickable(isEnabled);
        mTryAgainButton.setClickable(isEnabled);
    }

    public final AdManager getRewardedAdManager() {
        FragmentActivity activity = n();
        return activity instanceof AdHost? ((AdHost) activity).getAdManager() : null;
    }

    public final void refreshVideoAdButton() {
        if (rewardedShown || mVideoAdButton == null
                || mVideoAdButton.getVisibility() == View.GONE) return;

        if (I0() == null && !waitingForVideoAd) return;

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
            videoAdListener = new d_2() {
                @Override
                public void a(m error) {
                    if (mVideoAdButton != null) {
                        mVideoAdButton.setEnabled(false);

                        if (videoAdAttempts == 2) {
                            ViewUtils.showToast(n(), R.string.Video_ad_is_not_available,
                                    Toast.LENGTH_LONG);
                        }

                        Objects.requireNonNull(n.g());
                        handler.postDelayed(retryVideoAdRunnable, 10000);
                    }
                }

                @Override
                public void b() {
                    if (mVideoAdButton != null) {
                        mVideoAdButton.setEnabled(true);
                        mVideoAdProgress.setVisibility(View.GONE);
                    }
                }
            };
        }

        adManager.rewardedLoadListener = videoAdListener;
        adManager.showRewarded();
    }

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);

        if (savedInstanceState != null) {
            this.rewardedShown = savedInstanceState.getBoolean("rewarded-shown", false);
        }

        EventBus.b().j(this);

        boolean soundEnabled = SoundState.enabled;
    }

    @Override
    public View V(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_over, container, false);

        unbinder = ButterKnife.bind(this, view);

        QuizSession session = quizSession;

        boolean canDeductHints = ((QuizInfo) session.info).scoreBase > 0;
        if (canDeductHints) {
            final int hintsLost = ((QuizInfo) session.info).scoreBase;

            String preface;
            if (session.hasLives()) {
                Objects.requireNonNull(n.g());
                int secondsBonus = 20;
                preface = "+" + secondsBonus
                        + " " + D(R.string.seconds);
            } else {
                preface = D(R.string.Continue);
            }

            String suffix = preface
                    + " -" + hintsLost + "$";
            int hintTextSize = (int) mContinueButton
                    .getTextSize();
            SpannableString bodyText = ResourceUtils.insertImage(x0(), suffix,
                    R.drawable.icon_hint_copy, hintTextSize,
                    hintTextSize, false);

            int glow = ContextCompat.getColor(x0(), R.color.colorWrongAnswer);
            bodyText.setSpan(new ForegroundColorSpan(glow),
                    preface.length() + 1, suffix.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mContinueButton.setText(bodyText);

            Hints.instance.hintCount.e(F(),
                    new ContinueButtonObserver(this, hintsLost));
        } else mContinueButton.setVisibility(View.GONE);

        if (rewardedShown || !canDeductHints
                || ((QuizInfo) session.info).livesDelta < 0 || session.progress < ((QuizInfo) session.info).livesDelta) {
            mVideoAdButton.setVisibility(View.GONE);
            mVideoAdProgress.setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(n.g());
            String preface = D(R.string.Watch_video_ad);
            Objects.requireNonNull(n.g());
            String watchAdSuffix = preface
                    + " +" + 190
                    + "$";
            int hintTextSize = (int) mVideoAdButton
                    .getTextSize();
            SpannableString bodyText = ResourceUtils.insertImage(x0(), watchAdSuffix,
                    R.drawable.icon_hint_copy, hintTextSize,
                    hintTextSize, false);

            int glow = ContextCompat.getColor(x0(), R.color.colorAddHint);
            bodyText.setSpan(new ForegroundColorSpan(glow),
                    preface.length() + 1, watchAdSuffix.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mVideoAdButton.setText(bodyText);
        }

        if (session.hasEntries() && !session.isComplete()) {
            String text = x0().getString(R.string.Need__d_answers_to_get_a_star,
                    session.getEntryCount());
            mStarText.setText(text);
        } else mStarText.setVisibility(View.INVISIBLE);

        String text = z().getString(R.string.Result__d, session.progress);
        mResultText.setText(text);

        text = x0().getString(R.string.Best__d, session.bestProgress);
        mBestText.setText(text);

        return view;
    }

    @Override
    public void W() {
        AdManager adManager = getRewardedAdManager();
        if (adManager != null) adManager.rewardedListener = null;

        EventBus.b().l(this);
        this.D = true;
    }

    @Override
    public void X() {
        super.X();

        unbinder.a();
        unbinder = null;
    }

    @Override
    public void g0() {
        AdManager adManager = getRewardedAdManager();
        if (adManager != null) adManager.rewardedLoadListener = null;

        handler.removeCallbacksAndMessages(null);
        this.D = true;
    }

    @Override
    public void l0() {
        this.D = true;
        refreshVideoAdButton();
    }

    @Override
    public void n0(Bundle outState) {
        outState.putBoolean("child-finished", this.childFinished);
        outState.putBoolean("rewarded-shown", this.rewardedShown);
    }

    @Subscribe
    public void onAdsInitialized(EmptyHolder obj) {
        videoAdAttempts = 0;
        refreshVideoAdButton();
    }
}
