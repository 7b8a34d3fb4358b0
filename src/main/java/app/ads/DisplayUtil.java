package app.ads;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import kit.paint.core.util.ImageFileUtils;

public class DisplayUtil {
    private static final String TAG = "coloringbook";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    /** Returns the text of an asset, or "" when it can't be read. */
    public static String readAsset(Context context, String name) {
        try {
            return readText(context.getAssets().open(name));
        } catch (IOException e) {
            log("readAsset " + name + ": " + e);
            return "";
        }
    }

    /** Returns the text of a file, or "" when it can't be read. */
    public static String readFile(String path) {
        try {
            return readText(new FileInputStream(path));
        } catch (IOException e) {
            log("readFile " + path + ": " + e);
            return "";
        }
    }

    private static String readText(InputStream is) throws IOException {
        return new String(readBytes(is), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(is, out);
        return out.toByteArray();
    }

    /** Copies is to os and closes both. */
    private static void copy(InputStream is, OutputStream os) throws IOException {
        try (InputStream in = is; OutputStream out = os) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static void deleteFile(String dir, String name) {
        new File(dir, name).delete();
    }

    public static void vibrate(Context context, long millis) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
    }

    /**
     * Opens an item's encrypted SVG (2.data): byte i of the file is XOR-ed with
     * itemId.charAt(i % itemId.length()). Returns the plain SVG, or null when the file is missing
     * or unreadable. tag only names the caller in the log.
     */
    public static InputStream openDecryptedStream(String tag, String itemId, Context context, String path) {
        try {
            byte[] data = readBytes(new FileInputStream(path));
            for (int i = 0; i < data.length; i++) {
                data[i] ^= itemId.charAt(i % itemId.length());
            }
            return new ByteArrayInputStream(data);
        } catch (IOException e) {
            log(tag + " open " + path + ": " + e);
            return null;
        }
    }

    /** Copies the item's cached video to its public output path. */
    public static void copyVideo(Context context, String srcPath, String itemId) throws IOException {
        File target = new File(ImageFileUtils.getOutputVideoPath(itemId));
        target.getParentFile().mkdirs();
        copy(new FileInputStream(srcPath), new FileOutputStream(target));
    }
}
