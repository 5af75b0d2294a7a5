/*
 * Observer that passes each new Integer value on to StoreDialog.updateStatusText.
 */
package app.store.dialogs;

import androidx.lifecycle.Observer;

public final class IntegerObserver implements Observer {

    public final StoreDialog target;

    public IntegerObserver(StoreDialog target) {
        this.target = target;
    }

    @Override
    public final void onChanged(Object o) {
        target.updateStatusText((Integer) o);
    }
}
