/*
 * Builds save paths under a ColoringBook folder inside the device's public Pictures and Movies
 * directories, and copies an item's already rendered image to such a path. addWatermark picks the
 * item's thumbnail file, or the preview when there is none, decodes it and hands the bitmap to
 * BitmapUtils.saveBitmap, which does the writing and the optional watermark.
 */
package kit.paint.core.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.brarodex.coloringbook.util.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import app.ads.AdUtils;

/**
 * Where finished pictures and videos are saved for the user (public Pictures and Movies folders).
 */
public class ImageFileUtils {
    private static final String FOLDER = "ColoringBook";

    public static String getPicPath(String itemId) {
        return publicFile(Environment.DIRECTORY_PICTURES, itemId + ".png");
    }

    public static String getOutputVideoPath(String itemId) {
        return publicFile(Environment.DIRECTORY_MOVIES, itemId + ".mp4");
    }

    private static String publicFile(String type, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), FOLDER);
        // The folder is created on each call so a caller can write at once; only the path is
        // returned, and no file is created here.
        dir.mkdirs();
        return new File(dir, name).getPath();
    }

    /**
     * Writes the item's finished image (thumbnail, else preview) to outputPath, with the
     * watermark when asked.
     */
    public static void addWatermark(Activity activity, String outputPath, String itemId, boolean watermark) {
        String src = AdUtils.getThumbnailPath(activity, itemId);
        // The preview is used without its own existence check; if it is missing too, opening the
        // stream throws and the catch below only prints it.
        if (!new File(src).exists()) {
            src = AdUtils.getPreviewPath(activity, itemId);
        }
        try (InputStream in = new FileInputStream(src)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A file that does not decode as an image gives null, and then nothing is written.
            if (bitmap != null) {
                BitmapUtils.saveBitmap(activity, bitmap, outputPath, true, watermark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
