/*
 * Reacts to the user earning a rewarded ad reward: it sets the game-over fragment's rewardedShown
 * flag and hides the video ad button and its progress view, each only if it exists.
 */
package app.quiz.ui;

import android.view.View;

import com.dralerex.quiz.fragments.GameOverFragment;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public class GameOverAdCallback extends RewardedAdCallback {

	public final GameOverFragment fragment;

	public GameOverAdCallback(GameOverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUserEarnedReward(RewardItem ad) {
		fragment.rewardedShown = true;
		if (fragment.mVideoAdButton != null) {
			fragment.mVideoAdButton.setVisibility(View.GONE);
		}
		if (fragment.mVideoAdProgress != null) {
			fragment.mVideoAdProgress.setVisibility(View.GONE);
		}
	}
}
