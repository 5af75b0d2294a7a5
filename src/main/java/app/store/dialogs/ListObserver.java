package app.store.dialogs;

import app.billing.ProductInfo;

import java.util.List;

public final class ListObserver implements b.o.n {

    public final StoreDialog owner;

    public ListObserver(StoreDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object o) {
        final List<ProductInfo> list = (List<ProductInfo>) o;
        final StoreDialog.ProductAdapter adapter = owner.adapter;
        if (adapter != null) {
            adapter.items.clear();
            for (ProductInfo product : list) {
                // Products with flag 8 set are left out of the list.
                if ((product.flags & 8) == 0) {
                    adapter.items.add(product);
                }
            }
            adapter.a.b();
        }
        owner.updateStatusText(0);
    }
}
