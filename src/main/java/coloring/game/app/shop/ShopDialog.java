/*
 * A shop dialog whose two buttons each start a one-product Play purchase through the shared
 * BillingManager, with this dialog set as the callback. Answers come back through BillingCallback:
 * an OK purchase or an already-owned product is granted, other result codes show a failure toast,
 * and connection or query errors show a not-supported toast. Granting stores the product locally,
 * tells purchaseListener and closes the dialog.
 */
package coloring.game.app.shop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.brarodex.coloringbook.R;

import java.util.Collections;
import java.util.List;

import app.ads.PrefsUtils;
import billing.PurchasePrefs;
import billing.google.play.helper.BillingCallback;
import billing.google.play.helper.BillingManager;
import billing.google.play.helper.BillingSkuListener;

/**
 * Library shop: VIP and ad removal through Play Billing. An owned product is granted (VIP in
 * PurchasePrefs, ad removal as sp:remove:ads = 1) and reported as onPurchaseResult(1, sku).
 */
public class ShopDialog extends Dialog implements BillingCallback {
    public static final String SKU_VIP = "vip";
    public static final String SKU_REMOVE_ADS = "remove_ads";

    public PurchaseListener purchaseListener;
    private final Activity activity;

    public interface PurchaseListener {
        void onPurchaseResult(int code, String item);
    }

    public ShopDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_shop);
        findViewById(R.id.dlg_shop_vip).setOnClickListener(v -> buy(SKU_VIP));
        findViewById(R.id.dlg_shop_remove_ads).setOnClickListener(v -> buy(SKU_REMOVE_ADS));
    }

    private void buy(String sku) {
        BillingManager manager = BillingManager.getInstance();
        manager.init(activity);
        // Both are set before the query because BillingSkuListener and onPurchasesUpdated read
        // them from the manager; opening another dialog replaces this callback.
        manager.skuId = sku;
        manager.callback = this;
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku)).setType(BillingClient.SkuType.INAPP).build();
        // The answer goes to BillingSkuListener, which launches the purchase flow for the one
        // product asked for.
        manager.billingClient.querySkuDetailsAsync(params, new BillingSkuListener(manager, activity));
    }

    private void grant(String sku) {
        // Any sku other than vip, including a null one, counts as ad removal.
        if (SKU_VIP.equals(sku)) {
            PurchasePrefs.getInstance().addPurchase(activity, SKU_VIP);
        } else {
            PrefsUtils.putInt(activity, "sp:remove:ads", 1);
        }
        Toast.makeText(activity, R.string.pay_success, Toast.LENGTH_LONG).show();
        if (purchaseListener != null) {
            // The 1 is this dialog's own success code for its listener, not a Play response code,
            // where OK is 0.
            purchaseListener.onPurchaseResult(1, sku);
        }
        dismiss();
    }

    @Override
    public void onSkuDetails(List<SkuDetails> skuDetails) {
    }

    @Override
    public void onPurchaseResult(int responseCode, String sku) {
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            grant(sku);
        } else {
            Toast.makeText(activity, R.string.pay_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPurchaseStatus(int responseCode) {
        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An owned product is granted under the sku stored on the manager, because a status
            // report carries none.
            grant(BillingManager.getInstance().skuId);
        } else {
            Toast.makeText(activity, R.string.pay_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnected(int responseCode) {
    }

    @Override
    public void onError(String error) {
        // Every error string leads to the same toast; its text is not shown to the user.
        Toast.makeText(activity, R.string.pay_not_support, Toast.LENGTH_LONG).show();
    }
}
