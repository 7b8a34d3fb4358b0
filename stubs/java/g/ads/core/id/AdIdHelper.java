// Stand-in for the advertising id lookup (Google Play services' AdvertisingIdClient, which can't be
// had here and needs a device): gives the all-zero id Android reports when no id is available.
package g.ads.core.id;

import android.content.Context;

public class AdIdHelper {
    public static String getGaid(Context context) {
        return "00000000-0000-0000-0000-000000000000";
    }
}
