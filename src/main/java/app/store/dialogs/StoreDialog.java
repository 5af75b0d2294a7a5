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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.base.Config;
import app.quiz.support.SoundManager;
import app.billing.BillingManager;
import app.billing.ProductCatalog;
import app.billing.ProductInfo;
import app.data.Hints;
import app.util.ResourceUtils;

import com.android.billingclient.api.SkuDetails;
import com.dralerex.cats.R;
import com.dralerex.quiz.views.Label;

import java.util.ArrayList;
import java.util.List;

public class StoreDialog extends b.l.b.c_2 {
    public static final int NO_ARG = 0;
    public TextView statusText;
    public ProductAdapter productAdapter;

    public StoreDialog() {
        boolean debug = Config.DEBUG;
    }

    public static StoreDialog newInstance(boolean closeEnabled) {

        Bundle args = new Bundle();
        args.putBoolean("arg-consent", closeEnabled);

        StoreDialog fragment = new StoreDialog();
        fragment.C0(args);
        return fragment;
    }

    @Override
    public Dialog J0(Bundle savedInstanceState) {
        boolean enabled = f.getBoolean("arg-consent");

        AlertDialog.Builder builder = new AlertDialog.Builder(x0());
        Context c = x0();
        View view = LayoutInflater.from(c).inflate(R.layout.dialog_store, null);

        RecyclerView list = view.findViewById(R.id.list_products);
        statusText = view.findViewById(R.id.text_store_status);
        View reload = view.findViewById(R.id.view_reload);

        Label store_hints = view.findViewById(R.id.store_hints);
        if (store_hints != null) {
            Hints.hints.e(this, new LabelObserver(store_hints));
        }

        productAdapter = new ProductAdapter(c);
        LinearLayoutManager lm = new LinearLayoutManager(1, false);
        b.r.b.l divider = new b.r.b.l(c, 1);
        list.setLayoutManager(lm);
        list.setAdapter(productAdapter);
        list.f(divider);

        builder.setTitle(null)
                .setNegativeButton(R.string.button_cancel, new ConsentClickListener(this, enabled))
                .setView(view);

        BillingManager bm = BillingManager.getInstance();
        ProductCatalog.getInstance().productsLiveData.e(this, new ListObserver(this));
        bm.connectionState.e(this, new IntegerObserver(this));

        if (!bm.isReady()) {
            bm.reload(true);
        } else {
            bm.reload(false);
        }

        reload.setOnClickListener(new PromoDialogListener(bm));

        a0 = !enabled;
        if(e0 != null) {
            e0.setCancelable(a0);
        }

        return builder.create();
    }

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

    public class ProductAdapter extends RecyclerView.e_2 {

        public final List<ProductInfo> items = new ArrayList<>(8);
        public final LayoutInflater inflater;

        public ProductAdapter(Context c) {
            inflater = LayoutInflater.from(c);
        }

        @Override
        public int a() {
            return items.size();
        }

        @Override
        public RecyclerView.z e(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_product, parent, false);
            return new ProductViewHolder(v);
        }

        @Override
        public void d(RecyclerView.z viewHolder, int position) {
            ProductViewHolder holder = (ProductViewHolder) viewHolder;
            ProductInfo item = position >= 0 && position < items.size() ? items.get(position) : null;
            if (item == null) {
                holder.title.setText("null");
                holder.price.setText("");
            } else {
                if (item.groupId == R.string.hints) {
                    String text = "+" + item.extraFlags + "$";
                    int size = (int) holder.title.getTextSize();
                    SpannableString itext = ResourceUtils.insertImage(StoreDialog.this.x0(), text, R.drawable.icon_hint_copy, size, size, false);
                    holder.title.setText(itext);
                } else {
                    holder.title.setText(item.groupId);
                }
                holder.icon.setImageResource(item.sortOrder);
                // purchase state 1 means the purchase is completed
                boolean purchased = item.purchase != null && item.purchase.a() == 1;
                purchased = purchased || (!item.isConsumable() && BillingManager.getInstance().isUnlocked(item.flags));
                if (purchased) {
                    holder.price.setText(R.string._Purchased_);
                } else {
                    String price = "";
                    if (item.skuDetails != null)
                        price = item.skuDetails.b.optString("price");
                    boolean debug = Config.DEBUG;
                    holder.price.setText(price);
                }

                boolean enabled = !purchased && item.skuDetails != null;
                holder.b_4.setEnabled(enabled);
                holder.title.setEnabled(enabled);
                holder.price.setEnabled(enabled);
            }
        }

        public class ProductViewHolder extends RecyclerView.z implements View.OnClickListener {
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
                int position = f();
                if (position < 0 || position >= ProductAdapter.this.items.size()) {
                    return;
                }
                ProductInfo item = ProductAdapter.this.items.get(position);

                if (item == null) {
                    return;
                }

                b.l.b.e_2 activity = StoreDialog.this.n();
                BillingManager bm = BillingManager.getInstance();
                if (bm.billingClient == null || activity == null) {
                } else if (item.skuDetails != null) {
                    ArrayList<SkuDetails> skus = new ArrayList<>();
                    skus.add(item.skuDetails);
                    if (skus.isEmpty()) {
                        throw new IllegalArgumentException("SkuDetails must be provided.");
                    }
                    for (SkuDetails details : skus) {
                        if (details == null) {
                            throw new IllegalArgumentException("SKU cannot be null.");
                        }
                    }

                    if (skus.size() > 1) {
                        String skuType = skus.get(0).b();
                        for (SkuDetails details : skus) {
                            if (!skuType.equals(details.b())) {
                                throw new IllegalArgumentException("SKUs should " +
                                        "have the same type.");
                            }
                        }
                        String packageName = skus.get(0).c();
                        for (SkuDetails info : skus) {
                            if (!packageName.equals(info.c())) {
                                throw new IllegalArgumentException(
                                        "All SKUs must have the same package name.");
                            }
                        }
                    }

                    d.a.a.a.f pleaseLetsLaunchTheDialogPlease = new d.a.a.a.f();
                    pleaseLetsLaunchTheDialogPlease.a = !skus.get(0).c().isEmpty();
                    pleaseLetsLaunchTheDialogPlease.b = null;
                    pleaseLetsLaunchTheDialogPlease.e = null;
                    pleaseLetsLaunchTheDialogPlease.c = null;
                    pleaseLetsLaunchTheDialogPlease.d = null;
                    pleaseLetsLaunchTheDialogPlease.f = 0;
                    pleaseLetsLaunchTheDialogPlease.g = skus;
                    pleaseLetsLaunchTheDialogPlease.h = false;

                    try {
                        bm.billingClient.c(activity, pleaseLetsLaunchTheDialogPlease);
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.i("[quizmaker] Billing", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
                SoundManager.playDefault(R.raw.button);
            }
        }
    }
}
