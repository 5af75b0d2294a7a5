/*
 * Drives one letters-puzzle question screen. The player fills letter places from a pool of letter
 * buttons, can buy hints, and on a solved question sees a Continue button and, where available, a
 * Wikipedia button. onCreate restores LettersViewModel and fills its question data. onCreateView
 * builds the letter-place row from the question parts and wires listeners and observers that link
 * each view to its view-model entry by index. onLayoutReady then either advances at once or
 * revalidates and calls showWin. Button clickability is kept in step with quizState.done through
 * updateState and showWin, and paid hints draw from the shared Hints balance.
 */
package com.dralerex.quiz.fragments;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;
import androidx.transition.Transition;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.quiz.support.SoundManager;
import app.data.Hints;
import app.data.Mode;
import app.quiz.DataEntry;
import app.quiz.LettersQuestion;
import app.quiz.WikiTitles;
import app.quiz.ui.BaseQuizFragment;
import app.quiz.ui.HintButtonObserver;
import app.quiz.ui.LetterButtonObserver;
import app.quiz.ui.LetterClickListener;
import app.quiz.ui.LetterRemoveListener;
import app.quiz.ui.LetterViewObserver;
import app.quiz.ui.LettersViewModel;
import app.util.ExternalLinks;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import core.services.AppServices;

import com.dralerex.cats.R;
import com.dralerex.quiz.views.Label;
import com.dralerex.quiz.views.LetterPlacesLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds the views bound from fragment_letters_mode plus two lists, letterButtons and letterPlaces,
 * whose positions are used as indices into quizState.letters and quizState.letterPlaces.
 */
public class LettersModeFragment
        extends BaseQuizFragment {
    /**
     * Non-null only between onCreateView and onDestroyView; updateState uses it to tell whether
     * the bound views exist.
     */
    public Unbinder unbinder;

    @BindView(R.id.question_view)
    public FrameLayout mQuestionView;

    @BindView(R.id.continue_button)
    public Button mContinueButton;

    @BindView(R.id.open_hint)
    public Button mOpenHint;

    @BindView(R.id.info_hint)
    public Button mInfoHint;

    @BindView(R.id.button_wiki)
    public Button mButtonWiki;

    @BindView(R.id.letters)
    public ViewGroup mLetters;

    @BindColor(R.color.colorGold)
    public int mColorGold;
    @BindColor(R.color.colorLetterLabel)
    public int mColorLetterLabel;
    @BindColor(R.color.colorLetterHard)
    public int mColorLetterUnconfirmed;

    @BindDimen(R.dimen.smallest_font_size)
    public int mSmallestFontSize;
    @BindDimen(R.dimen.question_font_size)
    public int mQuestionFontSize;
    @BindDimen(R.dimen.letter_place_width)
    public int mLetterPlaceWidth;
    @BindDimen(R.dimen.letter_place_height)
    public int mLetterPlaceHeight;
    @BindDimen(R.dimen.letter_place_space)
    public int mLetterPlaceSpace;
    @BindDimen(R.dimen.letter_place_min_text_size)
    public int mLetterPlaceMinTextSize;
    @BindDimen(R.dimen.letter_place_max_text_size)
    public int mLetterPlaceMaxTextSize;

    public View questionView;
    public Typeface typeface;
    /**
     * Read from the "hard-flag" argument in onCreate.
     */
    public boolean hardFlag;
    public ColorStateList letterPlaceTint;
    public ColorStateList wrongTint;
    public ColorStateList imageTint;
    /**
     * Question state obtained in onCreate; onCreateView and the click handlers read done,
     * infoCounter, letters and letterPlaces from it.
     */
    public LettersViewModel quizState;
    /**
     * Buttons found under mLetters by setupLetterButtons; position i is the index passed to
     * LetterClickListener and to quizState.isLetterUsed. Null when the question opened already
     * solved, or after onDestroyView.
     */
    public List<Button> letterButtons;
    /**
     * One view per LETTER_PLACE part, in part order; position i matches
     * quizState.letterPlaces.get(i).
     */
    public List<TextView> letterPlaces;

    /**
     * Two slots for bought info texts; info i goes to slot i % 2, so a third text reuses the first
     * view.
     */
    public static final int[] infoViewIds = {
            R.id.info_view1,
            R.id.info_view2
    };

    /** Изменить состояние фрагмента. */
    @Override
    public void updateState(boolean enabled) {
        // Before onCreateView and after onDestroyView the bound fields are null, so nothing is
        // changed.
        if (unbinder == null)
            return;

        // Solved: only Continue and Wikipedia follow enabled; both hints and all letters stay
        // locked.
        if (quizState.done) {
            mContinueButton.setClickable(enabled);
            mButtonWiki.setClickable(enabled);
            mOpenHint.setClickable(false);
            mInfoHint.setClickable(false);
            if (letterButtons != null) {
                for (Button button : letterButtons) {
                    button.setClickable(false);
                }
            }

        } else {
            mContinueButton.setClickable(false);
            mButtonWiki.setClickable(false);
            mOpenHint.setClickable(enabled);
            mInfoHint.setClickable(enabled);

            if (letterButtons != null) {
                for (int i = 0; i < letterButtons.size(); i++) {
                    Button button = letterButtons.get(i);
                    // A letter that is already placed stays unclickable even when enabled is true,
                    // so it cannot be placed twice.
                    if (button != null && !quizState.isLetterUsed(i)) {
                        button.setClickable(enabled);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        quizState = getViewModel(LettersViewModel.class, savedInstanceState);

        int lettersId = R.string.letters;
        Set letterSet = null;
        // The letter-set and typeface overrides are taken only when a mode exists and the question
        // has a selected entry; otherwise R.string.letters and a null set are passed.
        Mode mode = getQuizMode();
        if (mode != null) {
            LettersQuestion question = (LettersQuestion) quizState.question;
            if (question != null && question.getSelectedEntry() != null) {
                // In this class resolveString returns its argument, and getLetterSet and
                // getTypefaceOverride both return null, so the result matches the default path.
                lettersId = resolveString(R.string.letters);
                letterSet = getLetterSet();
                typeface = getTypefaceOverride();
            }
        }

        quizState.fillQuestionData(requireContext(), (LettersQuestion)quizState.question, lettersId, letterSet);

        // getArguments() must be non-null here; a missing key gives false.
        hardFlag = getArguments().getBoolean("hard-flag");
        letterPlaceTint = AppCompatResources.getColorStateList(requireContext(), R.color.letter_place_tint);
        wrongTint = AppCompatResources.getColorStateList(requireContext(), R.color.button_tint_wrong);
        imageTint = AppCompatResources.getColorStateList(requireContext(), R.color.image_tint);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_letters_mode, container, false);
        // Binding must come first, because every m-field used below is null until bind returns.
        unbinder = ButterKnife.bind(this, view);

        LettersQuestion lettersQuestion = (LettersQuestion)quizState.question;
        // Without a question the bare layout is returned, with no letter places, listeners or hint
        // observer.
        if (lettersQuestion == null)
            return view;

        View questionView = createQuestionView(lettersQuestion, mSmallestFontSize, mQuestionFontSize);
        this.questionView = questionView;
        if (questionView != null)
            mQuestionView.addView(questionView);

        // Already solved or answered: the end state is shown without animations. Continue is
        // clickable only if the question was not marked answered. Because done is set after
        // revalidatePlaces, the flag ends true whatever revalidation does.
        if (quizState.done || lettersQuestion.answered) {
            mLetters.setVisibility(View.GONE);
            mOpenHint.setVisibility(View.GONE);
            mInfoHint.setVisibility(View.GONE);

            mContinueButton.setVisibility(View.VISIBLE);
            mContinueButton.setClickable(!lettersQuestion.answered);

            if (WikiTitles.hasWikiLink(quizState.getSlot(0))) {
                mButtonWiki.setVisibility(View.VISIBLE);
                mButtonWiki.setClickable(true);
            } else {
                mButtonWiki.setVisibility(View.GONE);
            }

            quizState.revalidatePlaces();
            quizState.done = true;

        } else {
            setupLetterButtons();

            // The caption is the OPEN string, a newline and the price with a dollar sign; for
            // example, a price of 30 gives a second line "30$". The hint icon is inserted at the
            // button's current text size in pixels.
            String title = getString(R.string.OPEN);
            int price = AppServices.getOpenHintPrice();
            title += "\n" + price + "$";
            int fontSize = (int)mOpenHint.getTextSize();
            mOpenHint.setText(ResourceUtils.insertImage(requireContext(), title, R.drawable.icon_hint_copy, fontSize, fontSize, false));

            // The info button is shown only if some info was already bought or a first info
            // resource exists (id 0 means none). It stays disabled when hasInfo reports nothing
            // left to buy.
            boolean infoAvailable = quizState.infoCounter > 0 || quizState.getInfoRes(0) != 0;
            if (infoAvailable) {
                title = getString(R.string.Info);
                price = AppServices.getInfoHintPrice();
                title += "\n" + price + "$";
                fontSize = (int)mInfoHint.getTextSize();
                mInfoHint.setText(ResourceUtils.insertImage(requireContext(), title, R.drawable.icon_hint_copy, fontSize, fontSize, false));
                mInfoHint.setEnabled(quizState.hasInfo());
                mInfoHint.setVisibility(View.VISIBLE);
            }
        }

        // Re-shows info texts bought before the view was recreated, using the same slot rule as
        // onInfoHintClick.
        int infoCount = quizState.infoCounter;
        for (int i = 0; i < infoCount; i++) {
            TextView infoView = view.findViewById(infoViewIds[i % infoViewIds.length]);
            if (infoView != null) {
                infoView.setText(ResourceUtils.stripBraces(requireContext(), quizState.getInfoRes(i)));
                infoView.setVisibility(View.VISIBLE);
            }
        }

        if (quizState.question != null) {
            letterPlaces = new ArrayList<>();
            LetterPlacesLayout placesLayout = view.findViewById(R.id.letter_places);
            // Consecutive LABEL parts are merged into one Label view; any other part first flushes
            // the pending text, so labels keep their position in the order.
            StringBuilder label = new StringBuilder(10);
            for (Pair<LettersQuestion.PartKind, String> part : ((LettersQuestion) quizState.question).parts) {
                if (part.first == LettersQuestion.PartKind.LABEL) {
                    String str = part.second;
                    // A label that is a single hyphen is shown as an em dash.
                    if (str.equals("-"))
                        str = "\u2014";
                    label.append(str);

                } else {
                    flushLabel(placesLayout, label);

                    switch (part.first) {
                        case LETTER_PLACE:
                            // Each place auto-sizes between the min and max place text sizes in 2
                            // px steps on a single line, so a letter shrinks rather than wraps.
                            AppCompatTextView letterPlace = new AppCompatTextView(requireContext(), null);
                            letterPlace.setBackgroundResource(R.drawable.letter_place);

                            letterPlace.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLetterPlaceMaxTextSize);
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(letterPlace, mLetterPlaceMinTextSize, mLetterPlaceMaxTextSize, 2, TypedValue.COMPLEX_UNIT_PX);
                            ViewCompat.setBackgroundTintList(letterPlace, letterPlaceTint);
                            ViewCompat.setBackgroundTintMode(letterPlace, PorterDuff.Mode.SRC_ATOP);
                            letterPlace.setMaxLines(1);
                            letterPlace.setGravity(Gravity.CENTER);
                            if (typeface != null)
                                letterPlace.setTypeface(typeface);

                            // A solved question shows its letters in gold from the start.
                            if (quizState.done) {
                                letterPlace.setTextColor(mColorGold);
                            }

                            letterPlaces.add(letterPlace);
                            LetterPlacesLayout.PlacesLayoutParams layoutParams = new LetterPlacesLayout.PlacesLayoutParams(
                                    mLetterPlaceWidth, mLetterPlaceHeight, 0);
                            placesLayout.addView(letterPlace, layoutParams);
                            break;
                        // BREAK, LABEL_OR_BREAK and SPACE each add an empty Space view; they
                        // differ in width and in the third value passed to PlacesLayoutParams.
                        case BREAK:
                            layoutParams = new LetterPlacesLayout.PlacesLayoutParams(0, 0, 3);
                            placesLayout.addView(new Space(requireContext()), layoutParams);
                            break;
                        case LABEL_OR_BREAK:
                            layoutParams = new LetterPlacesLayout.PlacesLayoutParams(mLetterPlaceSpace, 0, 2);
                            placesLayout.addView(new Space(requireContext()), layoutParams);
                            break;
                        case SPACE:
                            layoutParams = new LetterPlacesLayout.PlacesLayoutParams(mLetterPlaceSpace, 0, 5);
                            placesLayout.addView(new Space(requireContext()), layoutParams);
                            break;
                    }
                }
            }
            // Flushes text left over after the last part, for example when the question ends in
            // labels.
            flushLabel(placesLayout, label);

            // Assumes quizState.letterPlaces has one entry per LETTER_PLACE part, in the same
            // order. Entry i drives view i through its observer, and a tap on view i calls
            // LetterRemoveListener with index i.
            for (int i = 0; i < quizState.letterPlaces.size(); i++) {
                quizState.letterPlaces.get(i).observe(getViewLifecycleOwner(), new LetterViewObserver(this));
                letterPlaces.get(i).setOnClickListener(new LetterRemoveListener(this, i));
            }
        }

        // Observers are tied to getViewLifecycleOwner, so they stop with the view and are added
        // again on the next onCreateView.
        Hints.instance.hints.observe(getViewLifecycleOwner(), new HintButtonObserver(this));
        return view;
    }

    @Override
    public void onLayoutReady() {
        if (quizState != null) {
            // A question that is solved before layout skips showWin and moves on at once through
            // onContinueClick.
            if (quizState.done) {
                onContinueClick();
            } else {
                // showWin acts only if quizState.done is true after revalidation.
                quizState.revalidatePlaces();
                showWin();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, updateState returns early, and the view lists are dropped so later calls
        // find them null.
        unbinder.unbind();
        unbinder = null;
        letterButtons = null;
        letterPlaces = null;
    }

    public void onLetterLayoutReady() {
    }

    /**
     * Emits the pending label text as one Label sized like the letter places, then empties the
     * builder so the next run starts fresh. An empty builder adds nothing.
     */
    public final void flushLabel(LetterPlacesLayout placesLayout, StringBuilder label) {
        if (label.length() > 0) {
            String text = label.toString();
            Label labelView = new Label(requireContext());
            labelView.setMinFontSize(mLetterPlaceMinTextSize);
            labelView.setMaxFontSize(mLetterPlaceMaxTextSize);
            labelView.setTextColor(mColorLetterLabel);
            if (typeface != null)
                labelView.setTypeface(typeface);
            labelView.setText(text);
            labelView.setPadding(0, 0, 0, 0);
            labelView.setGravity(Gravity.START);
            placesLayout.addView(labelView);
            label.setLength(0);
        }
    }

    /** Завершить вопрос: заблокировать буквы и показать кнопки «Далее» и Википедии. */
    public final void showWin() {
        // Does nothing unless the question is solved, so it can be called after every hint.
        if (quizState.done) {
            QuizFragment fragment = getQuizFragment();
            if (fragment != null)
                fragment.showPenaltyText(true, null);

            if (letterButtons != null)
                for (View view : letterButtons)
                    view.setClickable(false);

            // Letter places turn gold and stop responding to taps.
            for (TextView letterPlace : letterPlaces) {
                letterPlace.setClickable(false);
                letterPlace.setTextColor(mColorGold);
            }

            mOpenHint.setClickable(false);
            mInfoHint.setClickable(false);

            // onLetterLayoutReady is empty in this class.
            if (quizState.question != null && questionView != null)
                onLetterLayoutReady();

            Animation continueIn = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_right);
            Animation lettersOut = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_left);
            Animation openHintOut = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_left);

            mContinueButton.setVisibility(View.VISIBLE);
            mContinueButton.startAnimation(continueIn);
            mContinueButton.setClickable(true);

            // fillAfter keeps the letters and the open-hint button at their slid-out position once
            // the animation ends, since their visibility is left unchanged.
            lettersOut.setFillAfter(true);
            mLetters.startAnimation(lettersOut);

            openHintOut.setFillAfter(true);
            mOpenHint.startAnimation(openHintOut);

            // The info button slides out only if it was shown.
            if (mInfoHint != null && mInfoHint.getVisibility() == View.VISIBLE) {
                Animation infoHintOut = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_left);
                infoHintOut.setFillAfter(true);
                mInfoHint.startAnimation(infoHintOut);
            }

            // The Wikipedia button appears only when the entry in the first slot has a link.
            if (WikiTitles.hasWikiLink(quizState.getSlot(0))) {
                Animation wikiIn = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_right);
                mButtonWiki.setVisibility(View.VISIBLE);
                mButtonWiki.startAnimation(wikiIn);
                mButtonWiki.setClickable(true);
            }

            SoundManager.playDefault(R.raw.win);
        }
    }

    public final void setupLetterButtons() {
        // Buttons are collected from under mLetters in traversal order; index i of this list is
        // the letter index given to LetterClickListener.
        letterButtons = new ArrayList<>();
        ViewUtils.collectChildren(letterButtons, mLetters, true, Button.class);

        for (int i = 0; i < letterButtons.size(); i++) {
            Button button = letterButtons.get(i);

            LetterClickListener listener = new LetterClickListener(this, i);
            button.setOnClickListener(listener);

            if (typeface != null)
                button.setTypeface(typeface);
        }

        // Registers a LetterButtonObserver on each view-model letter, tied to the view lifecycle.
        for (int i = 0; i < quizState.letters.size(); i++) {
            quizState.letters.get(i).observe(getViewLifecycleOwner(), new LetterButtonObserver(this));
        }
    }

    /** Показать следующий вопрос по нажатию на кнопку "Далее". */
    @OnClick(R.id.continue_button)
    public void onContinueClick() {
        // Disabled first so that a repeat tap cannot queue another time event.
        mContinueButton.setClickable(false);
        QuizFragment fragment = getQuizFragment();
        if (fragment != null) {
            fragment.showPenaltyText(true, null);
            fragment.queueTimeEvent();
        }
        SoundManager.playDefault(R.raw.fly);
    }

    /** Платная подсказка: подтвердить верные буквы, убрать неверные или поставить одну букву. */
    @OnClick(R.id.open_hint)
    void onOpenHintClick() {
        // Runs only for an unsolved question when Hints.hasHints accepts the open-hint price. Once
        // this check passes, the hint sound plays even if nothing was hinted.
        if (!quizState.done && Hints.instance.hasHints(AppServices.getOpenHintPrice())) {
            boolean hinted = false;

            boolean removed = false;
            // First pass over unconfirmed places: correct ones are confirmed and re-posted with
            // setValue so their observers are notified; wrong ones are taken back through
            // removeLetter.
            for (MutableLiveData<LettersViewModel.LetterPlace> livePlace : quizState.letterPlaces) {
                LettersViewModel.LetterPlace place = livePlace.getValue();
                if (!place.confirmed) {
                    if (place.isCorrect()) {
                        place.confirmed = true;
                        livePlace.setValue(place);
                        hinted = true;
                    } else {
                        if (quizState.removeLetter(place.index))
                            removed = true;
                    }
                }
            }

            // A new letter is placed only when nothing was removed. For example, one correct
            // unconfirmed place plus one wrong place gives one confirmation and one removal, no
            // new letter, and a single charge.
            if (!removed) {
                LettersViewModel.LetterPlace place = quizState.findEmptyPlace();
                if (place != null) {
                    LettersViewModel.Letter letter = quizState.findLetter(place.expectedText);
                    if (letter != null && quizState.tryPlace(letter, place, true) != null)
                        hinted = true;
                }
            } else {
                // Снятие неверных букв тоже считается подсказкой
                hinted = true;
            }

            // The price is charged once per click, however many places changed; showWin then acts
            // if quizState.done is set.
            if (hinted) {
                Hints.instance.addHints(-AppServices.getOpenHintPrice());
                showWin();
            }
            SoundManager.playDefault(R.raw.hint);
        }
    }

    /** Показать платную подсказку. */
    @OnClick(R.id.info_hint)
    void onInfoHintClick() {
        // infoCounter counts the infos bought, so it is also the index of the next one; a resource
        // of 0 means there is none.
        int infoIndex = quizState.infoCounter;
        int info = quizState.getInfoRes(infoIndex);

        if (!quizState.done && info != 0 && Hints.instance.hasHints(AppServices.getInfoHintPrice())) {
            View view = getView();
            if (view == null)
                return;

            TextView infoView = view.findViewById(infoViewIds[infoIndex % infoViewIds.length]);
            // Nothing is charged if the slot view is missing.
            if (infoView != null) {
                Hints.instance.addHints(-AppServices.getInfoHintPrice());
                quizState.infoCounter++;
                infoView.setText(ResourceUtils.stripBraces(requireContext(), info));
                infoView.setVisibility(View.VISIBLE);
                Animation fade = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_only_in_left_rel);
                infoView.startAnimation(fade);
                // Disables the button once hasInfo reports no further info.
                if (!quizState.hasInfo()) {
                    if (mInfoHint != null)
                        mInfoHint.setEnabled(false);
                }
                SoundManager.playDefault(R.raw.hint);
            }
        }
    }

    /** Перейти по ссылке на Википедию по нажатию на кнопку. */
    @OnClick(R.id.button_wiki)
    void onWikiClick() {
        // The title may be null; then no page opens, but the click sound still plays.
        DataEntry dataEntry = quizState.getSlot(0);
        String title = AppServices.getWikiTitles().getWikiTitle(requireContext(), dataEntry);
        if (title != null) {
            ExternalLinks.openWikipediaArticle(requireActivity(), title);
        }
        SoundManager.playDefault(R.raw.button);
    }

    /**
     * Returns null here, so onCreate passes no letter set.
     */
    public Set getLetterSet() {
        return null;
    }

    /**
     * Returns the id unchanged.
     */
    public int resolveString(int stringId) {
        return stringId;
    }

    /**
     * Both transition factories return null for this screen.
     */
    @Override
    public Transition createEnterTransition(int prevId, int nextId) {
        return null;
    }

    @Override
    public Transition createExitTransition(int nextId, int enter, boolean popTransition) {
        return null;
    }

    /**
     * Returns null here, so typeface stays null and the views keep their default typeface.
     */
    public Typeface getTypefaceOverride() {
        return null;
    }
}
