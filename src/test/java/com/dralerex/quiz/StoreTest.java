/*
 * Robolectric tests of the store dialog and of how the app treats purchases that the billing
 * client reports. Each test sets the static BillingClient.owned list or BillingClient.available
 * flag before starting MainActivity through Ui.start. It then opens the store by tapping
 * "Purchases" and reads the texts of the dialog and of its product rows. Results are checked on
 * shared state: Hints.instance, ProductCatalog.getInstance(), the saved preferences and the static
 * QuizActivity.purchaseApplied flag.
 */
package com.dralerex.quiz;

import static com.dralerex.cats.Ui.screen;
import static com.dralerex.cats.Ui.tap;
import static com.dralerex.cats.Ui.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dralerex.cats.MainActivity;
import com.dralerex.cats.R;
import com.dralerex.cats.Ui;
import com.dralerex.quiz.fragments.QuizFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.billing.ProductCatalog;
import app.data.Hints;
import app.data.ProgressStore;
import app.store.dialogs.StoreDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Builds an unacknowledged purchase whose productId is the sku behind the "com.dralerex.cats."
     * prefix; a purchaseState of 0 reads back as PURCHASED, because only 4 reads as pending.
     */
    static Purchase purchase(String sku, String token) throws Exception {
        return new Purchase(new JSONObject().put("productId", "com.dralerex.cats." + sku).put("purchaseToken", token)
                .put("purchaseState", 0).put("acknowledged", false).toString(), "signature");
    }

    /**
     * Expects the store to be a dialog fragment tagged "dialog"; this gives null if no fragment
     * holds that tag after the wait.
     */
    static StoreDialog openStore(MainActivity activity) {
        tap(screen(activity), "Purchases");
        Ui.wait(500);
        return (StoreDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * findViewHolderForAdapterPosition finds only rows that are laid out, so a position that is
     * off screen makes this throw a NullPointerException.
     */
    static View row(StoreDialog store, int position) {
        RecyclerView list = store.getDialog().findViewById(R.id.list_products);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theStoreShowsTheHintsAndTheFourProductsWithTheirPrices() {
        MainActivity activity = Ui.start();
        StoreDialog store = openStore(activity);
        Dialog dialog = store.getDialog();
        List<String> texts = texts(dialog.getWindow().getDecorView());
        // "30" is the hint count shown after a fresh start, the same number the next test expects
        // from Hints.instance; on failure the message prints every text found.
        assertTrue(texts.toString(), texts.containsAll(List.of("30", "Remove ads", "+1000$", "+5000$", "+10000$", "Reload")));
        assertEquals(4, store.productAdapter.getItemCount());
        for (int i = 0; i < 4; i++) {
            // The second text of each row is its price, and all four products are expected at the
            // same price; each row must also have an icon drawable.
            assertEquals("$1.99", texts(row(store, i)).get(1));
            assertNotNull(((ImageView) row(store, i).findViewById(R.id.product_icon)).getDrawable());
        }
    }

    @Test
    public void buyingEndsUnpaidAndGrantsNothing() {
        MainActivity activity = Ui.start();
        StoreDialog store = openStore(activity);
        // Tapping the second product starts a purchase; with nothing in BillingClient.owned it
        // ends unpaid, so the hint count, the price label and the applied flag keep their starting
        // values.
        tap(row(store, 1));
        Ui.wait(500);
        assertEquals(30, Hints.instance.getHints());
        assertEquals("$1.99", texts(row(store, 1)).get(1));
        assertFalse(QuizActivity.purchaseApplied);
    }

    @Test
    public void anOwnedRemoveAdsIsAcknowledgedAppliedAndKept() throws Exception {
        // Added before the start so the purchase is already owned while the app starts up; it
        // reads as unacknowledged until the app acknowledges it.
        BillingClient.owned.add(purchase("remove_ads", "t1"));
        MainActivity activity = Ui.start();
        Ui.wait(500);
        // The remove-ads purchase stays in owned and now reads as acknowledged, whereas the
        // consumed hint pack in the next test leaves the list.
        assertTrue(BillingClient.owned.get(0).isAcknowledged());
        assertTrue(QuizActivity.purchaseApplied);
        // With ads removed the banner container is hidden, and the first row shows "Purchased" in
        // place of its price.
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
        StoreDialog store = openStore(activity);
        assertEquals("Purchased", texts(row(store, 0)).get(1));

        // With owned emptied, a new catalog cannot learn of the purchase from the billing client,
        // so the assertion below checks that the ProductInfo objects handed to it still carry it.
        BillingClient.owned.clear();
        ProductCatalog restarted = new ProductCatalog(activity, ProductCatalog.getInstance().products.toArray(
                new app.billing.ProductInfo[0]));
        assertEquals("com.dralerex.cats.remove_ads", restarted.products.get(0).purchase.getSku());
    }

    @Test
    public void anOwnedHintPackIsConsumedAndCredited() throws Exception {
        BillingClient.owned.add(purchase("hints_silver", "t2"));
        MainActivity activity = Ui.start();
        Ui.wait(500);
        assertTrue(BillingClient.owned.isEmpty());
        // 5030 is the starting 30 plus 5000 credited for the silver pack.
        assertEquals(5030, Hints.instance.getHints());
        // Compares 5030 with 5030 only when the JSON saved under "data" in "progress_data"
        // contains "hints":5030, and with -1 otherwise, so the credit must also be persisted.
        assertEquals(5030, activity.getSharedPreferences("progress_data", Context.MODE_PRIVATE).getString("data", "")
                .contains("\"hints\":5030") ? 5030 : -1);
        // After consumption no token may stay waiting in the catalog's unconsumedTokens.
        assertTrue(ProductCatalog.getInstance().unconsumedTokens.isEmpty());
    }

    @Test
    public void anUnavailableStoreSaysSoAndReloadAsksAgain() {
        // Set before the start, so the store opens with billing unavailable and shows that
        // message.
        BillingClient.available = false;
        MainActivity activity = Ui.start();
        StoreDialog store = openStore(activity);
        assertTrue(texts(store.getDialog().getWindow().getDecorView()).contains("Store is not available"));

        // Billing becomes available again before the reload tap; view_reload must then query
        // again, after which the "Reload" label and the first price appear.
        BillingClient.available = true;
        tap(store.getDialog().findViewById(R.id.view_reload));
        Ui.wait(500);
        assertTrue(texts(store.getDialog().getWindow().getDecorView()).contains("Reload"));
        assertEquals("$1.99", texts(row(store, 0)).get(1));
    }

    @Test
    public void theHintsCounterOfAQuizOpensTheStore() {
        MainActivity activity = Ui.start();
        // Reaches the "4 Words" quiz through the "Quiz" screen; tapping its hint counter must open
        // the store under the same "dialog" tag.
        QuizFragment quiz = QuizScreensTest.open(activity, "Quiz", "4 Words");
        tap(quiz.hintLabel);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof StoreDialog);
    }
}
