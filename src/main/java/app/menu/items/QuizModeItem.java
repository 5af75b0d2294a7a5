/*
 * Menu entry for a QuizSession that extends SimpleModeItem with its own view type and holder. bind
 * sets the title and icon. When the session has entries, it also shows a star that is filled once
 * complete, plus progress text whose form depends on question type and time limit. Selecting the
 * entry resumes the session and opens a QuizFragment given the mode name.
 */
package app.menu.items;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralerex.cats.R;
import com.dralerex.quiz.fragments.QuizFragment;
import com.dralerex.quiz.menu.MenuFragment;
import com.dralerex.quiz.views.ScalableTextView;

import app.data.ModeInfo;
import app.quiz.Question;
import app.quiz.QuizSession;

public class QuizModeItem extends SimpleModeItem {
	
	public final QuizSession quizMode;
	
	public QuizModeItem(QuizSession quizMode) {
		super(quizMode);
		// Kept as a QuizSession so bind and onSelected reach session members without casting the
		// inherited mode.
		this.quizMode = quizMode;
	}
	
	@Override
	public int getViewType() {
		return 2;
	}
	
	@Override
	public void bind(ItemHolder holder, Context context, androidx.lifecycle.LifecycleOwner lifecycle) {
		if(!(holder instanceof QuizModeHolder)) {
			throw new IllegalArgumentException("Bad holder type: " + holder);
		}
		
		QuizModeHolder quizHolder = (QuizModeHolder) holder;
		
		ModeInfo modeInfo = quizMode.info;
		int titleResId = modeInfo.titleRes;
		
		// sets proper value according to nullness
		if(quizHolder.textName != null) {
			// Exactly one name view is non-null, chosen by the holder's smallText flag.
			quizHolder.textName.setText(titleResId);
		}
		else if(quizHolder.scalableName != null) {
			quizHolder.scalableName.setText(titleResId);
		}
		
		quizHolder.icon.setImageResource(modeInfo.iconRes);
		
		if(quizMode.hasEntries()) {
			quizHolder.starIcon.setVisibility(View.VISIBLE);
			quizHolder.starIcon.setImageResource(quizMode.isComplete() ? R.drawable.icon_star : R.drawable.icon_star_border);
			quizHolder.progressText.setVisibility(View.VISIBLE);
			
			final String progressText;
			// The best score is capped at 999999, so the shown value never has more than six
			// digits.
			int best = Math.min(quizMode.bestProgress, 999999);
			
			if(quizMode.getQuestionType() == Question.Type.MULTIPLE_CHOICE
			   || quizMode.getQuestionType() == Question.Type.SEQUENTIAL_CHOICE) {
				
				// Timed choice quizzes show only the best score.
				if(quizMode.hasTimeLimit()) {
					progressText = context.getString(R.string.Best__d, best);
				}
				else {
					int progress = quizMode.progress;
					
					// Untimed choice quizzes show progress, or 0 when shouldReset is true, and
					// then best. The small-text layout puts the two on separate lines; the other
					// layout joins them with a comma.
					progressText = new StringBuilder(context.getString(R.string.Progress__d, quizMode.shouldReset() ? 0 : progress))
					                        .append(quizHolder.scalableName != null ? "\n" : ", ")
					                        .append(context.getString(R.string.Best__d, best))
					                        .toString();
				}
			}
			else {
				// Other question types show progress over the entry count.
				int totalEntries = quizMode.getEntryCount();
				int progress = quizMode.progress;
				
				// An already answered current question counts as done. For example, progress 4
				// with an answered current question out of 10 entries gives "5/10".
				if(quizMode.currentQuestion != null && quizMode.currentQuestion.answered) {
					progress++;
				}
				
				progressText = progress + "/" + totalEntries;
			}
			
			quizHolder.progressText.setText(progressText);
		}
		else {
			// INVISIBLE keeps the star's space in the layout, while GONE removes the progress text
			// entirely.
			quizHolder.starIcon.setVisibility(View.INVISIBLE);
			quizHolder.progressText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onSelected(MenuFragment fragment) {
		// The session is resumed before the QuizFragment is created. The fragment receives only
		// the mode name, under "quiz-mode-name".
		quizMode.resumeSession();
		
		QuizFragment quizFragment = new QuizFragment();
		
		Bundle arguments = new Bundle();
		arguments.putString("quiz-mode-name", quizMode.info.name);
		quizFragment.setArguments(arguments);
		
		return fragment.replaceContent(quizFragment);
	}
	
	
	public static class QuizModeHolder extends ItemHolder {
		
		public final ImageView icon;
		public final @Nullable TextView textName;
		public final @Nullable ScalableTextView scalableName;
		public final TextView progressText;
		public final ImageView starIcon;
		
		/**
		 * smallText decides whether mode_name is typed as a ScalableTextView or a plain TextView,
		 * so the layout's view must match or the assignment throws ClassCastException.
		 */
		public QuizModeHolder(View root, boolean smallText) {
			super(root);
			
			icon = root.findViewById(R.id.mode_icon);
			
			if(smallText) {
				textName = null;
				scalableName = root.findViewById(R.id.mode_name);
			}
			else {
				textName = root.findViewById(R.id.mode_name);
				scalableName = null;
			}
			
			progressText = root.findViewById(R.id.mode_progress);
			starIcon = root.findViewById(R.id.mode_star);
		}
	}
	
}
