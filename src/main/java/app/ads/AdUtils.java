/*
 * Helpers for ad and reward state, read from preferences, plus file paths for saved paintings. VIP
 * status is a key check in PurchasePrefs' shared preferences, removed ads is a non-zero int flag,
 * and each daily gift counts as claimed when its stored key equals getTodayKey. Path helpers build
 * files directory / paintName / fixed file name.
 */
package app.ads;

import android.content.Context;
import android.util.Base64;

import com.brarodex.coloringbook.orm.UserAssetsBox;

import java.io.File;
import java.util.Calendar;

import billing.PurchasePrefs;

public class AdUtils {
	public static String getTodayDateString() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR) + "/" + calendar.get(Calendar.MONTH)
				+ "/" + calendar.get(Calendar.DATE);
	}

	public static String getThumbnailPath(Context c, String paintName) {
		String path = String.valueOf(c.getFilesDir());
		return path + File.separator + paintName
				+ File.separator + "5.jpg";
	}

	public static boolean isWinAd(Context c) {
		// A missing or non-Boolean value counts as false.
		Object o = PrefsUtils.getValue(c, "sp:win:ad", false);
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		return false;
	}

	public static void grantVip(Context ctx) {
		PurchasePrefs.getInstance().addPurchase(ctx, "vip");
	}

	public static boolean isVip(Context context) {
		PurchasePrefs purchasePrefs = PurchasePrefs.getInstance();
		boolean vip = false;
		if (context != null) {
			// Opens the preferences lazily on first use, so a VIP check can run before any
			// purchase code has touched PurchasePrefs.
			if (purchasePrefs.prefs == null) {
				purchasePrefs.prefs = context.getSharedPreferences("gpb_preference", Context.MODE_PRIVATE);
			}
			// 购买记录以Base64编码后的键保存
			vip = purchasePrefs.prefs.contains(Base64.encodeToString("vip".getBytes(),
					Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
		}
		// A null context always gives false.
		return vip;
	}

	public static boolean hasRemovedAds(Context context) {
		return PrefsUtils.getInt(context, "sp:remove:ads", 0) != 0;
	}

	public static String getTodayKey() {
		Calendar calendar = Calendar.getInstance();
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		int d = calendar.get(Calendar.DATE);

		StringBuilder sb = new StringBuilder();
		// Calendar months start at 0, hence m + 1; the parts are joined with no separator.
		sb.append(y).append(m + 1).append(d);
		return sb.toString();
	}

	public static boolean isUserPainting(Context context) {
		Object o = PrefsUtils.getValue(context, "sp:user:painting", false);
		return o instanceof Boolean ? (Boolean) o : false;
	}

	public static String getBucketLabel(Context context) {
		if (isVip(context)) {
			// VIP users get an infinity sign instead of a count.
			return "∞";
		} else {
			int bucket = UserAssetsBox.getUserAssets().getBucket();
			// A count of 0 or below shows "AD", meaning a reward ad is needed for more.
			return bucket <= 0 ? "AD" : String.valueOf(bucket);
		}
	}

	public static boolean isDailyDiamondGiftClaimed(Context context) {
		String date = PrefsUtils.getString(context, "sp:daily:gift:d");
		// No stored date means the gift was never claimed.
		if (date == null) {
			return false;
		}
		String dateNow = getTodayKey();
		return dateNow.equals(date);
	}

	public static boolean isDailyFreeGiftClaimed(Context context) {
		String date = PrefsUtils.getString(context, "sp:daily:gift:f");
		if (date == null) {
			return false;
		}
		String dateNow = getTodayKey();
		return dateNow.equals(date);
	}

	public static String getVideoPath(Context context, String paintName) {
		String path = String.valueOf(context.getFilesDir());
		return path + File.separator + paintName
				+ File.separator + "5.mp4";
	}

	public static String getPreviewPath(Context c, String paintName) {
		String path = String.valueOf(c.getFilesDir());
		return path + File.separator + paintName
				+ File.separator + "3.png";
	}

	public static String getDataFilePath(Context c, String paintName) {
		String path = String.valueOf(c.getFilesDir());
		return path + File.separator + paintName
				+ File.separator + "2.data";
	}

	public static void recordWatchedVideo(Context ctx, String key) {
		String watchDataText = PrefsUtils.getString(ctx, "sp:watch:video");
		// Starting from "" makes the list begin with the separator; with "|a" stored, key "b"
		// gives "|a|b".
		String text = watchDataText == null ? "" : watchDataText;
		text += "|" + key;
		PrefsUtils.putString(ctx, "sp:watch:video", text);
	}

	public static boolean hasPendingDailyGift(Context ctx) {
		// True while either the free or the diamond gift is still unclaimed today.
		return !isDailyFreeGiftClaimed(ctx) || !isDailyDiamondGiftClaimed(ctx);
	}

	public static String getHintLabel(Context ctx) {
		if (isVip(ctx)) {
			return "∞";
		} else {
			int hint = UserAssetsBox.getUserAssets().getHint();
			return hint <= 0 ? "AD" : String.valueOf(hint);
		}
	}

}
