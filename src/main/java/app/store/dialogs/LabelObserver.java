package app.store.dialogs;

import com.dralerex.quiz.views.Label;

public final class LabelObserver implements b.o.n {

    public final Label label;

    public LabelObserver(Label label) {
        this.label = label;
    }

    @Override
    public final void a(Object o) {
        label.setText(String.valueOf((Integer) o));
    }
}
