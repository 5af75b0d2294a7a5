/*
 * Observer that shows each new Integer value in a Label as decimal text; the value is cast, so
 * only Integer updates are expected.
 */
package app.store.dialogs;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.views.Label;

public final class LabelObserver implements Observer {

    public final Label label;

    public LabelObserver(Label label) {
        this.label = label;
    }

    @Override
    public final void onChanged(Object o) {
        label.setText(String.valueOf((Integer) o));
    }
}
