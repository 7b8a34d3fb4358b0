/*
 * Handles the answer to a product-details query: an OK answer with at least one product is passed
 * to the manager's current callback, and then the Play purchase flow is launched for the first
 * entry. The purchase's outcome later arrives at BillingManager.onPurchasesUpdated; any other
 * answer goes to onError.
 */
package billing.google.play.helper;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Answer to a product query: starts the purchase flow for the product found, or reports the error.
 */
public class BillingSkuListener implements SkuDetailsResponseListener {
    private final BillingManager manager;
    private final Activity activity;

    public BillingSkuListener(BillingManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
        // An OK code with a null or empty list also counts as an error and is reported with that
        // code and the debug message.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
            manager.callback.onError(result.getResponseCode() + ":" + result.getDebugMessage());
            return;
        }
        manager.callback.onSkuDetails(list);
        // Only the first product is bought, which matches the single-product queries ShopDialog
        // sends.
        manager.billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
    }
}
