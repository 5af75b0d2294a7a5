package app.store.dialogs;

public final class IntegerObserver implements b.o.n {

    public final StoreDialog target;

    public IntegerObserver(StoreDialog target) {
        this.target = target;
    }

    @Override
    public final void a(Object o) {
        target.updateStatusText((Integer) o);
    }
}
