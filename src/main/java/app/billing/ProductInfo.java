/*
 * Describes one catalog product: fixed settings copied from a ProductConfig, plus the SkuDetails
 * and Purchase that billing callbacks fill in later. updatePurchase reports whether the stored
 * purchase changed, which callers use to decide whether to save.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import app.quiz.support.Logger;

public class ProductInfo {
    /**
     * Input for the ProductInfo constructor; type defaults to 1, which makes a product in-app and
     * non-consumable unless it is changed before the ProductInfo is built.
     */
    public static class ProductConfig {
        public final String sku;

        public final int groupId;

        public int type;

        public int purchaseType;
        public final int sortOrder;

        public int amount;

        public ProductConfig(String sku, int groupId, int sortOrder) {
            this.sku = sku;
            this.groupId = groupId;
            this.sortOrder = sortOrder;
            this.type = 1;
        }
    }

    public final String sku;

    public final int groupId;

    public final int skuType;

    public final int flags;
    public final int sortOrder;

    public SkuDetails skuDetails;
    public Purchase purchase;

    public final int extraFlags;

    /**
     * purchaseType becomes flags and amount becomes extraFlags; later changes to config do not
     * reach this object.
     */
    public ProductInfo(ProductConfig config) {
        sku = config.sku;
        skuType = config.type;
        groupId = config.groupId;
        sortOrder = config.sortOrder;
        flags = config.purchaseType;
        extraFlags = config.amount;
    }

    public boolean isConsumable() {
        return (skuType & 2) != 0;
    }

    /**
     * Passing null clears the stored purchase.
     */
    public boolean updatePurchase(Purchase purchase) {
        if (Logger.objectsEqual(this.purchase, purchase)) return false;

        this.purchase = purchase;

        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductInfo)) return false;
        ProductInfo that = (ProductInfo) o;

        // Equality and hashCode include the mutable skuDetails and purchase fields, so both
        // results change when those fields are set.
        return sku.equals(that.sku) &&
                Logger.objectsEqual(skuDetails, that.skuDetails) &&
                Logger.objectsEqual(purchase, that.purchase);
    }

    @Override
    public int hashCode() {
        int result = sku.hashCode();
        result ^= (skuDetails != null) ? skuDetails.hashCode() : 0;
        result ^= (purchase != null) ? purchase.hashCode() : 0;

        return result;
    }
}
