/*
 * A single instance shared across the app owns the Play BillingClient, listens for both its
 * connection state and purchase updates, and forwards each answer to whichever BillingCallback was
 * assigned last. Callers set skuId and callback before starting a purchase, and init must run
 * before billingClient is used; only the first init builds and connects the client. Purchase
 * updates are sorted by response code into delivered purchases, plain status codes and service
 * errors.
 */
package billing.google.play.helper;

import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Holds the one Play Billing client and hands its answers to the current callback. Where the Play
 * service is missing (as under Robolectric) the connection fails and every query answers with an
 * error: the unpaid answer.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    private static final BillingManager INSTANCE = new BillingManager();

    public BillingClient billingClient;
    /**
     * The product being bought; it is reported for response codes that carry no purchase list.
     */
    public String skuId;
    /**
     * Replaced by each new purchase attempt; answers that arrive while it is null are dropped.
     */
    public BillingCallback callback;
    public Context appContext;

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the client with the application context and connects it; later calls do nothing.
     */
    public void init(Context context) {
        if (billingClient != null) {
            return;
        }
        // The application context is kept because this instance outlives any one Activity that
        // calls init.
        appContext = context.getApplicationContext();
        billingClient = BillingClient.newBuilder(appContext)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // Connecting is asynchronous; the outcome arrives later in onBillingSetupFinished.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (callback == null) {
            return;
        }
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            callback.onConnected(result.getResponseCode());
        } else {
            callback.onError(result.getResponseCode() + ":" + result.getDebugMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (callback == null) {
            return;
        }
        int code = result.getResponseCode();
        switch (code) {
            case BillingClient.BillingResponseCode.OK:
                // An OK update without a purchase list reports nothing.
                if (purchases == null) {
                    return;
                }
                for (Purchase purchase : purchases) {
                    // Pending purchases are skipped; they are reported only when a later update
                    // shows them as purchased.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    // An unacknowledged purchase is refunded by Play after three days.
                    if (billingClient != null && !purchase.isAcknowledged()) {
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(), r -> { });
                    }
                    // Only the purchase's first product id is reported, and this happens without
                    // waiting for the acknowledgement to finish.
                    callback.onPurchaseResult(code, purchase.getProducts().get(0));
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            // Already-owned and cancelled purchases go to onPurchaseStatus, which lets the screen
            // grant an owned product or show a failure.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                callback.onPurchaseStatus(code);
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                callback.onError(code + ":" + result.getDebugMessage());
                break;
            default:
                // Any other code, for example ITEM_UNAVAILABLE or ERROR, is reported as a purchase
                // result for the stored skuId, so the screen can tell which product failed.
                callback.onPurchaseResult(code, skuId);
        }
    }
}
