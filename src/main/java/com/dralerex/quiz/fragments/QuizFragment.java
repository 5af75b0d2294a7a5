/*
 * Runs one quiz mode on screen. It turns the mode's options into display bits, builds a toolbar
 * inside the host's LoadingView, and swaps question or end screens into the question container
 * under the tag "child-fragment". Answer callbacks such as showPenaltyText and queueTimeEvent
 * update the QuizSessionViewModel and set bits in keyEvents through addKeyEvents, which posts
 * stepRunnable on the main-thread handler. processEvents acts on the highest-priority bit set,
 * retrying every 20 ms while the current child is still in a transition. keyEvents is saved and
 * restored with the instance state, while the session itself lives in the view model.
 */
package com.dralerex.quiz.fragments;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.cats.R;
import com.dralerex.quiz.views.BoundedLinearLayout;
import com.dralerex.quiz.views.Label;
import com.dralerex.quiz.views.UniformLayout;

import app.quiz.support.LoadingView;
import app.ads.AdManager;
import app.ads.SessionTimer;
import app.data.Hints;
import app.data.Mode;
import app.data.ModeRegistry;
import app.holder.QuestionHolder;
import app.quiz.Question;
import app.quiz.QuizSession;
import app.quiz.ui.BaseQuizFragment;
import app.quiz.ui.BaseFragment;
import app.quiz.ui.ChildVisibilityObserver;
import app.quiz.ui.CountLabelObserver;
import app.quiz.ui.DeferredRefresh;
import app.quiz.ui.DelayedEnableRunnable;
import app.quiz.ui.DialogClickListener;
import app.quiz.ui.LivesObserver;
import app.quiz.ui.ModeFragment;
import app.quiz.ui.ProgressObserver;
import app.quiz.ui.QuestionState;
import app.quiz.ui.QuizClickHandler;
import app.quiz.ui.QuizSessionViewModel;
import app.quiz.ui.RemoveViewOnEnd;
import app.quiz.ui.StreakLabelObserver;
import app.quiz.ui.TransitionFragment;
import app.quiz.timer.CountdownTextView;

import com.google.android.gms.ads.AdListener;

import org.greenrobot.eventbus.Subscribe;

public class QuizFragment extends BaseFragment implements QuestionState {
    /**
     * Set in onAttach only when the host context implements LoadingView, and cleared in onDetach.
     * While it is null, onCreateView builds no toolbar, progress bar or observers.
     */
    public LoadingView listener;
    /**
     * Holds each child fragment swapped in by the transactions below, and the floating penalty
     * text views added by showPenaltyText.
     */
    @BindView(R.id.question_container) public FrameLayout mRootContainer;
    /**
     * These dimensions are filled by ButterKnife.bind in onCreateView. They serve as font-size
     * bounds for the toolbar labels, as the toolbar gap and as the hint label's icon padding and
     * inner padding.
     */
    @BindDimen(R.dimen.tiny_text_size) public int mSmallestFontSize;
    @BindDimen(R.dimen.medium_text_size) public int mMediumFontSize;
    @BindDimen(R.dimen.large_text_size) public int mLargeFontSize;
    @BindDimen(R.dimen.padding_small) public int mToolbarContentPadding;
    @BindDimen(R.dimen.padding_tiny) public int mToolbarHintsPadding;
    /**
     * Taken from the host only while viewModel.canRetry() holds. showNextQuestion sets it to null
     * once canRetry turns false, so setLoading(false) runs at most once.
     */
    public ProgressBar progressBar;
    public Label hintLabel;
    public Label infoLabel;
    public UniformLayout heartsLayout;
    public UniformLayout hintsLayout;
    public CountdownTextView timerView;

    /**
     * Loaded lazily on the first toolbar build and kept across view recreation. They are released
     * only in onDestroy.
     */
    public Drawable heartDrawable;
    public Drawable heartBorderDrawable;
    public Drawable hintDrawable;

    public QuizSessionViewModel viewModel;
    /**
     * These bits are ORed into keyEvents. processEvents tests them in the order mode-completed,
     * quiz-over, interstitial, completed, so the first match wins when several are set.
     * EVENT_COMPLETED leads to the next question.
     */
    private static final int EVENT_COMPLETED = 1 << 0;
    public static final int EVENT_QUIZ_OVER = 1 << 1;
    public static final int EVENT_MODE_COMPLETED = 1 << 2;
    private static final int EVENT_INTERSTITIAL = 1 << 3;
    public static final int NO_EVENTS = 0;

    /**
     * Computed once in onCreate. A value equal to exactly FLAG_SHOW_TITLE keeps the toolbar out of
     * the host, and getTitleId reports the title instead.
     */
    private static final int FLAG_SHOW_HINTS = 1 << 0;
    private static final int FLAG_SHOW_TITLE = 1 << 1;
    private static final int FLAG_SHOW_PENALTIES = 1 << 2;
    private static final int FLAG_SHOW_HINTS_BOX = 1 << 3;
    private static final int FLAG_SHOW_TIMER = 1 << 4;
    private static final int FLAG_HIDE_TITLE = 1 << 5;

    /**
     * Lives and hint counts as they were drawn when the toolbar was last built.
     */
    public int shownHearts;
    public int shownHints;
    public int displayFlags;
    /**
     * Pending event bits, saved under "key-events" and restored in onCreate.
     */
    public int keyEvents;
    public Unbinder unbinder;
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread. onStop and
     * onDestroy remove all of its callbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable stepRunnable = new DeferredRefresh(this);
    public final Runnable timeoutRunnable = new DelayedEnableRunnable(this);
    /**
     * Installed as the AdManager's interstitial listener between onStart and onStop. Closing an ad
     * posts stepRunnable with no delay, so events left pending while the ad was up get handled.
     */
    public final AdListener stepListener = new AdListener() {
        @Override
        public void onAdClosed() {
            handler.postDelayed(stepRunnable, 0L);
        }
    };

    // region Lifecycle

    // Fragment creation: obtains the view model and restores pending events.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments are required because the mode name stored under "quiz-mode-name" selects the
        // session through the factory. The factory also receives savedInstanceState.
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }
        String modeName = arguments.getString("quiz-mode-name");
        QuizSessionViewModel.QuizViewModelFactory factory =
                new QuizSessionViewModel.QuizViewModelFactory(modeName, savedInstanceState);
        viewModel = new ViewModelProvider(this, factory).get(QuizSessionViewModel.class);
        QuizSession quiz = viewModel.quiz;
        // For example, a mode with SHOW_HINTS and a time limit gives 1 | 16 = 17. Hearts need both
        // no time limit and getMaxLives() > 0, so the timer and the hearts never appear together.
        displayFlags =
                (quiz.info.options.contains(Question.Flag.SHOW_HINTS) ? FLAG_SHOW_HINTS : 0) |
                (quiz.info.options.contains(Question.Flag.SHOW_TITLE) ? FLAG_SHOW_TITLE : 0) |
                (quiz.info.hideTitle ? FLAG_HIDE_TITLE : 0) |
                (!quiz.hasTimeLimit() && quiz.getMaxLives() > 0 ? FLAG_SHOW_PENALTIES : 0) |
                (quiz.info.options.contains(Question.Flag.SHOW_EXTRA_HINTS)
                        ? FLAG_SHOW_HINTS_BOX : 0) |
                (quiz.hasTimeLimit() ? FLAG_SHOW_TIMER : 0);
        // Restored bits are resumed in onStart, which first drops the interstitial bit.
        if (savedInstanceState != null) {
            keyEvents = savedInstanceState.getInt("key-events", NO_EVENTS);
        }
        // Registration here pairs with unregister in onDestroy. onResetProgress therefore also
        // fires while the view is destroyed.
        EventBus.getDefault().register(this);
    }

    // Builds the view and the toolbar content for the enabled display flags.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);
        // Binding must happen before the dimension fields are read below.
        unbinder = ButterKnife.bind(this, view);
        if (listener != null) {
            QuizSession quiz = viewModel.quiz;
            int flags = displayFlags;
            // The toolbar is built for any flag set except the title alone. With no flags at all
            // it still holds one spacer.
            if (flags != FLAG_SHOW_TITLE) {
                Context ctx = requireContext();
                BoundedLinearLayout.LinearStyle segmentStyle = new BoundedLinearLayout.LinearStyle(0);
                segmentStyle.gravity = Gravity.START;
                segmentStyle.gap = mToolbarContentPadding;
                BoundedLinearLayout toolbar = new BoundedLinearLayout(ctx, segmentStyle);
                if ((flags & FLAG_SHOW_HINTS) != 0) {
                    Label.LabelOptions countOptions = new Label.LabelOptions(null);
                    countOptions.minFontSize = mSmallestFontSize;
                    countOptions.maxFontSize = mMediumFontSize;
                    countOptions.sampleText = "000000000000000";
                    Drawable startIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(ctx, R.drawable.icon_hint);
                    Drawable endIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(ctx, R.drawable.icon_plus);
                    countOptions.startDrawable = startIcon;
                    countOptions.endDrawable = endIcon;
                    countOptions.iconPadding = mToolbarHintsPadding;
                    hintLabel = new Label(ctx, countOptions);
                    hintLabel.setBackgroundResource(R.drawable.hints_background);
                    hintLabel.setPadding(mToolbarHintsPadding, mToolbarHintsPadding,
                            mToolbarHintsPadding, mToolbarHintsPadding);
                    // The third argument, 40, is shared by the hint label, the spacer, the hearts,
                    // the hint icons and the timer. The title and the info label use 0.
                    BoundedLinearLayout.LinearLayoutParams layoutParams =
                            new BoundedLinearLayout.LinearLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, 40);

                    layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    layoutParams.exactSize = true;
                    toolbar.addView(hintLabel, layoutParams);
                } else {
                    hintLabel = null;
                    // With neither hints nor a title, a 0x0 spacer with the same settings takes
                    // the start slot the hint label would have filled.
                    if ((flags & FLAG_SHOW_TITLE) == 0) {
                        Space spacer = new Space(ctx);
                        BoundedLinearLayout.LinearLayoutParams layoutParams =
                                new BoundedLinearLayout.LinearLayoutParams(0, 0, 40);
                        layoutParams.exactSize = true;
                        toolbar.addView(spacer, layoutParams);
                    }
                }
                if ((flags & FLAG_SHOW_TITLE) != 0) {
                    int titleId = quiz.info.titleRes;
                    String title = ctx.getString(titleId);
                    Label.LabelOptions titleOptions = new Label.LabelOptions(title);
                    titleOptions.minFontSize = mSmallestFontSize;
                    titleOptions.maxFontSize = mLargeFontSize;
                    titleOptions.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    Label titleView = new Label(ctx, titleOptions);
                    BoundedLinearLayout.LinearLayoutParams layoutParams =
                            new BoundedLinearLayout.LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, 0);

                    layoutParams.gravity = Gravity.CENTER;
                    toolbar.addView(titleView, layoutParams);
                }
                // FLAG_HIDE_TITLE, set from info.hideTitle, adds infoLabel. Its text comes from
                // questionNumberLive through the observer registered further down.
                if ((flags & FLAG_HIDE_TITLE) != 0) {
                    Label.LabelOptions infoOptions = new Label.LabelOptions(null);
                    infoOptions.minFontSize = mSmallestFontSize;
                    infoOptions.maxFontSize = mLargeFontSize;
                    infoOptions.sampleText = "000000000000000";
                    infoOptions.gravity = Gravity.CENTER;
                    infoLabel = new Label(ctx, infoOptions);
                    BoundedLinearLayout.LinearLayoutParams layoutParams =
                            new BoundedLinearLayout.LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    layoutParams.gravity = Gravity.CENTER;
                    toolbar.addView(infoLabel, layoutParams);
                } else {
                    infoLabel = null;
                }
                if ((flags & FLAG_SHOW_PENALTIES) != 0) {
                    UniformLayout.Options layoutOptions = new UniformLayout.Options();
                    layoutOptions.columns = 2;
                    UniformLayout hearts = new UniformLayout(ctx, layoutOptions);
                    heartsLayout = hearts;
                    if (heartDrawable == null) {
                        heartDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), R.drawable.icon_heart);
                    }
                    if (heartBorderDrawable == null) {
                        heartBorderDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), R.drawable.icon_heart_border);
                    }
                    // One image is added per possible life. The first `lives` images are filled
                    // hearts and the rest are borders; for example, maxLives 3 and lives 2 gives
                    // filled, filled, border.
                    hearts.removeAllViews();
                    int maxLives = viewModel.quiz.getMaxLives();
                    int lives = viewModel.quiz.lives;
                    for (int i = 0; i < maxLives; i++) {
                        Drawable drawable = i < lives ? heartDrawable: heartBorderDrawable;
                        Context heartCtx = requireContext();
                        androidx.appcompat.widget.AppCompatImageView heart = new androidx.appcompat.widget.AppCompatImageView(heartCtx, null, 0);
                        heart.setImageDrawable(drawable);
                        hearts.addView(heart);
                    }
                    this.shownHearts = lives;
                    BoundedLinearLayout.LinearLayoutParams layoutParams =
                            new BoundedLinearLayout.LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, 40);
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.exactSize = true;
                    toolbar.addView(hearts, layoutParams);
                } else {
                    heartsLayout = null;
                }
                if ((flags & FLAG_SHOW_HINTS_BOX) != 0) {
                    UniformLayout.Options layoutOptions = new UniformLayout.Options();
                    layoutOptions.columns = 2;
                    UniformLayout hints = new UniformLayout(ctx, layoutOptions);
                    hintsLayout = hints;
                    if (hintDrawable == null) {
                        hintDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), R.drawable.icon_hint);
                    }
                    // Only the last hintCount icons are visible. For example, maxHints 3 and
                    // hintCount 1 gives remaining values 2, 1, 0, so only i = 2 shows. INVISIBLE
                    // keeps the empty slots in the layout.
                    hints.removeAllViews();
                    int maxHints = viewModel.quiz.info.hintLimit;
                    int hintCount = viewModel.getHintCount();
                    for (int i = 0; i < maxHints; i++) {
                        Context hintCtx = requireContext();
                        androidx.appcompat.widget.AppCompatImageView hint = new androidx.appcompat.widget.AppCompatImageView(hintCtx, null, 0);
                        hint.setImageDrawable(hintDrawable);
                        int remaining = maxHints - i - 1;
                        if (remaining >= hintCount) {
                            hint.setVisibility(View.INVISIBLE);
                        }
                        hints.addView(hint);
                    }
                    this.shownHints = hintCount;
                    BoundedLinearLayout.LinearLayoutParams layoutParams =
                            new BoundedLinearLayout.LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, 40);
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.exactSize = true;
                    toolbar.addView(hints, layoutParams);
                } else {
                    hintsLayout = null;
                }
                if ((flags & FLAG_SHOW_TIMER) != 0) {
                    timerView = new CountdownTextView(requireContext());
                    // The countdown updates every 200 ms.
                    timerView.tickInterval = 200L;
                    timerView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    // setTextAppearance(int) exists only from API 23. Older devices use the
                    // overload that takes a Context.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        timerView.setTextAppearance(R.style.TimerText);
                    } else {
                        timerView.setTextAppearance(timerView.getContext(), R.style.TimerText);
                    }
                    BoundedLinearLayout.LinearLayoutParams layoutParams =
                            new BoundedLinearLayout.LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, 40);
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.exactSize = true;
                    toolbar.addView(timerView, layoutParams);
                } else {
                    timerView = null;
                }

                // The finished toolbar is handed to the host LoadingView.
                listener.setViewVisibility(toolbar, Gravity.CENTER);
            }
            // The host's progress bar is used only when the session can retry. Its maximum is the
            // entry count and its starting value is the current quiz.progress.
            if (viewModel.canRetry()) {
                ProgressBar progressBar = listener.getProgressBar();
                this.progressBar = progressBar;
                if (progressBar != null) {
                    progressBar.setMax(quiz.getEntryCount());
                    progressBar.setProgress(quiz.progress);
                    listener.setLoading(true);
                }
            }
            // Listeners and observers are attached only for widgets built above, since the other
            // fields were set to null. Observers tied to getViewLifecycleOwner are dropped when
            // the view is destroyed.
            if (timerView != null) {
                timerView.setListener(new QuizClickHandler(this));
            }
            if (hintLabel != null) {
                Hints.instance.hints.observe(getViewLifecycleOwner(), new CountLabelObserver(this));
                hintLabel.setClickable(true);
                hintLabel.setFocusable(true);
                hintLabel.setOnClickListener(new DialogClickListener(this));
            }
            if (this.progressBar != null) {
                viewModel.progressLive.observe(getViewLifecycleOwner(), new ProgressObserver(this));
            }
            if (infoLabel != null) {
                viewModel.questionNumberLive.observe(getViewLifecycleOwner(), new StreakLabelObserver(this));
            }
            if (heartsLayout != null) {
                viewModel.livesLive.observe(getViewLifecycleOwner(), new LivesObserver(this));
            }
            if (hintsLayout != null) {
                viewModel.hintsLive.observe(getViewLifecycleOwner(), new ChildVisibilityObserver(this));
            }
        }
        return view;
    }

    // Shows the first question once the view exists, unless a child fragment is already there.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The child fragment manager restores a child tagged "child-fragment" after recreation.
        // Showing a question here would replace that restored child.
        boolean restore = getChildFragmentManager().findFragmentByTag("child-fragment") != null;
        if (!restore) {
            showNextQuestion(true);
        }
    }

    // Resume: re-shows the question if it is gone and resumes pending events.
    @Override
    public void onStart() {
        super.onStart();
        // If shownQuestionId no longer matches a question in the session, the run is reset and
        // shown afresh, and pending events are discarded.
        if (viewModel != null) {
            boolean questionShown =
                    viewModel.quiz.questionById(viewModel.shownQuestionId) != null;
            if (!questionShown) {
                viewModel.reset();
                showNextQuestion(true);
                keyEvents = NO_EVENTS;
            }
        }
        // The interstitial bit is dropped at every start, so an ad that was due before a stop is
        // not shown on return. Any remaining bits schedule timeoutRunnable.
        keyEvents &= ~EVENT_INTERSTITIAL;
        if (keyEvents != NO_EVENTS) {
            handler.postDelayed(timeoutRunnable, 0);
        }
        // The timer is rebound on each start because onStop stopped it.
        viewModel.bindTimer(timerView);
        // The ad listener is installed here and removed again in onStop.
        AdManager adManager = getAdManager();
        if (adManager != null) {
            adManager.interstitialListener = stepListener;
        }
    }

    // Pause: stops pending callbacks and the timer.
    @Override
    public void onStop() {
        super.onStop();
        // Removing every callback pauses event handling, but keyEvents is kept so onStart can
        // resume it.
        handler.removeCallbacksAndMessages(null);
        if (timerView != null) {
            timerView.stop();
        }
        AdManager adManager = getAdManager();
        if (adManager != null) {
            adManager.interstitialListener = null;
        }
    }

    // Saves the view model state and the pending events.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These values sit in the same bundle as "key-events", and onCreate passes that bundle to
        // the view-model factory.
        QuizSessionViewModel model = viewModel;
        outState.putBoolean("initial-completion-status", model.initialCompletion);
        outState.putBoolean("time-flag", model.timeUp);
        outState.putLong("start-time", model.startTime);
        outState.putInt("shown-question-id", model.shownQuestionId);
        Integer questionNumber = model.questionNumberLive.getValue();
        // questionNumberLive may not hold a value yet, so "progress-index" is written only when it
        // does.
        if (questionNumber != null) {
            outState.putInt("progress-index", questionNumber);
        }
        outState.putInt("key-events", keyEvents);
    }

    // Releases the bound views.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is stopped and unhooked, and every view field is set to null, so nothing from
        // the destroyed view outlives it. onCreateView rebuilds all of them. The cached drawables
        // stay.
        unbinder.unbind();
        unbinder = null;
        if (this.timerView != null) {
            this.timerView.stop();
            this.timerView.setListener(null);
        }
        this.hintLabel = null;
        this.infoLabel = null;
        this.heartsLayout = null;
        this.hintsLayout = null;
        this.timerView = null;
        this.progressBar = null;
    }

    // Releases drawables, unregisters from the event bus and drops pending callbacks.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The drawables are released here rather than in onDestroyView, so a rebuilt view can
        // reuse them.
        heartDrawable = null;
        heartBorderDrawable = null;
        hintDrawable = null;
        EventBus.getDefault().unregister(this);
        this.handler.removeCallbacksAndMessages(null);
    }

    // endregion

    // region Eventbus Events

    @Subscribe
    public void onResetProgress(QuestionHolder holder) {
        // A null holder.group resets every registered quiz fragment. Otherwise only modes that
        // ModeRegistry lists in that group are reset.
        if (viewModel != null) {
            Mode mode = viewModel.quiz;
            boolean matchQuestion =
                    holder.group == null || ModeRegistry.containsMode(holder.group, mode.info.name);
            if (matchQuestion) {
                viewModel.reset();
                viewModel.bindTimer(timerView);
                keyEvents = NO_EVENTS;
                // The next question is queued only while started. Otherwise keyEvents stays empty
                // after the reset.
                if (getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                    addKeyEvents(EVENT_COMPLETED, 0);
                }
            }
        }
    }

    // endregion

    // region Refresh Handling

    public void requestRefresh() {
        // Queues the next question with no delay.
        addKeyEvents(EVENT_COMPLETED, 0);
    }

    // endregion

    @Override
    public boolean isLocked() { return true; }

    /**
     * This method and isLocked above answer true in every state.
     */
    @Override
    public boolean isShowingAnswer() {
        return true;
    }

    /**
     * When the current question is finished, the session advances, the progress and hint counts
     * are published, and one question is taken off the ad countdown.
     */
    public void queueTimeEvent() {
        if (viewModel.isFinished()) {
            viewModel.quiz.advanceQuestion();
            viewModel.progressLive.setValue(viewModel.quiz.progress);
            viewModel.hintsLive.setValue(viewModel.getHintCount());
            viewModel.questionsUntilAd--;
        }
        // EVENT_COMPLETED is always queued. An interstitial is considered only when the mode sets
        // questionsPerAd and the run is not at its end.
        int events = NO_EVENTS | EVENT_COMPLETED;
        if (viewModel.quiz.info.questionsPerAd > 0 &&
                !viewModel.canAdvance(false)) {
            final SessionTimer timer = SessionTimer.getInstance();
            // An interstitial is due after 5 minutes, or after 2 minutes once questionsUntilAd has run out.
            long now = SystemClock.elapsedRealtime();
            // For example, with holdUntil passed and 130000 ms since timer.startTime, the
            // five-minute test fails. If questionsUntilAd is 0, the two-minute test (130000 ≥
            // 120000) adds EVENT_INTERSTITIAL; with questionsUntilAd at 2, no ad is queued.
            boolean adOverdue = now >= timer.holdUntil
                    && now - timer.startTime >= 300000L;
            if (adOverdue) {
                events |= EVENT_INTERSTITIAL;
            } else if (viewModel.questionsUntilAd <= 0) {
                boolean sessionExpired = now >= timer.holdUntil &&
                        (now - timer.startTime) >= 120000L;
                if (sessionExpired) {
                    events |= EVENT_INTERSTITIAL;
                }
            }
        }
        addKeyEvents(events, 0);
    }

    /**
     * Records an answer's effect on a running session. It then shows a floating time penalty for
     * wrong answers.
     */
    public void showPenaltyText(final boolean correct, Rect animationDestination) {
        QuizSessionViewModel model = viewModel;
        if (!model.isFinished() && !model.isCompleted()) {
            // A startTime of zero or less means the clock has not started, so the first answer in
            // a timed mode starts it.
            if (model.startTime <= 0L && model.quiz.hasTimeLimit()) {
                model.startTime = SystemClock.elapsedRealtime();
            }
            if (correct) {
                Question question = model.quiz.getQuestion();
                if (question != null) {
                    // Reward hints go both to the global Hints store and to the view model's
                    // count.
                    int rewardHints = question.extraHints;
                    if (rewardHints > 0) {
                        Hints.instance.addHints(rewardHints);
                        model.useHints(rewardHints);
                    }
                    question.answered = true;
                }
            } else {
                // Moving startTime back by timePenalty makes the elapsed time longer. The result
                // is clamped to 1 so that the check above does not mistake it for an unstarted
                // clock.
                if (model.quiz.hasTimeLimit()
                        && (model.startTime -= model.quiz.info.timePenalty) <= 0L) {
                    model.startTime = 1L;
                }
                QuizSession quiz = model.quiz;
                // Lives are decremented and floored at zero, then published to the hearts
                // observer.
                if (--quiz.lives < 0) {
                    quiz.lives = 0;
                }
                model.livesLive.setValue(quiz.lives);
            }
        }
        // Text appears only for wrong answers in a timed mode with a timer view. A timePenalty of
        // 5000 ms shows "-5"; anything under 1000 ms divides to 0 and shows nothing.
        String penaltyText = "";
        if (viewModel.quiz.hasTimeLimit()) {
            if (timerView != null) {
                viewModel.bindTimer(timerView);
                if (!correct) {
                    int penaltySeconds = viewModel.quiz.info.timePenalty / 1000;
                    penaltyText = penaltySeconds > 0 ? String.valueOf(-penaltySeconds) : "";
                }
            }
        }
        // Game over is queued whenever the session reports completed, even if this answer made no
        // change.
        if (viewModel.isCompleted()) {
            addKeyEvents(EVENT_QUIZ_OVER, 0);
        }
        // The text starts at the animation rectangle, sized to match it through translation and
        // layout params. It then rises a fifth of the container height, or 100 px when that is 1
        // or less such as before a measure, while fading out over 800 ms.
        if (!penaltyText.isEmpty() && animationDestination != null) {
            TextView textView = new TextView(requireContext());
            textView.setTextColor(Color.RED);
            textView.setTextSize(40);
            textView.setText(penaltyText);
            textView.setGravity(Gravity.CENTER);
            textView.setTranslationX(animationDestination.left);
            textView.setTranslationY(animationDestination.top);
            FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(
                    animationDestination.right - animationDestination.left,
                    animationDestination.bottom - animationDestination.top);
            mRootContainer.addView(textView, LayoutParams);
            int pixels = mRootContainer.getMeasuredHeight() / 5;
            pixels = pixels <= 1 ? 100 : pixels;
            textView.animate().translationYBy(-pixels).alpha(0).setDuration(800)
                    .setListener(new RemoveViewOnEnd(this, textView));
        }
    }

    // region Fragment Branching

    public final void showModeComplete() {
        // initialCompletion is set even when the screen is not replaced. Returning early when the
        // child is already a ModeFragment avoids stacking a second end screen.
        viewModel.initialCompletion = true;
        if (getChildFragment() instanceof ModeFragment) {
            return;
        }
        Mode quiz = viewModel.quiz;
        ModeCompleteFragment fragment = new ModeCompleteFragment();
        Bundle arguments = new Bundle();
        arguments.putString("quiz-mode-name", quiz.info.name);
        fragment.setArguments(arguments);
        setChildAnimation(fragment, false);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.question_container, fragment, "child-fragment");
        transaction.commit();
        // The pending-change counter is bumped only when the completion screen is actually
        // committed.
        ++Hints.instance.pendingChanges;
    }

    public final void showGameOver() {
        // resetOnStart is set before the early return, so it holds even when an end screen is
        // already showing.
        viewModel.quiz.resetOnStart = true;
        if (getChildFragment() instanceof ModeFragment) {
            return;
        }
        Mode quiz = viewModel.quiz;
        GameOverFragment fragment = new GameOverFragment();
        Bundle arguments = new Bundle();
        arguments.putString("quiz-mode-name", quiz.info.name);
        fragment.setArguments(arguments);
        TransitionFragment currentFragment = getChildFragment();
        BaseQuizFragment quizFragment = null;
        if (currentFragment instanceof BaseQuizFragment) {
            quizFragment = (BaseQuizFragment) currentFragment;
        }
        // The outgoing question fragment is told that its answer changed before it is replaced.
        if (quizFragment != null) {
            quizFragment.onAnswerChanged();
        }
        setChildAnimation(fragment, true);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.question_container, fragment, "child-fragment");
        transaction.commit();
    }

    public final void showNextQuestion(boolean skipAnimation) {
        // Completion takes precedence over canAdvance(false). Either one shows an end screen
        // instead of a question.
        if (viewModel.isCompleted()) {
            showGameOver();
            return;
        }
        if (viewModel.canAdvance(false)) {
            showModeComplete();
            return;
        }
        QuizSession quiz = viewModel.quiz;
        // The stored id is what onStart checks against the session. The question number is
        // 1-based, so progress 0 shows 1.
        viewModel.shownQuestionId = quiz.getQuestion().id;
        viewModel.questionNumberLive.setValue(viewModel.quiz.progress + 1);
        Question question = quiz.getQuestion();

        BaseQuizFragment fragment;
        // The question screen is chosen by the question type.
        switch (question.type) {
            case FLASHCARD:
                fragment = new FlashcardsModeFragment();
                fragment.createArguments(quiz, question);
                break;
            case MULTIPLE_CHOICE:
                fragment = new MultipleModeFragment();
                fragment.createArguments(quiz, question);
                break;
            case LETTER_EASY:
            case LETTER_HARD:
                fragment = new LettersModeFragment();
                // Both letter types share one fragment, and the "hard-flag" argument tells them
                // apart.
                Bundle arguments =
                        fragment.createArguments(quiz, question);
                arguments.putBoolean("hard-flag", question.type == Question.Type.LETTER_HARD);
                break;
            case SEQUENTIAL_CHOICE:
                fragment = new SixModeFragment();
                fragment.createArguments(quiz, question);
                break;
            default:
                fragment = new MultipleModeFragment();
                fragment.createArguments(quiz, question);
            break;
        }
        // With animation, both the new fragment's enter and the old child's exit take 490 ms.
        // onViewCreated and onStart pass true, and processEvents passes its skipChecks value.
        if (!skipAnimation) {
            TransitionFragment currentFragment = getChildFragment();
            fragment.addTransition(490, 0, null != currentFragment ?
                    currentFragment.createExitTransition(490, 0, false) : null);
            fragment.setAllowEnterTransitionOverlap(false);
            fragment.setAllowReturnTransitionOverlap(false);
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.question_container, fragment, "child-fragment");
        transaction.commit();
        // Once the session can no longer retry, the host's loading state ends and the progress bar
        // is dropped for good.
        if (progressBar != null && !viewModel.canRetry()) {
            if (listener != null) {
                listener.setLoading(false);
            }
            progressBar = null;
        }
    }

    /**
     * End-screen transitions last 400 ms. The reverse case, used for game over, delays the old
     * child's exit by 1500 ms.
     */
    public final void setChildAnimation(ModeFragment fragment, boolean reverse) {
        TransitionFragment currentFragment = getChildFragment();
        int exitDuration = 400;
        int exitDelay = reverse ? 1500 : 0;
        fragment.addTransition(exitDuration, 0,
                null != currentFragment ?
                        currentFragment.createExitTransition(exitDuration, exitDelay,
                                true) : null
        );
        fragment.setAllowEnterTransitionOverlap(false);
        fragment.setAllowReturnTransitionOverlap(false);
    }

    /**
     * Every transaction in this class uses the "child-fragment" tag, so this returns the current
     * child or null.
     */
    public final TransitionFragment getChildFragment() {
        return (TransitionFragment) getChildFragmentManager()
                .findFragmentByTag("child-fragment");
    }

    // endregion

    // region Helpers

    public final void processEvents(boolean skipChecks) {
        // Nothing runs without a pending bit.
        if (keyEvents == NO_EVENTS) {
            return;
        }
        // Handling waits until the fragment is started and the child, if any, has no transition
        // running, unless skipChecks is true. Until then it reposts stepRunnable every 20 ms.
        boolean viewVisible = getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0;
        boolean nextReady = false;
        if (viewVisible) {
            TransitionFragment childFragment = getChildFragment();
            nextReady = skipChecks || childFragment == null || !childFragment.transitionRunning;
        }
        if (!nextReady) {
            this.handler.postDelayed(this.stepRunnable, 20);
            return;
        }
        if (this.hasEvent(EVENT_MODE_COMPLETED)) {
            showModeComplete();
        } else if (this.hasEvent(EVENT_QUIZ_OVER)) {
            showGameOver();
        } else if (this.hasEvent(EVENT_INTERSTITIAL)) {
            // The interstitial bit is cleared first, so the recursive call below moves on to the
            // other bits.
            keyEvents &= ~EVENT_INTERSTITIAL;
            boolean displayed = false;
            AdManager adManager = getAdManager();
            if (adManager != null) {
                // If showing fails, another ad is loaded and further interstitials are held back.
                // The remaining bits are then handled at once through recursion.
                if (!(displayed = adManager.tryShowInterstitial())) {
                    adManager.loadInterstitial();
                    // Hold further interstitials back for 30 seconds.
                    final SessionTimer timer = SessionTimer.getInstance();
                    long currentTime = SystemClock.elapsedRealtime();
                    timer.holdUntil = currentTime + 30000L;
                }
            }
            // After a shown ad, timeoutRunnable is posted in 5 s, the ad countdown is updated and
            // the session timer restarts. Other bits stay pending until a later run.
            if (displayed) {
                this.handler.postDelayed(timeoutRunnable, 5000);
                viewModel.updateQuestionsUntilAd(false);
                final SessionTimer timer = SessionTimer.getInstance();
                timer.startTime = SystemClock.elapsedRealtime();
                timer.holdUntil = 0;
            } else {
                processEvents(skipChecks);
            }
            return;
        } else if (this.hasEvent(EVENT_COMPLETED)) {
            showNextQuestion(skipChecks);
        }

        // All other branches end here. Pending runnables are cancelled and every bit is cleared,
        // including bits that no branch handled.
        this.handler.removeCallbacks(this.stepRunnable);
        this.handler.removeCallbacks(this.timeoutRunnable);
        keyEvents = NO_EVENTS;
    }

    public final boolean hasEvent(int event) {
        return (keyEvents & event) != 0;
    }

    public final void addKeyEvents(int events, int delay) {
        // The current child is marked finished and refreshed before the new bits are queued. Every
        // call shown uses a delay of 0.
        TransitionFragment child = getChildFragment();
        if (child != null) {
            child.childFinished = true;
            child.refreshState(false);
        }
        keyEvents |= events;
        handler.postDelayed(stepRunnable, delay);
    }

    // endregion

    // Keeps the hosting activity when it can show the loading state.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement LoadingView leave listener null.
        if (context instanceof LoadingView) {
            listener = (LoadingView) context;
        }
    }

    // Drops the hosting activity.
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public int getTitleId() {
        // A title id is returned only when the title is the sole display bit and the view model
        // exists; otherwise it is 0.
        return displayFlags == FLAG_SHOW_TITLE && viewModel != null ?
                viewModel.quiz.info.titleRes : 0;
    }

    @Override
    public String getScreenName() {
        // Falls back to "Quiz" when there are no arguments.
        return getArguments() != null ? getArguments().getString("quiz-mode-name") : "Quiz";
    }
}
