/*
 * Shows a store dialog that lists products in a RecyclerView and starts a billing flow when a row
 * is tapped. onCreateDialog inflates the layout, wires the adapter and then observes the product
 * catalog, the billing connection state and the hint count, all tied to this fragment's lifecycle,
 * before asking the billing singleton to refresh. Rows are drawn from the adapter's items list,
 * and its bounds are checked on both bind and click. The fromConsent flag, stored by newInstance,
 * decides whether the dialog can be dismissed by back or outside taps.
 */
package app.store.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.support.SoundManager;
import app.billing.BillingManager;
import app.billing.ProductCatalog;
import app.billing.ProductInfo;
import app.data.Hints;
import app.util.ResourceUtils;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.dralerex.cats.R;
import com.dralerex.quiz.views.Label;

import java.util.ArrayList;
import java.util.List;

public class StoreDialog extends DialogFragment {
    public static final int NO_ARG = 0;
    /**
     * Set in onCreateDialog and null before then, which is why updateStatusText checks it first.
     */
    public TextView statusText;
    public ProductAdapter productAdapter;

    public StoreDialog() {
    }

    /**
     * Passes the flag through the arguments Bundle so that it survives when the system re-creates
     * the fragment.
     */
    public static StoreDialog newInstance(boolean fromConsent) {

        Bundle args = new Bundle();
        args.putBoolean("arg-consent", fromConsent);

        StoreDialog fragment = new StoreDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes the fragment came from newInstance, so that getArguments() is non-null and holds
        // this key.
        boolean fromConsent = getArguments().getBoolean("arg-consent");

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        Context c = requireContext();
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(c).inflate(R.layout.dialog_store, null);

        RecyclerView list = view.findViewById(R.id.list_products);
        statusText = view.findViewById(R.id.text_store_status);
        View reload = view.findViewById(R.id.view_reload);

        Label storeHints = view.findViewById(R.id.store_hints);
        // The layout may lack this label, so the hint observer is registered only when the label
        // is present.
        if (storeHints != null) {
            Hints.instance.hints.observe(this, new LabelObserver(storeHints));
        }

        productAdapter = new ProductAdapter(c);
        LinearLayoutManager lm = new LinearLayoutManager(c, RecyclerView.VERTICAL, false);
        DividerItemDecoration divider = new DividerItemDecoration(c, DividerItemDecoration.VERTICAL);
        list.setLayoutManager(lm);
        list.setAdapter(productAdapter);
        list.addItemDecoration(divider);

        builder.setTitle(null)
                .setNegativeButton(R.string.button_cancel, new ConsentClickListener(this, fromConsent))
                .setView(view);

        BillingManager bm = BillingManager.getInstance();
        // Using this fragment as the lifecycle owner stops both observers once the dialog is
        // destroyed.
        ProductCatalog.getInstance().productsLiveData.observe(this, new ListObserver(this));
        bm.connectionState.observe(this, new IntegerObserver(this));

        // Passes true only while the client is not ready, so BillingManager can treat a first
        // connection differently from a plain reload.
        if (!bm.isReady()) {
            bm.refreshBilling(true);
        } else {
            bm.refreshBilling(false);
        }

        reload.setOnClickListener(new PromoDialogListener(bm));

        // When opened from consent, back and outside taps do nothing, and the negative button's
        // listener handles leaving.
        setCancelable(!fromConsent);

        return builder.create();
    }

    /**
     * Picks the status text only from the manager's readiness: Reload when it is ready, otherwise
     * the unavailable message.
     */
    public final void updateStatusText(int state) {
        if (statusText == null) {
            return;
        }
        BillingManager bm = BillingManager.getInstance();
        if (bm.isReady()) {
            statusText.setText(R.string.Reload);
        } else {
            statusText.setText(R.string.Store_is_not_available);
        }
    }

    public class ProductAdapter extends RecyclerView.Adapter {

        /**
         * The initial capacity of 8 is only a starting size, and the list grows as needed.
         */
        public final List<ProductInfo> items = new ArrayList<>(8);
        public final LayoutInflater inflater;

        public ProductAdapter(Context c) {
            inflater = LayoutInflater.from(c);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_product, parent, false);
            return new ProductViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ProductViewHolder holder = (ProductViewHolder) viewHolder;
            // An out-of-range position yields null, and that row is drawn as a placeholder with an
            // empty price.
            ProductInfo item = position >= 0 && position < items.size() ? items.get(position) : null;
            if (item == null) {
                holder.title.setText("null");
                holder.price.setText("");
            } else {
                if (item.groupId == R.string.hints) {
                    // For example, extraFlags 10 gives "+10$", which is passed to insertImage with
                    // the hint icon sized to the title's text size.
                    String text = "+" + item.extraFlags + "$";
                    int size = (int) holder.title.getTextSize();
                    SpannableString itext = ResourceUtils.insertImage(StoreDialog.this.requireContext(), text, R.drawable.icon_hint_copy, size, size, false);
                    holder.title.setText(itext);
                } else {
                    // groupId serves as a string resource id here, and sortOrder below serves as a
                    // drawable id.
                    holder.title.setText(item.groupId);
                }
                holder.icon.setImageResource(item.sortOrder);
                // purchase state 1 means the purchase is completed
                boolean purchased = item.purchase != null && item.purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                // A non-consumable also counts as purchased when the manager holds a purchase for
                // item.flags, even if the item has no purchase object.
                purchased = purchased || (!item.isConsumable() && BillingManager.getInstance().hasPurchase(item.flags));
                if (purchased) {
                    holder.price.setText(R.string._Purchased_);
                } else {
                    String price = "";
                    if (item.skuDetails != null)
                        price = item.skuDetails.getPrice();
                    holder.price.setText(price);
                }

                // A row is enabled only when it is unpurchased and its price details are loaded; a
                // disabled row does not fire its click listener on touch.
                boolean enabled = !purchased && item.skuDetails != null;
                holder.itemView.setEnabled(enabled);
                holder.title.setEnabled(enabled);
                holder.price.setEnabled(enabled);
            }
        }

        /**
         * Each holder registers itself as its row's click listener, so one listener handles each
         * row.
         */
        public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            public final ImageView icon;
            public final TextView price;

            public ProductViewHolder(View itemView) {
                super(itemView);

                this.icon = itemView.findViewById(R.id.product_icon);
                this.title = itemView.findViewById(R.id.product_title);
                this.price = itemView.findViewById(R.id.product_price);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can return -1 while a layout is pending, and the range check
                // covers that case.
                int position = getAdapterPosition();
                if (position < 0 || position >= ProductAdapter.this.items.size()) {
                    return;
                }
                ProductInfo item = ProductAdapter.this.items.get(position);

                if (item == null) {
                    return;
                }

                FragmentActivity activity = StoreDialog.this.getActivity();
                BillingManager bm = BillingManager.getInstance();
                // The billing flow is launched only when the client and activity both exist and
                // the price details are loaded; otherwise only the sound plays.
                if (bm.billingClient == null || activity == null) {
                } else if (item.skuDetails != null) {
                    BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(item.skuDetails).build();

                    // Exceptions from launchBillingFlow are caught so the dialog stays up, and
                    // they are logged only when they carry a message.
                    try {
                        bm.billingClient.launchBillingFlow(activity, params);
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.i("[quizmaker] Billing", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
                // This runs on every click that passes the item checks, whether or not a billing
                // flow started.
                SoundManager.playDefault(R.raw.button);
            }
        }
    }
}
