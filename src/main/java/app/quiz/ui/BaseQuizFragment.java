/*
 * Base for quiz question screens. It stores the mode name and question id as fragment arguments,
 * then reads them back to build a QuizViewModel through its factory. It also turns one field of a
 * DataEntry into a view; the value type from getValueType picks brace-stripped text, colored text
 * or an image loaded with Glide. On save it writes the child-finished flag and passes the bundle
 * on to the view model.
 */
package app.quiz.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dralerex.quiz.views.ScalableTextView;

import app.data.ModeRegistry;
import app.quiz.DataEntry;
import app.quiz.Question;
import app.quiz.QuizSession;
import app.util.ResourceUtils;
import androidx.appcompat.widget.AppCompatImageView;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;

public abstract class BaseQuizFragment extends TransitionFragment {

	public QuizViewModel viewModel;

	/**
	 * Builds the arguments for the given question and sets them on this fragment.
	 *
	 * @return the argument bundle
	 */
	public final Bundle createArguments(QuizSession session, Question question) {
		Bundle args = new Bundle();
		args.putString("quiz-mode-name", session.info.name);
		args.putInt("question-id", question.id);
		setArguments(args);
		return args;
	}

	public void onLayoutReady() {
	}

	public void onAnswerChanged() {
	}

	/**
	 * Loads the drawable at its original size instead of one fitted to the view's bounds; the
	 * cross-fade is added only when animate is true.
	 */
	public void loadImage(int imageRes, ImageView imageView, boolean animate) {
		FragmentActivity activity = requireActivity();
		RequestBuilder<Drawable> builder = Glide.with(activity)
				                                .load(imageRes)
				                                .override(Target.SIZE_ORIGINAL);

		if (animate) {
			builder = builder.transition(DrawableTransitionOptions.withCrossFade());
		}

		builder.into(imageView);
	}

	/**
	 * Shows the selected entry's question field with no padding and with animation on.
	 */
	public View createQuestionView(Question question, int minFactor, int maxFactor) {
		return createItemView(question.getSelectedEntry(), question.questionField, 0, minFactor, maxFactor, true);
	}

	/**
	 * minFactor and maxFactor become the font size bounds of the scalable text; the same padding
	 * goes on all four sides.
	 */
	public ScalableTextView createTextView(CharSequence value, int padding, int minFactor, int maxFactor) {
		ScalableTextView text = new ScalableTextView(requireContext());

		text.setMinFontSize(minFactor);
		text.setMaxFontSize(maxFactor);

		text.setPadding(padding, padding, padding, padding);
		text.setText(value);
		return text;
	}

	/**
	 * Returns null when the entry or key is null or the value type is not 0, 1, 2 or 5; type 0
	 * gives brace-stripped text, 2 gives colored text, 1 and 5 give an image.
	 */
	public View createItemView(DataEntry entry, String key, int padding, int minFactor, int maxFactor, boolean animate) {
		if ((entry == null) || (key == null)) {
			return null;
		}

		int type = entry.getValueType(key);
		switch (type) {
			case 0: {
				return createTextView(ResourceUtils.stripBraces(requireContext(), entry.getValue(key)), padding, minFactor,
				                      maxFactor);
			}

			case 1:
			case 5: {
				int imageRes = entry.getValue(key);
				// Type 1 fits the image to the view; type 5 centers it and only ever scales it
				// down.
				final ImageView.ScaleType scaleType = type == 1 ? ImageView.ScaleType.FIT_CENTER :
				                                      ImageView.ScaleType.CENTER_INSIDE;
				ImageView imageView = new AppCompatImageView(requireContext(), null, 0);
				imageView.setScaleType(scaleType);
				imageView.setPadding(padding, padding, padding, padding);
				// Without animation the image loads with transitions turned off, so it appears at
				// once; unlike loadImage, no original-size override is set here.
				if (animate) {
					loadImage(imageRes, imageView, true);
				} else {
					FragmentActivity activity = requireActivity();
					Glide.with(activity)
					                  .load(imageRes)
					                  .transition(new DrawableTransitionOptions().dontTransition())
					                  .into(imageView);
				}
				return imageView;
			}

			case 2: {
				return createTextView(ResourceUtils.getColoredText(requireContext(), entry.getValue(key)), padding, minFactor,
				                      maxFactor);
			}

			default:
				return null;
		}
	}

	/**
	 * createArguments must have run first so the mode name and question id are present. The
	 * factory restores saved state only when the model is first created; later calls get the
	 * instance the ViewModelProvider already retains for this fragment.
	 */
	public <T extends QuizViewModel> T getViewModel(Class<T> viewModelClass, Bundle savedInstanceState) {
		String modeName = getArguments().getString("quiz-mode-name");
		int questionId = getArguments().getInt("question-id");

		QuizViewModel.ViewModelFactory factory = new QuizViewModel.ViewModelFactory(modeName, questionId,
				savedInstanceState);

		ViewModel model = new ViewModelProvider(this, factory).get(viewModelClass);
		// Kept here so onSaveInstanceState can hand the bundle to the model.
		viewModel = (QuizViewModel) model;

		return (T) viewModel;
	}

	/**
	 * Resolves the session from the mode name in the arguments; null when no arguments are set.
	 */
	public QuizSession getQuizMode() {
		if (getArguments() != null) {
			return ModeRegistry.getQuizMode(getArguments().getString("quiz-mode-name"));
		} else {
			return null;
		}
	}

	/**
	 * Type 2 values are shown as colored text and any other type as brace-stripped text.
	 */
	public void setLabel(ScalableTextView label, DataEntry entry, String key) {
		CharSequence value = (entry.getValueType(key) == 2) ?
		               ResourceUtils.getColoredText(requireContext(), entry.getValue(key)) : ResourceUtils.stripBraces
				               (requireContext(), entry.getValue(key));

		label.setText(value);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The flag is written even before a view model exists; the view model writes its keys into
		// the same bundle, so key names must not clash.
		outState.putBoolean("child-finished", childFinished);
		if (viewModel != null) {
			viewModel.saveState(outState);
		}
	}
}
