/*
 * Connects a SixModeFragment to its inflated layout. The constructor finds the question text, the
 * extra view and the six answer buttons by id, stores them in the fragment's fields, attaches
 * debouncing click listeners that forward to onButtonClicked and reads three dimensions in pixels.
 * unbind reverses this by clearing the fragment's view fields and the button listeners, and may
 * run only once per binding.
 */
package com.dralerex.quiz.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralerex.cats.R;
import com.dralerex.quiz.views.ScalableTextView;

public class SixModeFragment_ViewBinding implements Unbinder {
	/**
	 * Stays set until unbind; a null value marks the binding as already cleared.
	 */
	public SixModeFragment target;

	/**
	 * Button references are kept here as well as in mButtons, so unbind can still remove their
	 * listeners after it nulls the fragment's array.
	 */
	public View answerButton1;
	public View answerButton2;
	public View answerButton3;
	public View answerButton4;
	public View answerButton5;
	public View answerButton6;

	public SixModeFragment_ViewBinding(final SixModeFragment target, View source) {
		this.target = target;

		View view;
		// The description string names the field or method that needs the view and appears in the
		// error when the id is absent or the type does not match.
		view = Utils.findRequiredView(source, R.id.question_view, "field 'mQuestionText'");
		target.mQuestionText = Utils.castView(view, R.id.question_view, "field 'mQuestionText'", ScalableTextView.class);
		view = Utils.findRequiredView(source, R.id.tmp_view, "field 'mTmpView'");
		target.mTmpView = view;
		view = Utils.findRequiredView(source, R.id.answer_button1, "method 'onButtonClicked'");
		answerButton1 = view;
		// The debouncing listener suppresses rapid repeat clicks, so one tap does not answer
		// twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onButtonClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.answer_button2, "method 'onButtonClicked'");
		answerButton2 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onButtonClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.answer_button3, "method 'onButtonClicked'");
		answerButton3 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onButtonClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.answer_button4, "method 'onButtonClicked'");
		answerButton4 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onButtonClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.answer_button5, "method 'onButtonClicked'");
		answerButton5 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onButtonClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.answer_button6, "method 'onButtonClicked'");
		answerButton6 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onButtonClicked(clicked);
			}
		});
		// Each button is looked up a second time for the array, in id order: answer_button1 lands
		// at index 0, matching BUTTON_INDEX_BY_ID. Required views are never null, so the array
		// always holds all six.
		target.mButtons = Utils.arrayFilteringNull(
			Utils.castView(Utils.findRequiredView(source, R.id.answer_button1, "field 'mButtons'"), R.id.answer_button1, "field 'mButtons'", ViewGroup.class), 
			Utils.castView(Utils.findRequiredView(source, R.id.answer_button2, "field 'mButtons'"), R.id.answer_button2, "field 'mButtons'", ViewGroup.class), 
			Utils.castView(Utils.findRequiredView(source, R.id.answer_button3, "field 'mButtons'"), R.id.answer_button3, "field 'mButtons'", ViewGroup.class), 
			Utils.castView(Utils.findRequiredView(source, R.id.answer_button4, "field 'mButtons'"), R.id.answer_button4, "field 'mButtons'", ViewGroup.class), 
			Utils.castView(Utils.findRequiredView(source, R.id.answer_button5, "field 'mButtons'"), R.id.answer_button5, "field 'mButtons'", ViewGroup.class), 
			Utils.castView(Utils.findRequiredView(source, R.id.answer_button6, "field 'mButtons'"), R.id.answer_button6, "field 'mButtons'", ViewGroup.class));

		Context context = source.getContext();
		Resources resources = context.getResources();
		// getDimensionPixelSize converts each dimension to whole pixels.
		target.mAnswerFontSize = resources.getDimensionPixelSize(R.dimen.answer_font_size);
		target.mSmallestFontSize = resources.getDimensionPixelSize(R.dimen.smallest_font_size);
		target.mAnswerPadding = resources.getDimensionPixelSize(R.dimen.answer_padding);
	}

	@Override
	public void unbind() {
		SixModeFragment target = this.target;
		// A second unbind throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mQuestionText = null;
		target.mTmpView = null;
		target.mButtons = null;

		// Removing the listeners stops the buttons from calling back into the fragment once its
		// views are cleared.
		answerButton1.setOnClickListener(null);
		answerButton1 = null;
		answerButton2.setOnClickListener(null);
		answerButton2 = null;
		answerButton3.setOnClickListener(null);
		answerButton3 = null;
		answerButton4.setOnClickListener(null);
		answerButton4 = null;
		answerButton5.setOnClickListener(null);
		answerButton5 = null;
		answerButton6.setOnClickListener(null);
		answerButton6 = null;
	}
}
