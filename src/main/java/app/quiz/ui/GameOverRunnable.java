/*
 * Runnable that asks the game-over fragment to refresh its video ad button when run.
 */
package app.quiz.ui;

import com.dralerex.quiz.fragments.GameOverFragment;

public final class GameOverRunnable implements Runnable {
	public final GameOverFragment fragment;

	@Override
	public final void run() {
		this.fragment.refreshVideoAdButton();
	}

	public GameOverRunnable(GameOverFragment fragment) {
		this.fragment = fragment;
	}
}
