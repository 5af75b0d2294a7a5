package app.quiz.ui;

import android.os.Bundle;

/**
 * An object whose state can be restored from a saved {@link Bundle}.
 */
public interface Restorable {
	/**
	 * ViewModelFactory calls this once, right after construction, and only when a saved bundle
	 * exists.
	 */
	void restoreState(Bundle savedInstanceState);
}
