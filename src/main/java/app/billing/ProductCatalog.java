/*
 * Holds the fixed product list, sorts its SKUs into in-app, subscription and consumable lists by
 * skuType bits, and persists purchase state in the SharedPreferences file named products.
 * Non-consumable purchases are kept on each ProductInfo under its SKU key, and consumable ones as
 * strings in unconsumedTokens under the key unconsumed until markConsumed removes them.
 * getInstance throws until instance is set from outside, and save reposts productsLiveData on each
 * call but writes preferences only when asked.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;

import app.quiz.support.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductCatalog {
    public static ProductCatalog instance;

    public static ProductCatalog getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Products are not initialized: call init() in application's onCreate()");
        }

        return instance;
    }

    public final MutableLiveData<List<ProductInfo>> productsLiveData;
    public final SharedPreferences prefs;

    public final List<ProductInfo> products;

    public final List<String> inAppSkus = new ArrayList<>(8);
    public final List<String> subscriptionSkus = new ArrayList<>(2);
    public final List<String> consumableSkus = new ArrayList<>(4);

    /**
     * String forms of PURCHASED consumable purchases that have not yet been credited; saved under
     * the key unconsumed.
     */
    public final Set<String> unconsumedTokens;

    public ProductCatalog(Context context, ProductInfo... productInfoArray) {
        List<ProductInfo> list = new ArrayList<>(productInfoArray.length);
        for (ProductInfo productInfo : productInfoArray) {
            list.add(productInfo);

            String sku = productInfo.sku;

            // Bit 1 places a SKU in inAppSkus, and only in-app SKUs with bit 2 count as
            // consumable; bit 4 is checked only when bit 1 is clear, so no SKU lands in both
            // lists. For example, skuType 3 is in-app and consumable, and skuType 4 is a
            // subscription.
            if ((productInfo.skuType & 1) != 0) {
                inAppSkus.add(sku);

                if (productInfo.isConsumable()) consumableSkus.add(sku);
            } else if ((productInfo.skuType & 4) != 0) {
                subscriptionSkus.add(sku);
            }
        }

        products = Collections.unmodifiableList(list);

        unconsumedTokens = new HashSet<>();

        prefs = context.getApplicationContext().getSharedPreferences("products", Context.MODE_PRIVATE);
        if (prefs != null) {
            //Read products from SharedPreferences
            for (ProductInfo productInfo : products) {
                // Restores each product's last saved purchase, keyed by its SKU.
                productInfo.purchase = Logger.parsePurchase(prefs.getString(productInfo.sku, null));
            }
            // The set returned by getStringSet must not be modified, so its items are copied into
            // unconsumedTokens.
            Set<String> tokens = prefs.getStringSet("unconsumed", null);
            if (tokens != null) {
                unconsumedTokens.addAll(tokens);
            }
        }

        productsLiveData = new MutableLiveData<>();

        productsLiveData.setValue(products);
    }

    public void markConsumed(Purchase purchase) {
        // Saves only when the token was removed or the product's purchase actually changed to
        // null.
        boolean changed = unconsumedTokens.remove(Logger.purchaseToString(purchase));

        ProductInfo productInfo = findProduct(purchase.getSku());
        if (productInfo != null) {
            changed |= productInfo.updatePurchase(null);
        }

        if (changed) {
            save(true);
        }
    }

    public ProductInfo findProduct(String sku) {
        if (sku != null) {
            for (ProductInfo productInfo : products) {
                if (sku.equals(productInfo.sku)) {
                    return productInfo;
                }
            }
        }

        return null;
    }


    public final void save(boolean savePurchases) {
        // postValue can be called from billing callback threads, unlike setValue.
        productsLiveData.postValue(products);

        if (savePurchases && (prefs != null)) {
            SharedPreferences.Editor editor = prefs.edit();

            for (ProductInfo productInfo : products) {
                // Writing null for a product without a purchase removes its key.
                editor.putString(productInfo.sku, (productInfo.purchase != null) ?
                        Logger.purchaseToString(productInfo.purchase) : null);
            }
            // An empty set removes the key instead of storing an empty set.
            editor.putStringSet("unconsumed", unconsumedTokens.isEmpty() ? null : unconsumedTokens);
            editor.apply();
        }
    }

    /**
     * Updates Purchase objects
     *
     * @param purchases list of purchases
     * @param skuType   type of the SKUs requested (0 clears the purchase of every product
     *                  missing from the list)
     */
    public void updatePurchases(List<Purchase> purchases, int skuType) {
        if (purchases == null) {
            return;
        }
        // Keyed by SKU, so when one SKU has two purchases the later one in the list wins.
        Map<String, Purchase> purchaseMap = new HashMap<>();
        for (Purchase purchase : purchases) {
            if (purchase != null) {
                purchaseMap.put(purchase.getSku(), purchase);
            }
        }

        boolean changed = false;

        for (ProductInfo productInfo : products) {
            Purchase purchase = purchaseMap.get(productInfo.sku);
            if (purchase != null) {
                if (productInfo.isConsumable()) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        changed |= unconsumedTokens.add(Logger.purchaseToString(purchase));
                    }
                } else {
                    changed |= productInfo.updatePurchase(purchase);
                }
            } else {
                // Example: skuType 1 clears only products whose skuType has bit 1; a consumable
                // cleared this way loses only its purchase field, and its tokens remain.
                if ((skuType == 0) || ((productInfo.skuType & skuType) != 0)) {
                    changed |= productInfo.updatePurchase(null);
                }
            }
        }

        if (changed) {
            save(true);
        }
    }
}
