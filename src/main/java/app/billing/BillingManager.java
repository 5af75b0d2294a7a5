/*
 * Drives the billing library client for the product catalog: it connects, loads SKU details,
 * gathers purchases, and then acknowledges or consumes them. Setup results arrive in
 * onBillingSetupFinished, which on success queries in-app and subscription details and the current
 * purchases; disconnections hand off to ReconnectTask, which retries with doubling delays on the
 * main looper. Purchases from updates, history or direct queries all pass through
 * processPurchases, which records them in ProductCatalog, consumes consumable SKUs and
 * acknowledges the rest. billingClient must be assigned from outside before any work happens, and
 * ProductCatalog must already be set up because most paths call its getInstance.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dralerex.cats.R;

import app.quiz.support.Logger;
import app.quiz.support.SoundManager;
import app.data.Hints;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object is the listener for all five callback interfaces, so each async request passes this
 * and its result comes back to one of the methods below.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener,
        AcknowledgePurchaseResponseListener, PurchaseHistoryResponseListener {

    /**
     * Shared instance, created on the first getInstance call.
     */
    @SuppressLint("StaticFieldLeak")
    public static BillingManager instance;

    /**
     * The BillingManager argument is not used; s is written at info level under the same tag that
     * logFormat uses.
     */
    public static void logInfo(BillingManager billingManager, String s) {
        Log.i("[quizdev] " + "Billing", s);
    }

    /**
     * Assigned from outside this class; while it is null, startConnection, consume,
     * queryPurchases, querySkuDetails and refreshBilling return without doing anything, and
     * isReady and allDetailsLoaded return false.
     */
    public BillingClient billingClient;

    /**
     * Shared retry state: onBillingServiceDisconnected and code -1 results schedule it, and a
     * successful setup or refreshBilling cancels it.
     */
    public final ReconnectTask reconnectTask = new ReconnectTask();

    /**
     * Purchases already consumed during this session.
     */
    public final Set<Purchase> consumedPurchases = new HashSet<>();

    /**
     * Declares no methods; the consume callback only checks whether listener is non-null before
     * crediting a purchase.
     */
    public interface PurchaseListener {
    }

    /**
     * Must be non-null for a consumed purchase to be credited; when it is null, onConsumeResponse
     * only logs.
     */
    public PurchaseListener listener;

    public static BillingManager getInstance() {
        if (instance == null) instance = new BillingManager();

        return instance;
    }

    /**
     * Holds -1 while not connected or while connecting, 0 when startConnection found the client
     * already ready, and otherwise the response code delivered to onBillingSetupFinished.
     */
    public final MutableLiveData<Integer> connectionState = new MutableLiveData<>();

    public BillingManager() {
        // setValue, unlike postValue, must run on the main thread, so the first getInstance call
        // has to happen there.
        connectionState.setValue(-1);
    }

    /**
     * Returns true only when a new connection attempt was started; ReconnectTask.run treats false
     * (no client, or already ready) as the signal to stop retrying.
     */
    public final boolean startConnection() {
        if (billingClient == null) {
            return false;
        }
        if (billingClient.isReady()) {
            // Re-publishes 0 because no setup callback will fire for a client that is already
            // connected.
            connectionState.postValue(0);
            return false;
        }

        connectionState.postValue(-1);

        // The outcome arrives later in onBillingSetupFinished or onBillingServiceDisconnected.
        billingClient.startConnection(this);

        return true;
    }

    /**
     * Consumption is asynchronous; the reward is applied only inside the callback, after the
     * library reports response code 0.
     */
    public final void consume(Purchase purchase) {
        if (billingClient == null) return;

        final String payload = purchase.getDeveloperPayload();

        // This only logs; the consume request is still sent for such a purchase.
        if ("consumed".equals(payload)) {
            Log.i("[quizdev] " + "Billing", "Purchase is already consumed: " + purchase);
        }

        String purchaseToken = purchase.getPurchaseToken();
        // Checked before the params are built, so a purchase without a token throws to the caller
        // of consume or processPurchases.
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String token) {
                // Response code 0 is OK in the billing library; any other code, or a null result,
                // is only logged by name.
                if ((result != null) && (result.getResponseCode() == 0)) {
                    // A purchase credited earlier in this session is not credited again, but its
                    // catalog record is still cleared so it stops being tracked as unconsumed.
                    if (consumedPurchases.contains(purchase)) {
                        logInfo(BillingManager.this, "Purchase is consumed second time: " + token);
                        ProductCatalog.getInstance().markConsumed(purchase);
                        return;
                    }
                    if (listener != null) {
                        boolean consumed = false;
                        ProductInfo product = ProductCatalog.getInstance().findProduct(purchase.getSku());
                        if (product != null) {
                            // Only products with flag 2 are credited on consumption
                            if ((product.flags & 2) == 2) {
                                Hints hints = Hints.instance;
                                // extraFlags holds the ProductConfig amount, and that value is
                                // passed to addHints; save(true) then persists Hints right away.
                                hints.addHints(product.extraFlags);
                                hints.save(true);
                                SoundManager.playDefault(R.raw.win);
                                consumed = true;
                            }
                        }
                        // Only credited purchases are removed from unconsumedTokens; a consumed
                        // but uncredited purchase stays in that set and is fed back into
                        // processPurchases by the next queryPurchases.
                        if (consumed) {
                            consumedPurchases.add(purchase);
                            ProductCatalog.getInstance().markConsumed(purchase);
                        } else {
                            logInfo(BillingManager.this, "Consumable purchase is not processed: " + token);
                        }
                    } else {
                        Log.i("[quizdev] " + "Billing", "onConsumablePurchaseListener == null");
                    }
                } else {
                    logFormat("consumePurchaseAsync: error: %s", (result != null) ? Logger.responseCodeName(result.getResponseCode()) : "null");

                }
            }
        };


        billingClient.consumeAsync(params, consumeResponseListener);
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * True only when the client is ready and each catalog product has received SkuDetails from
     * onSkuDetailsResponse; a ready client with an empty catalog counts as loaded.
     */
    public boolean allDetailsLoaded() {
        if ((billingClient == null) || !billingClient.isReady()) return false;

        for (ProductInfo product : ProductCatalog.getInstance().products) {
            if (product.skuDetails == null) return false;
        }

        return true;
    }


    /**
     * flag is a bit mask and all its bits must be set in product.flags, so hasPurchase(0) is true
     * for any product whose stored purchase is PURCHASED; this method does not check the client.
     */
    public boolean hasPurchase(int flag) {
        for (ProductInfo product : ProductCatalog.getInstance().products) {
            if (((product.flags & flag) == flag) && (product.purchase != null) && (product.purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                return true;
            }
        }

        return false;
    }

    public boolean isSubscriptionSupported() {
        if (billingClient == null) {
            return false;
        }

        // A synchronous check; response code 0 means subscriptions are supported.
        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);

        return result.getResponseCode() == 0;
    }

    public final void logFormat(String format, Object... args) {
        Log.i("[quizdev] " + "Billing", String.format(format, args));
    }

    /**
     * Callback for acknowledgePurchase in processPurchases; the result is only logged, so a failed
     * acknowledgment is retried only when processPurchases later sees the purchase still
     * unacknowledged.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        logFormat("onAcknowledgePurchaseResponse(%s): %s", Logger.responseCodeName(billingResult.getResponseCode()), billingResult.getDebugMessage());
    }

    @Override
    public void onBillingServiceDisconnected() {
        // schedule ignores this call while a retry chain is already pending.
        reconnectTask.schedule();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult == null) {
            Log.i("[quizdev] " + "Billing", "Error: billingResult == null");
            return;
        }
        logFormat("onBillingSetupFinished(%s): '%s'", Logger.responseCodeName(billingResult.getResponseCode()), billingResult.getDebugMessage());

        // Published before the switch, so observers also see codes that the switch does not
        // handle.
        connectionState.postValue(billingResult.getResponseCode());

        int i = billingResult.getResponseCode();
        switch (i) {
            // 0 is OK: stop retrying, request details for both SKU lists, then load the current
            // purchases without a history query.
            case 0:
                reconnectTask.cancel();
                List<String> inAppSkus = ProductCatalog.getInstance().inAppSkus;
                String str = "inapp";
                querySkuDetails(str, inAppSkus);
                querySkuDetails("subs", ProductCatalog.getInstance().subscriptionSkus);
                queryPurchases(false);
                break;
            // -1 is SERVICE_DISCONNECTED in the billing library, so a retry is queued.
            case -1:
                Log.i("[quizdev] " + "Billing", "Billing Disconnected");
                reconnectTask.schedule();
                break;
            // 3 is BILLING_UNAVAILABLE; no retry is scheduled, so a later refreshBilling or
            // startConnection call is needed to try again.
            case 3:
                Log.i("[quizdev] " + "Billing", "Billing is not Available");
        }
    }

    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> history) {
        if (billingResult == null) {
            Log.i("[quizdev] " + "Billing", "Error: billingResult == null");
            return;
        }
        if ((billingResult.getResponseCode() == 0) && (history != null) && !history.isEmpty()) {
            List<Purchase> purchases = new ArrayList<>(history.size());
            Log.i("[quizdev] " + "Billing", "onPurchaseHistoryResponse");
            for (PurchaseHistoryRecord item : history) {
                if (item != null && item.getSku() != null) {
                    String sku = item.getSku();

                    // Consumable SKUs are skipped so that past purchases are not consumed or
                    // credited again; only non-consumable records are rebuilt as Purchase objects.
                    if (ProductCatalog.getInstance().consumableSkus.contains(sku)) {
                        continue;
                    }

                    try {
                        // The record is rebuilt from its JSON and signature; a record whose JSON
                        // fails to parse is skipped after its stack trace is printed.
                        purchases.add(new Purchase(item.getOriginalJson(), item.getSignature()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            processPurchases(purchases);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            Log.i("[quizdev] " + "Billing", "Error: billingResult == null");
            return;
        }

        int resultCode = billingResult.getResponseCode();
        String message = billingResult.getDebugMessage();

        // A null purchase list is logged with size -1.
        logFormat("onPurchasesUpdated(%s): |list| = %d ('%s')", Logger.responseCodeName(resultCode), (purchases != null) ? purchases.size() : -1, message);

        int i = billingResult.getResponseCode();
        switch (i) {
            case 0:
                processPurchases(purchases);
                break;
            // 7 is ITEM_ALREADY_OWNED: purchases are reloaded, including history, so the owned
            // item still reaches processPurchases.
            case 7:
                queryPurchases(true);
                break;
            case -1:
                reconnectTask.schedule();
                break;
        }
    }


    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> details) {
        int resultCode = billingResult.getResponseCode();
        String message = billingResult.getDebugMessage();
        logFormat("onSkuDetailsResponse(%s): |list| = %d ('%s')", Logger.responseCodeName(resultCode), (details != null) ? details.size() : -1, message);

        int i = billingResult.getResponseCode();
        switch (i) {
            case 0:
                if (details != null) {
                    for (SkuDetails item : details) {
                        ProductCatalog productCatalog = ProductCatalog.getInstance();
                        if (item != null) {
                            ProductInfo productInfo = productCatalog.findProduct(item.getSku());
                            // Only changed details are stored, and save(false) only reposts
                            // productsLiveData without writing SharedPreferences.
                            if ((productInfo != null) && !Logger.objectsEqual(productInfo.skuDetails, item)) {
                                productInfo.skuDetails = item;
                                productCatalog.save(false);
                            }
                        }
                    }
                }
                break;
            case -1:
                reconnectTask.schedule();
                break;
        }
    }

    /**
     * Returns null for a null or empty list; otherwise it returns the PURCHASED non-consumable
     * purchases in input order.
     */
    public final List<Purchase> processPurchases(List<Purchase> list) {
        logFormat("processPurchases:\n%s", Logger.listToString(list));

        if ((list == null) || list.isEmpty()) {
            return null;
        }

        List<Purchase> purchaseList = new ArrayList<>();

        for (Purchase item : list) {
            if (item == null) {
                continue;
            }

            ProductInfo productInfo = ProductCatalog.getInstance().findProduct(item.getSku());
            if (productInfo != null) {
                // Consumable purchases are tracked as token strings rather than in
                // productInfo.purchase; Set.add returns false for a duplicate, so the catalog is
                // saved only when a new token appears.
                if (productInfo.isConsumable()) {
                    if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        ProductCatalog productCatalog = ProductCatalog.getInstance();
                        if (productCatalog.unconsumedTokens.add(Logger.purchaseToString(item))) {
                            productCatalog.save(true);
                        }
                    }
                } else if (productInfo.updatePurchase(item)) {
                    ProductCatalog productCatalog2 = ProductCatalog.getInstance();
                    productCatalog2.save(true);
                }
            }

            // Purchases in any other state, such as PENDING, are neither consumed nor acknowledged
            // here.
            if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if ((ProductCatalog.getInstance().consumableSkus.contains(item.getSku()))) {
                    consume(item);
                } else {
                    purchaseList.add(item);
                    // Non-consumed purchases have to be acknowledged for the billing library;
                    // acknowledged ones are skipped, and the result arrives in
                    // onAcknowledgePurchaseResponse.
                    if (!item.isAcknowledged() && (billingClient != null)) {
                        String purchaseToken = item.getPurchaseToken();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();

                        billingClient.acknowledgePurchase(params, this);
                    }
                }
            }
        }

        return purchaseList;
    }

    /**
     * Queries stored unconsumed purchases and current purchases, then processes them.
     */
    public final void queryPurchases(boolean forceRefresh) {
        if (billingClient == null) return;

        ProductCatalog productCatalog = ProductCatalog.getInstance();
        List<Purchase> unconsumed;
        // Stored unconsumed tokens go first, so a consumable whose earlier consumption was not
        // credited goes through consume again.
        if (productCatalog.unconsumedTokens.isEmpty()) {
            unconsumed = Collections.emptyList();
        } else {
            unconsumed = new ArrayList<>(productCatalog.unconsumedTokens.size());
            for (String token : productCatalog.unconsumedTokens) {
                // A token that parses to null is left out of this pass but stays in the stored
                // set.
                Purchase purchase = Logger.parsePurchase(token);
                if (purchase != null) {
                    unconsumed.add(purchase);
                }
            }
        }

        final List<Purchase> purchases = new ArrayList<>(unconsumed);

        if (forceRefresh) {
            // History results arrive later in onPurchaseHistoryResponse and are processed apart
            // from this list.
            billingClient.queryPurchaseHistoryAsync("inapp", this);
        }


        if (!ProductCatalog.getInstance().inAppSkus.isEmpty()) {
            //Query for in_app purchases
            BillingClient client = billingClient;
            String skuType = "inapp";
            // This overload returns its result directly instead of through a callback.
            Purchase.PurchasesResult purchasesResult = client.queryPurchases(skuType);
            if ((purchasesResult != null) && (purchasesResult.getBillingResult().getResponseCode() == 0)) {
                if (purchasesResult.getPurchasesList() != null) {
                    purchases.addAll(purchasesResult.getPurchasesList());
                    // With skuType 1, any in-app product missing from this result has its stored
                    // purchase cleared; consumables found here gain tokens, which processPurchases
                    // below also sees.
                    ProductCatalog.getInstance().updatePurchases(purchasesResult.getPurchasesList(), 1);
                }
            }
        }

        if (!ProductCatalog.getInstance().subscriptionSkus.isEmpty() && isSubscriptionSupported()) {
            //Query for subscriptions
            Purchase.PurchasesResult purchasesResult;
            BillingClient client = billingClient;

            String skuType = "subs";
            purchasesResult = client.queryPurchases(skuType);
            if ((purchasesResult != null) && (purchasesResult.getBillingResult().getResponseCode() == 0)) {
                if (purchasesResult.getPurchasesList() != null) {
                    purchases.addAll(purchasesResult.getPurchasesList());
                    // With skuType 4, a subscription that is no longer returned has its stored
                    // purchase set to null.
                    ProductCatalog.getInstance().updatePurchases(purchasesResult.getPurchasesList(), 4);
                }
            }
        }

        logFormat("queryPurchases:\n%s", Logger.listToString(purchases));

        processPurchases(purchases);
    }

    public final void querySkuDetails(String skuType, List<String> skuList) {
        if ((billingClient == null) || (skuList == null) || skuList.isEmpty()) {
            return;
        }

        if ("subs".equals(skuType) && !isSubscriptionSupported()) {
            return;
        }

        // A copy is passed, so later changes to the catalog list do not alter this request.
        List<String> skuList2 = new ArrayList<>(skuList);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList2).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, this);
    }


    /**
     * Cancelling first also resets the backoff to 5000 ms; if the client is not ready,
     * startConnection leads to the full setup path in onBillingSetupFinished.
     */
    public void refreshBilling(boolean refreshPurchases) {
        if (billingClient == null) return;

        reconnectTask.cancel();

        if (billingClient.isReady()) {
            List<String> inAppSkus = ProductCatalog.getInstance().inAppSkus;
            String str = "inapp";
            querySkuDetails(str, inAppSkus);
            querySkuDetails("subs", ProductCatalog.getInstance().subscriptionSkus);

            if (refreshPurchases) {
                queryPurchases(false);
            }
        } else {
            startConnection();
        }
    }

    /**
     * Reconnect backoff on the main looper: the first attempt runs 5000 ms after schedule, and
     * each started attempt doubles the delay (10000, 20000, 40000, 80000, 160000 ms); the run
     * after retryCount reaches 5 calls cancel, making six attempts at most.
     */
    public class ReconnectTask implements Runnable {
        public final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * True from schedule until cancel; while it is true, further schedule calls are ignored,
         * so only one chain of posts is alive.
         */
        public boolean scheduled = false;
        public int retryCount = 0;
        public long retryDelay = 5000L;

        public ReconnectTask() {
        }

        public void schedule() {
            if (scheduled) return;

            scheduled = true;
            handler.postDelayed(this, retryDelay);
        }

        public void cancel() {
            if (!scheduled) return;

            // Passing null removes every pending post of this task from its own handler at once.
            handler.removeCallbacksAndMessages(null);

            retryCount = 0;
            retryDelay = 5000L;

            scheduled = false;
        }

        @Override
        public void run() {
            // startConnection returns false when the client is missing or already ready, which
            // ends the retries at once.
            boolean success = startConnection();

            // Example: with retryCount 4, this attempt sets it to 5 and posts again after 160000
            // ms; that next run fails this test and cancels.
            if ((success) && (retryCount < 5)) {
                retryCount++;
                retryDelay *= 2L;
                handler.postDelayed(this, retryDelay);
            } else {
                cancel();
            }
        }
    }
}
