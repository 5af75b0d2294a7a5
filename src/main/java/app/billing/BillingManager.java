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

import b.o.m;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.dralerex.cats.R;

import app.quiz.support.AppConfig;
import app.quiz.support.Logger;
import app.quiz.support.SoundManager;
import app.data.Hints;

import d.a.a.a.a0;
import d.a.a.a.b0;
import d.a.a.a.c0;
import d.a.a.a.d_2;
import d.a.a.a.e0;
import d.a.a.a.e_2;
import d.a.a.a.f0;
import d.a.a.a.g;
import d.a.a.a.h;
import d.a.a.a.i;
import d.a.a.a.i0;
import d.a.a.a.j;
import d.a.a.a.j0;
import d.a.a.a.k;
import d.a.a.a.l;
import d.a.a.a.p;
import d.a.a.a.t;
import d.a.a.a.v;
import d.a.a.a.x;
import d.a.a.a.y;
import d.a.a.a.z;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager implements k, e_2, l, d.a.a.a.b_2, j {

    @SuppressLint("StaticFieldLeak")
    public static BillingManager instance;

    public static void logInfo(BillingManager billingManager, String s) {
        Log.i("[quizdev] " + "Billing", s);
    }

    public d.a.a.a.c_2 billingClient;

    public final ReconnectTask reconnectTask = new ReconnectTask();

    /**
     * Purchases already consumed during this session.
     */
    public final Set<Purchase> consumedPurchases = new HashSet<>();

    public interface PurchaseListener {
    }

    public PurchaseListener listener;

    public static BillingManager getInstance() {
        if (instance == null) instance = new BillingManager();

        return instance;
    }

    public final m<Integer> connectionState = new m<>();

    public BillingManager() {
        connectionState.i(-1);
    }

    public final boolean startConnection() {
        if (billingClient == null) {
            return false;
        }
        if (billingClient.b()) {
            connectionState.j(0);
            return false;
        }

        connectionState.j(-1);

        d_2 clientImpl = (d_2) billingClient;

        if (clientImpl.b()) {
            d.d.b.a.e.e.a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
            j(v.l);
        } else {
            int state = clientImpl.a;
            if (state == 1) {
                d.d.b.a.e.e.a_2.b("BillingClient", "Client is already in the process of connecting to billing service.");
                j(v.d);
            } else if (state == 3) {
                d.d.b.a.e.e.a_2.b("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                j(v.m);
            } else {
                clientImpl.a = 1;
                z broadcastManager = clientImpl.d_4;
                y receiverHolder = broadcastManager.b;
                Context context = broadcastManager.a;
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                if (!receiverHolder.b) {
                    context.registerReceiver(receiverHolder.c.b, intentFilter);
                    receiverHolder.b = true;
                }

                d.d.b.a.e.e.a_2.a("BillingClient", "Starting in-app billing setup.");
                clientImpl.h = new t(clientImpl, this);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> queryIntentServices = clientImpl.f.getPackageManager().queryIntentServices(intent, 0);
                if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                    ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName componentName = new ComponentName(packageName, className);
                            Intent intent2 = new Intent(intent);
                            intent2.setComponent(componentName);
                            intent2.putExtra("playBillingLibraryVersion", clientImpl.b);
                            if (clientImpl.f.bindService(intent2, clientImpl.h, 1)) {
                                d.d.b.a.e.e.a_2.a("BillingClient", "Service was bonded successfully.");
                                return true;
                            }

                            d.d.b.a.e.e.a_2.b("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            d.d.b.a.e.e.a_2.b("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }

                clientImpl.a = 0;
                d.d.b.a.e.e.a_2.a("BillingClient", "Billing service unavailable on device.");

                j(v.c);
            }
        }

        return true;
    }

    public final void consume(Purchase purchase) {
        if (billingClient == null) return;

        JSONObject jsonObject = purchase.c;
        final String payload = jsonObject.optString("developerPayload");

        if ("consumed".equals(payload)) {
            Log.i("[quizdev] " + "Billing", "Purchase is already consumed: " + purchase);
        }

        String purchaseToken = purchase.b();
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        h params = new h();
        params.a = purchaseToken;

        d.a.a.a.c_2 baseClient = billingClient;
        i consumeResponseListener = new i() {
            @Override
            public void a(g result, String token) {
                if ((result != null) && (result.a == 0)) {
                    if (consumedPurchases.contains(purchase)) {
                        logInfo(BillingManager.this, "Purchase is consumed second time: " + token);
                        ProductCatalog.getInstance().markConsumed(purchase);
                        return;
                    }
                    if (listener != null) {
                        boolean consumed = false;
                        ProductInfo product = ProductCatalog.getInstance().findProduct(purchase.c());
                        if (product != null) {
                            // Only products with flag 2 are credited on consumption
                            if ((product.flags & 2) == 2) {
                                Hints hints = Hints.instance;
                                hints.add(product.extraFlags);
                                hints.save(true);
                                SoundManager.play(R.raw.win);
                                consumed = true;
                            }
                        }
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
                    logFormat("consumePurchaseAsync: error: %s", (result != null) ? Logger.responseCodeName(result.a) : "null");

                }
            }
        };


        d_2 clientImpl = (d_2) baseClient;

        if (!clientImpl.b()) {
            consumeResponseListener.a(v.m, params.a);
        } else if (clientImpl.h(new b0(clientImpl, params, consumeResponseListener), 30000L, new c0(consumeResponseListener, params)) == null) {
            consumeResponseListener.a(clientImpl.f(), params.a);
        }
    }

    public boolean allDetailsLoaded() {
        if ((billingClient == null) || !billingClient.b()) return false;

        for (ProductInfo product : ProductCatalog.getInstance().products) {
            if (product.skuDetails == null) return false;
        }

        return true;
    }


    public boolean hasPurchase(int flag) {
        for (ProductInfo product : ProductCatalog.getInstance().products) {
            if (((product.flags & flag) == flag) && (product.purchase != null) && (product.purchase.a() == 1)) {
                return true;
            }
        }

        return false;
    }

    public boolean isSubscriptionSupported() {
        if (billingClient == null) {
            return false;
        }

        d_2 clientImpl = (d_2) billingClient;
        g result;

        if (!clientImpl.b()) {
            result = v.m;
        } else {
            result = clientImpl.i ? v.l : v.h;
        }

        return result.a == 0;
    }

    public final void logFormat(String format, Object... args) {
        Log.i("[quizdev] " + "Billing", String.format(format, args));
    }

    public void i(g billingResult) {
        logFormat("onAcknowledgePurchaseResponse(%s): %s", Logger.responseCodeName(billingResult.a), billingResult.b);
    }

    public void j(g billingResult) {
        if (billingResult == null) {
            Log.i("[quizdev] " + "Billing", "Error: billingResult == null");
            return;
        }
        logFormat("onBillingSetupFinished(%s): '%s'", Logger.responseCodeName(billingResult.a), billingResult.b);

        connectionState.j(billingResult.a);

        int i = billingResult.a;
        switch (i) {
            case 0:
                reconnectTask.cancel();
                List<String> inAppSkus = ProductCatalog.getInstance().inAppSkus;
                String str = "inapp";
                querySkuDetails(str, inAppSkus);
                querySkuDetails("subs", ProductCatalog.getInstance().subscriptionSkus);
                queryPurchases(false);
                break;
            case -1:
                Log.i("[quizdev] " + "Billing", "Billing Disconnected");
                reconnectTask.schedule();
                break;
            case 3:
                Log.i("[quizdev] " + "Billing", "Billing is not Available");
        }
    }

    public void k(g billingResult, List<PurchaseHistoryRecord> history) {
        if (billingResult == null) {
            Log.i("[quizdev] " + "Billing", "Error: billingResult == null");
            return;
        }
        if ((billingResult.a == 0) && (history != null) && !history.isEmpty()) {
            List<Purchase> purchases = new ArrayList<>(history.size());
            Log.i("[quizdev] " + "Billing", "onPurchaseHistoryResponse");
            for (PurchaseHistoryRecord item : history) {
                if (item != null && item.c.optString("productId") != null) {
                    JSONObject jsonObject = item.c;
                    String sku = jsonObject.optString("productId");

                    if (ProductCatalog.getInstance().consumableSkus.contains(sku)) {
                        continue;
                    }

                    try {
                        purchases.add(new Purchase(item.a, item.b));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            processPurchases(purchases);
        }
    }

    public void l(g billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            Log.i("[quizdev] " + "Billing", "Error: billingResult == null");
            return;
        }

        int resultCode = billingResult.a;
        String message = billingResult.b;

        logFormat("onPurchasesUpdated(%s): |list| = %d ('%s')", Logger.responseCodeName(resultCode), (purchases != null) ? purchases.size() : -1, message);

        int i = billingResult.a;
        switch (i) {
            case 0:
                processPurchases(purchases);
                break;
            case 7:
                queryPurchases(true);
                break;
            case -1:
                reconnectTask.schedule();
                break;
        }
    }


    public void m(g billingResult, List<SkuDetails> details) {
        int resultCode = billingResult.a;
        String message = billingResult.b;
        logFormat("onSkuDetailsResponse(%s): |list| = %d ('%s')", Logger.responseCodeName(resultCode), (details != null) ? details.size() : -1, message);

        int i = billingResult.a;
        switch (i) {
            case 0:
                if (details != null) {
                    for (SkuDetails item : details) {
                        ProductCatalog productCatalog = ProductCatalog.getInstance();
                        if (item != null) {
                            ProductInfo productInfo = productCatalog.findProduct(item.a());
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

            ProductInfo productInfo = ProductCatalog.getInstance().findProduct(item.c());
            if (productInfo != null) {
                if (productInfo.isConsumable()) {
                    if (item.a() == 1) {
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

            if (item.a() == 1) {
                if ((ProductCatalog.getInstance().consumableSkus.contains(item.c()))) {
                    consume(item);
                } else {
                    purchaseList.add(item);
                    if (!item.c.optBoolean("acknowledged", true) && (billingClient != null)) {
                        String purchaseToken = item.b();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        d.a.a.a.a_2 params = new d.a.a.a.a_2();
                        params.a = purchaseToken;

                        d_2 clientImpl = (d_2) billingClient;

                        if (!clientImpl.b()) {
                            i(v.m);
                        } else if (TextUtils.isEmpty(params.a)) {
                            d.d.b.a.e.e.a_2.b("BillingClient", "Please provide a valid purchase token.");
                            i(v.j);
                        } else if (!clientImpl.n) {
                            i(v.b);
                        } else if (clientImpl.h(new i0(clientImpl, params, this), 30000L, new j0(this)) == null) {
                            i(clientImpl.f());
                        }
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
        if (productCatalog.unconsumedTokens.isEmpty()) {
            unconsumed = Collections.emptyList();
        } else {
            unconsumed = new ArrayList<>(productCatalog.unconsumedTokens.size());
            for (String token : productCatalog.unconsumedTokens) {
                Purchase purchase = Logger.parsePurchase(token);
                if (purchase != null) {
                    unconsumed.add(purchase);
                }
            }
        }

        final List<Purchase> purchases = new ArrayList<>(unconsumed);

        if (forceRefresh) {
            d.a.a.a.c_2 baseClient = billingClient;

            d_2 clientImpl = (d_2) baseClient;

            if (!clientImpl.b()) {
                k(v.m, null);
            } else if (clientImpl.h(new e0(clientImpl, "inapp", this), 30000L, new f0(this)) == null) {
                k(clientImpl.f(), null);
            }
        }


        if (!ProductCatalog.getInstance().inAppSkus.isEmpty()) {
            //Query for in_app purchases
            d.a.a.a.c_2 client = billingClient;
            String skuType = "inapp";
            Purchase.a_2 purchasesResult = client.d(skuType);
            if ((purchasesResult != null) && (purchasesResult.b.a == 0)) {
                if (purchasesResult.a != null) {
                    purchases.addAll(purchasesResult.a);
                    ProductCatalog.getInstance().updatePurchases(purchasesResult.a, 1);
                }
            }
        }

        if (!ProductCatalog.getInstance().subscriptionSkus.isEmpty() && isSubscriptionSupported()) {
            //Query for subscriptions
            Purchase.a_2 purchasesResult;
            d.a.a.a.c_2 client = billingClient;

            String skuType = "subs";
            purchasesResult = client.d(skuType);
            if ((purchasesResult != null) && (purchasesResult.b.a == 0)) {
                if (purchasesResult.a != null) {
                    purchases.addAll(purchasesResult.a);
                    ProductCatalog.getInstance().updatePurchases(purchasesResult.a, 4);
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

        List<String> skuList2 = new ArrayList<>(skuList);
        d.a.a.a.c_2 baseClient = billingClient;

        d_2 clientImpl = (d_2) baseClient;

        if (!clientImpl.b()) {
            m(v.m, null);
        } else if (TextUtils.isEmpty(skuType)) {
            d.d.b.a.e.e.a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
            m(v.f, null);
        } else {
            ArrayList<x> skuParams = new ArrayList<>();

            for (String sku : skuList2) {
                if (TextUtils.isEmpty(sku)) {
                    throw new IllegalArgumentException("SKU must be set.");
                }

                skuParams.add(new x(sku));

            }

            if (clientImpl.h(new p(clientImpl, skuType, skuParams, this), 30000L, new a0(this)) == null) {
                m(clientImpl.f(), null);
            }

        }
    }


    public void refreshBilling(boolean refreshPurchases) {
        if (billingClient == null) return;

        reconnectTask.cancel();

        if (billingClient.b()) {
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

    public class ReconnectTask implements Runnable {
        public final Handler handler = new Handler(Looper.getMainLooper());
        public boolean scheduled = false;
        public int retryCount = 0;
        public long retryDelay = 5000L;

        public ReconnectTask() {
            boolean debug = AppConfig.debug;
        }

        public void schedule() {
            if (scheduled) return;

            scheduled = true;
            handler.postDelayed(this, retryDelay);
        }

        public void cancel() {
            if (!scheduled) return;

            handler.removeCallbacksAndMessages(null);

            retryCount = 0;
            retryDelay = 5000L;

            scheduled = false;
        }

        @Override
        public void run() {
            boolean success = startConnection();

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
