package billing.google.play.helper;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * What BillingManager and BillingSkuListener report to the screen that started a purchase.
 */
public interface BillingCallback {
    void onSkuDetails(List<SkuDetails> skuDetails);

    void onPurchaseResult(int responseCode, String sku);

    void onPurchaseStatus(int responseCode);

    void onConnected(int responseCode);

    void onError(String error);
}
