package com.brarodex.coloringbook.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.brarodex.coloringbook.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * Draws the drawable into a new square bitmap of the given size; the drawable's bounds are
     * restored afterwards.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }

    /**
     * Writes the bitmap to path, PNG for a ".png" path and JPEG otherwise. With watermark the app
     * name is drawn in the bottom right corner; with recycle the bitmap is recycled afterwards.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String path, boolean recycle,
                                  boolean watermark) throws IOException {
        Bitmap out = bitmap;
        if (watermark) {
            out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.GRAY);
            paint.setAlpha(160);
            paint.setTextSize(out.getWidth() / 24f);
            paint.setTextAlign(Paint.Align.RIGHT);
            float margin = paint.getTextSize() / 2;
            new Canvas(out).drawText(context.getString(R.string.app_name),
                    out.getWidth() - margin, out.getHeight() - margin, paint);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 100, os);
        }
        if (out != bitmap) {
            out.recycle();
        }
        if (recycle) {
            bitmap.recycle();
        }
    }
}
