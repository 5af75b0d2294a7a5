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
import b.b.i.n;
import b.l.b.e_2;
import b.o.r;
import b.o.t;
import b.o.u;
import b.o.v;
import app.request.factory.c_2;
import app.request.factory.i;

public abstract class BaseQuizFragment extends TransitionFragment {

	public QuizViewModel viewModel;

	/**
	 * Builds the arguments for the given question and sets them on this fragment.
	 *
	 * @return the argument bundle
	 */
	public final Bundle createArguments(QuizSession session, Question question) {
		Bundle args = new Bundle();
		args.putString("quiz-mode-name", session.mode.name);
		args.putInt("question-id", question.id);
		C0(args);
		return args;
	}

	public void onLayoutReady() {
	}

	public void onAnswerChanged() {
	}

	public void loadImage(int remoteId, ImageView imageView, boolean animate) {
		e_2 activity = w0();
		i builder = (i) c_2.b(activity).g_3.c(activity)
				                                .m(remoteId)
				                                .o(Integer.MIN_VALUE);

		if (animate) {
			builder = builder.H(d.c.a.n.v.e.c_2.c());
		}

		builder.D(imageView);
	}

	public View createQuestionView(Question question, int minFactor, int maxFactor) {
		return createItemView(question.getSelectedEntry(), question.questionField, 0, minFactor, maxFactor, true);
	}

	public ScalableTextView createTextView(CharSequence value, int padding, int minFactor, int maxFactor) {
		ScalableTextView text = new ScalableTextView(x0());

		text.setMinFontSize(minFactor);
		text.setMaxFontSize(maxFactor);

		text.setPadding(padding, padding, padding, padding);
		text.setText(value);
		return text;
	}

	public View createItemView(DataEntry entry, String key, int padding, int minFactor, int maxFactor, boolean animate) {
		if ((entry == null) || (key == null)) {
			return null;
		}

		int type = entry.getIndex(key);
		switch (type) {
			case 0: {
				return createTextView(ResourceUtils.stripBraces(x0(), entry.getValue(key)), padding, minFactor,
				                      maxFactor);
			}

			case 1:
			case 5: {
				int remoteId = entry.getValue(key);
				final ImageView.ScaleType scaleType = type == 1 ? ImageView.ScaleType.FIT_CENTER :
				                                      ImageView.ScaleType.CENTER_INSIDE;
				ImageView imageView = new n(x0(), null, 0);
				imageView.setScaleType(scaleType);
				imageView.setPadding(padding, padding, padding, padding);
				if (animate) {
					loadImage(remoteId, imageView, true);
				} else {
					e_2 activity = w0();
					c_2.b(activity).g_3.c(activity)
					                  .m(remoteId)
					                  .H(d.c.a.n.v.e.c_2.c())
					                  .D(imageView);
				}
				return imageView;
			}

			case 2: {
				return createTextView(ResourceUtils.getColoredText(x0(), entry.getValue(key)), padding, minFactor,
				                      maxFactor);
			}

			default:
				return null;
		}
	}

	public <T extends QuizViewModel> T getViewModel(Class<T> viewModelClass, Bundle savedInstanceState) {
		String modeName = f.getString("quiz-mode-name");
		int questionId = f.getInt("question-id");

		QuizViewModel.ViewModelFactory factory = new QuizViewModel.ViewModelFactory(modeName, questionId,
				savedInstanceState);

		// Looks the model up in the view model store under the provider's default key, creating it when missing.
		v store = p();
		String canonicalName = viewModelClass.getCanonicalName();
		if (canonicalName == null) {
			throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
		}
		String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
		r model = store.a.get(key);
		if (viewModelClass.isInstance(model)) {
			if (factory instanceof u) {
				u requeryFactory = (u) factory;
			}
		} else {
			model = factory instanceof t ? ((t) factory).a(key, viewModelClass) : factory.a(viewModelClass);
			r previous = store.a.put(key, model);
			if (previous != null) {
				previous.b();
			}
		}
		viewModel = (QuizViewModel) model;

		return (T) viewModel;
	}

	public QuizSession getQuizMode() {
		if (f != null) {
			return ModeRegistry.getQuizMode(f.getString("quiz-mode-name"));
		} else {
			return null;
		}
	}

	public void setLabel(ScalableTextView label, DataEntry entry, String key) {
		CharSequence value = (entry.getIndex(key) == 2) ?
		               ResourceUtils.getColoredText(x0(), entry.getValue(key)) : ResourceUtils.stripBraces
				               (x0(), entry.getValue(key));

		label.setText(value);
	}

	@Override
	public void n0(Bundle outState) {
		outState.putBoolean("child-finished", childFinished);
		if (viewModel != null) {
			viewModel.saveState(outState);
		}
	}
}
