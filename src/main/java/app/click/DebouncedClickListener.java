/*
 * Click listener that passes only the first click to onDebouncedClick and blocks later ones until
 * a re-enable posted to the view's message queue runs.
 */
package app.click;

import android.view.View;

abstract public class DebouncedClickListener implements View.OnClickListener {
    public static boolean clickEnabled = true;

    @Override
    final public void onClick(final View view) {
        // Further clicks are ignored until the posted re-enable runs
        if (clickEnabled) {
            clickEnabled = false;
            view.post(ClickReenabler.INSTANCE);

            onDebouncedClick(view);
        }
    }

    abstract public void onDebouncedClick(View view);
}
