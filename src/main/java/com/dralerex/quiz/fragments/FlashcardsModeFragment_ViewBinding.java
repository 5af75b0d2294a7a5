/*
 * Binds the flashcard screen's views into the fragment's fields and attaches debounced click
 * handlers; unbind undoes both. Next, No and Yes all play a sound after calling submitAnswer with
 * -5, 10 and -10 respectively, so the fragment decides what each value means. Show reveals the
 * answer only while it is still hidden. Wiki looks up a title for the entry in slot 0 and opens an
 * article only when one is found. The constructor must run on the inflated layout before any
 * handler can fire, and unbind may run only once.
 */
package com.dralerex.quiz.fragments;

import android.view.View;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import core.services.AppServices;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.cats.R;

import app.quiz.support.SoundManager;
import app.quiz.DataEntry;
import app.util.ExternalLinks;

public class FlashcardsModeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  public FlashcardsModeFragment target;

  /**
   * Each clickable view is kept here as well as in the fragment, so unbind can still detach its
   * listener after the fragment's fields are set to null.
   */
  public View viewButtonNo;

  public View viewButtonNext;

  public View viewButtonWiki;

  public View viewButtonShow;

  public View viewButtonYes;

  public FlashcardsModeFragment_ViewBinding(final FlashcardsModeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the string only names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.button_next, "field 'mButtonNext' and method 'onNextClick'");
    target.mButtonNext = Utils.castView(view, R.id.button_next, "field 'mButtonNext'", Button.class);
    viewButtonNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitAnswer(-5);
        SoundManager.playDefault(R.raw.fly);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_show, "field 'mButtonShow' and method 'onShowClick'");
    target.mButtonShow = Utils.castView(view, R.id.button_show, "field 'mButtonShow'", Button.class);
    viewButtonShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Once the answer is shown, further taps do nothing: no second reveal and no sound.
        if (!target.modeState.answerShown) {
          target.showAnswer(true);
          SoundManager.playDefault(R.raw.right);
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.button_no, "field 'mButtonNo' and method 'onNoClick'");
    target.mButtonNo = Utils.castView(view, R.id.button_no, "field 'mButtonNo'", Button.class);
    viewButtonNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitAnswer(10);
        SoundManager.playDefault(R.raw.fly);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_yes, "field 'mButtonYes' and method 'onYesClick'");
    target.mButtonYes = Utils.castView(view, R.id.button_yes, "field 'mButtonYes'", Button.class);
    viewButtonYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitAnswer(-10);
        SoundManager.playDefault(R.raw.fly);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_wiki, "field 'mButtonWiki' and method 'onWikiClick'");
    // Stored as a plain View with no cast, so this id may be any view type in the layout.
    target.mButtonWiki = view;
    viewButtonWiki = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Slot 0 of the mode state supplies the entry whose title is looked up.
        DataEntry query = target.modeState.getSlot(0);

        String url = AppServices.getWikiTitles().getWikiTitle(target.requireContext(), query);
        // A null title opens nothing, but the button sound below still plays.
        if (url != null) ExternalLinks.openWikipediaArticle(target.requireActivity(), url);

        SoundManager.playDefault(R.raw.button);
      }
    });
    target.mCardView = Utils.castView(Utils.findRequiredView(source, R.id.card_view, "field 'mCardView'"), R.id.card_view, "field 'mCardView'", CardView.class);
    target.mTmpView = Utils.findRequiredView(source, R.id.tmp_view, "field 'mTmpView'");
  }

  @Override
  public void unbind() {
    FlashcardsModeFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonNext = null;
    target.mButtonShow = null;
    target.mButtonNo = null;
    target.mButtonYes = null;
    target.mButtonWiki = null;
    target.mCardView = null;
    target.mTmpView = null;

    // Listeners are removed so the views stop referencing handlers that capture the fragment.
    viewButtonNext.setOnClickListener(null);
    viewButtonNext = null;
    viewButtonShow.setOnClickListener(null);
    viewButtonShow = null;
    viewButtonNo.setOnClickListener(null);
    viewButtonNo = null;
    viewButtonYes.setOnClickListener(null);
    viewButtonYes = null;
    viewButtonWiki.setOnClickListener(null);
    viewButtonWiki = null;
  }
}
