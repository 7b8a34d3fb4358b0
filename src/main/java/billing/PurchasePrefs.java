package billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Owned purchases, one key per product id (Base64 of the id), as AdUtils.isVip reads them.
 */
public class PurchasePrefs {
    private static final PurchasePrefs INSTANCE = new PurchasePrefs();

    /** Opened lazily from the first context given. */
    public SharedPreferences prefs;

    public static PurchasePrefs getInstance() {
        return INSTANCE;
    }

    public void addPurchase(Context ctx, String sku) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("gpb_preference", Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean(Base64.encodeToString(sku.getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), true).apply();
    }
}
