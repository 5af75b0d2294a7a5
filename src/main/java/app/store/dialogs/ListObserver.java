/*
 * Observer that refills StoreDialog's product adapter from each new List of ProductInfo and then
 * refreshes the status text with 0.
 */
package app.store.dialogs;

import androidx.lifecycle.Observer;

import app.billing.ProductInfo;

import java.util.List;

public final class ListObserver implements Observer {

    public final StoreDialog owner;

    public ListObserver(StoreDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object o) {
        final List<ProductInfo> list = (List<ProductInfo>) o;
        final StoreDialog.ProductAdapter adapter = owner.productAdapter;
        // If the adapter does not exist yet, the products are dropped, but the status text is
        // still updated.
        if (adapter != null) {
            // Cleared first, so each update replaces the shown products instead of appending to
            // them.
            adapter.items.clear();
            for (ProductInfo product : list) {
                // Products with flag 8 set are left out of the list.
                if ((product.flags & 8) == 0) {
                    adapter.items.add(product);
                }
            }
            adapter.notifyDataSetChanged();
        }
        owner.updateStatusText(0);
    }
}
