package com.solnenix.googlepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google Play billing, which this project does not rebuild. Setup succeeds, and the
 * inventory holds the purchases made and not yet consumed. A purchase is answered at once: unpaid
 * (a failed result and no purchase), unless a test's own call to setPaying has set it to pay.
 */
public class IabHelper {

    public static final String ITEM_TYPE_INAPP = "inapp";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final String TAG = "IabHelper";

    private final Map<String, Purchase> owned = new ConcurrentHashMap<>();
    private boolean paying;
    private boolean debugLog;

    /**
     * The key is ignored, so no purchase signature is checked, unlike the billing sample's helper,
     * which verifies each purchase with it.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: whether purchases from now on are paid. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(answer(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Setup and queries call back at once on the calling thread; the sample's helper first binds
     * the billing service and queries on a background thread.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(answer(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                new Inventory(new ArrayList<>(owned.values())));
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!paying) {
            listener.onIabPurchaseFinished(answer(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid: " + sku), null);
            return;
        }
        Purchase purchase = new Purchase(sku, extraData);
        // A second paid purchase of an unconsumed sku replaces the first here; Play billing
        // refuses it with response 7, item already owned.
        owned.put(sku, purchase);
        listener.onIabPurchaseFinished(answer(BILLING_RESPONSE_RESULT_OK, "Paid: " + sku), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, consume(purchase));
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        List<IabResult> results = new ArrayList<>();
        for (Purchase purchase : purchases) {
            results.add(consume(purchase));
        }
        listener.onConsumeMultiFinished(purchases, results);
    }

    private IabResult consume(Purchase purchase) {
        if (purchase != null && owned.remove(purchase.getSku()) != null) {
            return answer(BILLING_RESPONSE_RESULT_OK, "Consumed: " + purchase.getSku());
        }
        return answer(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Not owned: " + purchase);
    }

    /**
     * Purchases are answered within launchPurchaseFlow, so no activity result is waited for.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        owned.clear();
    }

    private IabResult answer(int response, String message) {
        IabResult result = new IabResult(response, message);
        if (debugLog) {
            Log.d(TAG, result.toString());
        }
        return result;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
