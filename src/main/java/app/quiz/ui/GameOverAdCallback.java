package app.quiz.ui;

import android.view.View;

import com.dralerex.quiz.fragments.GameOverFragment;

import d.d.b.a.a.b0.a_2;
import d.d.b.a.a.b0.c_2;

public class GameOverAdCallback extends c_2 {

	public final GameOverFragment fragment;

	public GameOverAdCallback(GameOverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void d(a_2 ad) {
		fragment.rewardedShown = true;
		if (fragment.mVideoAdButton != null) {
			fragment.mVideoAdButton.setVisibility(View.GONE);
		}
		if (fragment.mVideoAdProgress != null) {
			fragment.mVideoAdProgress.setVisibility(View.GONE);
		}
	}
}
