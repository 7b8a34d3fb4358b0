/*
 * setInputStream parses the SVG into Shape records on a worker thread and hands them to show on
 * the main thread, which restores saved fills, numbers the colours and fits the picture to the
 * view. Every fill, whether from a tap, the bucket, restored ids or replay, goes through fill,
 * which sets the shape's colour and appends it to mOrder, so mOrder is the record of what is
 * painted and in what order. getFilledIds, getAllSortColor, autoPlay, getMyDrawable and
 * downloadVideo all read that list. The hint blink and the replay are runnables on the main
 * handler, and stopAnimations cancels both and finishes any replay.
 */
package com.brarodex.coloringbook.Views;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.PathParser;

import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.listener.ColorFinishedListener;
import com.brarodex.coloringbook.listener.ImageViewScaleListener;
import com.brarodex.coloringbook.listener.PaintProgressListener;
import com.brarodex.coloringbook.paint.ColorManager;
import com.brarodex.coloringbook.paint.PaintData;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ads.DisplayUtil;
import app.ads.PrefsUtils;

/**
 * Colour-by-number view. It renders an item's SVG paths (id, d, fill) as regions: unfilled ones
 * plain with their colour number, the picked colour's unfilled ones highlighted, filled ones in
 * their colour. A tap fills a region of the picked colour; pinch zooms and a drag pans. The fill
 * order is kept as comma-joined path ids and colours, which restore, replay and record it.
 */
public class OPImageViewS extends AppCompatImageView {
    private static final int PLAIN = Color.parseColor("#F4F4F4");
    private static final int HIGHLIGHT = Color.parseColor("#BDBDBD");
    private static final int OUTLINE = Color.parseColor("#808080");
    private static final int NUMBER = Color.parseColor("#505050");
    private static final int HINT = Color.parseColor("#FF3D00");
    /**
     * Zoom is limited to eight times the fitted scale, enforced in onScale.
     */
    private static final int MAX_ZOOM = 8;
    private static final String VIDEO_MIME = "video/avc";
    private static final int VIDEO_FPS = 15;
    /**
     * Long side of the recorded video in pixels, before encode rounds both sides to multiples of
     * 16.
     */
    private static final int VIDEO_SIZE = 480;

    public interface LoadCallback {
        /**
         * @param code 0 success, -1 parse failure, -2 out of memory
         */
        void onResult(int code, String msg);
    }

    public interface AutoPlayListener {
        void onAutoPlayFinished();
    }

    /**
     * One region: an SVG path with its colour, hit area and label point.
     */
    private static class Shape {
        String id;
        String color;
        /**
         * 1-based colour number drawn in the region, assigned in show.
         */
        int number;
        Path path;
        /**
         * Hit area used by tap and label, built from the path clipped to its bounds in parse.
         */
        Region region;
        float labelX;
        float labelY;
        float textSize;
        /** "#rrggbb" once filled, else null. */
        String fillHex;
        /**
         * Parsed from fillHex by fill or setAllSortColors; drawing and recording use this value.
         */
        int fillColor;
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Maps SVG coordinates to view pixels; resetPosition sets it, and pinch, drag and the hint
     * centring change it.
     */
    private final Matrix mMatrix = new Matrix();
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private final int mTouchSlop;

    private List<Shape> mShapes;
    /**
     * A shape is appended each time fill runs; getColorPercent divides this size by the shape
     * count.
     */
    private final List<Shape> mOrder = new ArrayList<>();
    private float mSvgW;
    private float mSvgH;
    /**
     * Scale that fits the whole picture in the view; onScale keeps the current scale between this
     * and eight times it, and the scale listener gets the ratio to it.
     */
    private float mBaseScale = 1f;
    private boolean mPreview;
    /**
     * Lowercased by switchPickColor to match the lowercased Shape.color; "" means no colour is
     * picked.
     */
    private String mPickColor = "";

    /**
     * The down position detects a drag past the touch slop; the last position gives the pan delta
     * between moves.
     */
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragged;
    /**
     * Set once a second finger goes down, so lifting after a pinch is not taken as a tap.
     */
    private boolean mMultiTouch;

    private Shape mHint;
    /**
     * Counts down in mBlink; the hint outline is drawn only while it is even.
     */
    private int mHintBlinks;
    private List<Shape> mPlayShapes;
    private List<String> mPlayColors;
    private int mPlayIndex;
    /**
     * Milliseconds between replay steps, computed in autoPlay.
     */
    private long mPlayDelay;

    private PaintProgressListener mProgressListener;
    private ColorFinishedListener mColorFinishedListener;
    private ImageViewScaleListener mScaleListener;
    private AutoPlayListener mAutoPlayListener;

    /**
     * Started at 6, the decrements give 5, 4, 3, 2, 1, 0, so the outline alternates hidden and
     * shown every 250 ms; at 0 the runnable stops reposting and the outline stays drawn until the
     * hint is cleared.
     */
    private final Runnable mBlink = new Runnable() {
        @Override
        public void run() {
            if (mHintBlinks > 0) {
                mHintBlinks--;
                mMain.postDelayed(this, 250L);
            }
            invalidate();
        }
    };

    /**
     * Fills one saved shape per run with its saved colour and reposts after mPlayDelay; when the
     * list is used up it clears mPlayShapes and calls the autoplay listener. The null check makes
     * a run left over after stopAnimations do nothing.
     */
    private final Runnable mPlayStep = new Runnable() {
        @Override
        public void run() {
            if (mPlayShapes == null) {
                return;
            }
            if (mPlayIndex < mPlayShapes.size()) {
                fill(mPlayShapes.get(mPlayIndex), mPlayColors.get(mPlayIndex));
                mPlayIndex++;
                invalidate();
                mMain.postDelayed(this, mPlayDelay);
            } else {
                mPlayShapes = null;
                if (mAutoPlayListener != null) {
                    mAutoPlayListener.onAutoPlayFinished();
                }
            }
        }
    };

    public OPImageViewS(Context context) {
        this(context, null);
    }

    public OPImageViewS(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setColor(OUTLINE);
        mText.setColor(NUMBER);
        mText.setTextAlign(Paint.Align.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Bounds the factor so the scale stays within mBaseScale to eight times it: with
                // base 2 and current 4, a gesture factor of 5 is cut to 4 (scale 16), and the
                // lowest allowed factor is 0.5 (scale 2).
                float factor = Math.max(mBaseScale / scale,
                        Math.min(detector.getScaleFactor(), mBaseScale * MAX_ZOOM / scale));
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (mScaleListener != null) {
                    mScaleListener.onScaleChanged(currentScale() / mBaseScale);
                }
                invalidate();
                return true;
            }
        });
    }

    /**
     * Parses the SVG on a background thread, then on the main thread shows it with the given
     * fills restored and pickColor picked, and calls back. Outside preview mode, colours of
     * ColorManager.colors with nothing left to fill are marked finished and removed from it.
     */
    public void setInputStream(InputStream svg, boolean isPreview, String filledIds, String pickColor,
                               LoadCallback callback) {
        // Parsing and region building run off the main thread; only the result is posted back, so
        // show runs on the main thread.
        new Thread(() -> {
            int code = 0;
            String msg = "";
            float[] size = new float[2];
            List<Shape> shapes = null;
            try {
                shapes = parse(svg, size);
                // An SVG with no usable path counts as a parse failure.
                if (shapes.isEmpty()) {
                    code = -1;
                    msg = "no paths";
                }
            } catch (OutOfMemoryError e) {
                code = -2;
                msg = "out of memory";
            } catch (Exception e) {
                code = -1;
                msg = String.valueOf(e);
            } finally {
                try {
                    // The stream is closed here whatever the outcome, so the caller hands it over.
                    svg.close();
                } catch (IOException ignored) {
                }
            }
            final int result = code;
            final String message = msg;
            final List<Shape> parsed = shapes;
            mMain.post(() -> {
                // On failure show is not called, so any previous picture stays; the callback hears
                // the code either way.
                if (result == 0) {
                    show(parsed, size[0], size[1], isPreview, filledIds, pickColor);
                }
                callback.onResult(result, message);
            });
        }).start();
    }

    private static List<Shape> parse(InputStream svg, float[] size) throws Exception {
        List<Shape> shapes = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(svg, null);
        RectF all = new RectF();
        // Only start tags are read and nesting is ignored, so paths inside groups are taken in
        // document order and later paths draw on top.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("svg".equals(parser.getName())) {
                // number keeps only digits and dots, so "500px" gives 500.
                size[0] = number(parser.getAttributeValue(null, "width"));
                size[1] = number(parser.getAttributeValue(null, "height"));
            } else if ("path".equals(parser.getName())) {
                String fill = parser.getAttributeValue(null, "fill");
                String d = parser.getAttributeValue(null, "d");
                // Paths without d, or whose fill is missing or not a # colour (such as none or
                // url(...)), are skipped and cannot be painted.
                if (fill == null || !fill.startsWith("#") || d == null) {
                    continue;
                }
                Shape s = new Shape();
                s.id = parser.getAttributeValue(null, "id");
                // Lowercased so comparisons with the picked colour and the ColorManager list match
                // whatever case the file used.
                s.color = fill.toLowerCase();
                s.path = PathParser.createPathFromPathData(d);
                RectF b = new RectF();
                s.path.computeBounds(b, true);
                all.union(b);
                s.region = new Region();
                // Region.setPath needs a clip region; the bounds are widened by one unit on each
                // side so rounding does not cut off edge pixels.
                s.region.setPath(s.path, new Region((int) Math.floor(b.left) - 1, (int) Math.floor(b.top) - 1,
                        (int) Math.ceil(b.right) + 1, (int) Math.ceil(b.bottom) + 1));
                label(s, b);
                shapes.add(s);
            }
        }
        // With no usable width or height on the svg tag, the right and bottom edges of all path
        // bounds set the size.
        if (size[0] <= 0 || size[1] <= 0) {
            size[0] = all.right;
            size[1] = all.bottom;
        }
        return shapes;
    }

    private static float number(String value) {
        // Null gives 0, which parse replaces with the path bounds; a value with no digits leaves
        // "" and parseFloat throws, which setInputStream reports as -1.
        return value == null ? 0f : Float.parseFloat(value.replaceAll("[^0-9.]", ""));
    }

    /**
     * Places the colour number at the mean of inside sample points, or the inside sample nearest
     * to it when the mean falls outside (a bent region).
     */
    private static void label(Shape s, RectF b) {
        // Samples a 9 × 9 grid at tenths of the bounds without the edges: x runs from left + 0.1 ×
        // width to left + 0.9 × width.
        List<float[]> inside = new ArrayList<>();
        float sx = 0, sy = 0;
        for (int i = 1; i < 10; i++) {
            for (int j = 1; j < 10; j++) {
                float x = b.left + b.width() * i / 10f;
                float y = b.top + b.height() * j / 10f;
                if (s.region.contains((int) x, (int) y)) {
                    inside.add(new float[]{x, y});
                    sx += x;
                    sy += y;
                }
            }
        }
        // The bounds centre stays when no sample lies inside, as in a very thin region.
        s.labelX = b.centerX();
        s.labelY = b.centerY();
        if (!inside.isEmpty()) {
            s.labelX = sx / inside.size();
            s.labelY = sy / inside.size();
            if (!s.region.contains((int) s.labelX, (int) s.labelY)) {
                float[] best = inside.get(0);
                for (float[] p : inside) {
                    if (Math.hypot(p[0] - s.labelX, p[1] - s.labelY) < Math.hypot(best[0] - s.labelX, best[1] - s.labelY)) {
                        best = p;
                    }
                }
                s.labelX = best[0];
                s.labelY = best[1];
            }
        }
        // About 40% of the smaller bounds side, kept between 4 and 40 SVG units: a region 20 units
        // across gets 8, one 200 across gets 40.
        s.textSize = Math.max(4f, Math.min(40f, Math.min(b.width(), b.height()) * 0.4f));
    }

    private void show(List<Shape> shapes, float w, float h, boolean isPreview, String filledIds, String pickColor) {
        // Finishes any running replay on the old shapes and clears the hint before they are
        // replaced.
        stopAnimations();
        mShapes = shapes;
        mSvgW = w;
        mSvgH = h;
        mPreview = isPreview;
        mOrder.clear();
        // Fills are restored before the pruning below, which needs them to tell which colours are
        // done.
        applyFilledIds(filledIds);
        // Colour numbers follow 1.data (ColorManager), then the order colours first appear.
        List<String> numbers = new ArrayList<>();
        for (PaintData.ColorItem item : ColorManager.getInstance().allColors) {
            numbers.add(item.color.toLowerCase());
        }
        for (Shape s : shapes) {
            if (!numbers.contains(s.color)) {
                numbers.add(s.color);
            }
            // indexOf + 1 gives 1-based numbers: with allColors [a, b] and shapes coloured c then
            // a, c gets 3 and a gets 1.
            s.number = numbers.indexOf(s.color) + 1;
        }
        if (!isPreview) {
            List<PaintData.ColorItem> colors = ColorManager.getInstance().colors;
            // Walks backwards so removing an entry does not shift the entries still to be checked.
            for (int i = colors.size() - 1; i >= 0; i--) {
                if (!hasUnfilled(colors.get(i).color)) {
                    colors.get(i).finished = true;
                    colors.remove(i);
                }
            }
        }
        switchPickColor(pickColor);
        // Runs after mShapes and the size are set, so the fit uses the new picture.
        resetPosition();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on every size change, which discards any zoom or pan.
        resetPosition();
    }

    /**
     * Fits the whole picture to the view, centred.
     */
    public void resetPosition() {
        mMatrix.reset();
        if (mShapes != null && getWidth() > 0 && getHeight() > 0) {
            // A 1080 × 1920 view and a 500 × 800 picture give min(2.16, 2.4) = 2.16, then a
            // translation of (0, 96) centres it vertically.
            mBaseScale = Math.min(getWidth() / mSvgW, getHeight() / mSvgH);
            mMatrix.setScale(mBaseScale, mBaseScale);
            mMatrix.postTranslate((getWidth() - mSvgW * mBaseScale) / 2f, (getHeight() - mSvgH * mBaseScale) / 2f);
        }
        invalidate();
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // The matrix only ever gets uniform scales and translations, so the x scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShapes == null) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        canvas.concat(mMatrix);
        // Dividing by the zoom keeps outlines about 1.5 screen pixels wide on the scaled canvas:
        // at scale 3 the stroke is 0.5 SVG units.
        float stroke = 1.5f / currentScale();
        if (mPreview) {
            drawPlain(canvas, mShapes, fills(), mSvgW, mSvgH, stroke);
        } else {
            mStroke.setStrokeWidth(stroke);
            for (Shape s : mShapes) {
                // A filled region shows its fill colour; an unfilled one is highlighted when it
                // has the picked colour, else plain.
                mFill.setColor(s.fillHex != null ? s.fillColor : s.color.equals(mPickColor) ? HIGHLIGHT : PLAIN);
                canvas.drawPath(s.path, mFill);
                canvas.drawPath(s.path, mStroke);
                if (s.fillHex == null) {
                    mText.setTextSize(s.textSize);
                    // Adding a third of the text size lowers the baseline so the digits sit
                    // roughly centred on the label point.
                    canvas.drawText(String.valueOf(s.number), s.labelX, s.labelY + s.textSize / 3f, mText);
                }
            }
            // Drawn after all regions so the hint outline stays on top; the shared fill paint is
            // set back to FILL afterwards.
            if (mHint != null && mHintBlinks % 2 == 0) {
                mFill.setColor(HINT);
                mFill.setStyle(Paint.Style.STROKE);
                mFill.setStrokeWidth(stroke * 3f);
                canvas.drawPath(mHint.path, mFill);
                mFill.setStyle(Paint.Style.FILL);
            }
        }
        canvas.restore();
    }

    /**
     * White background, regions in their fill colour or white, outlines; no numbers.
     */
    private static void drawPlain(Canvas canvas, List<Shape> shapes, Map<Shape, Integer> fills, float w, float h,
                                  float strokeWidth) {
        // New paints on each call, so this also runs on the encoding thread without touching the
        // view's shared paints.
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(OUTLINE);
        stroke.setStrokeWidth(strokeWidth);
        fill.setColor(Color.WHITE);
        canvas.drawRect(0, 0, w, h, fill);
        for (Shape s : shapes) {
            Integer color = fills.get(s);
            fill.setColor(color != null ? color : Color.WHITE);
            canvas.drawPath(s.path, fill);
            canvas.drawPath(s.path, stroke);
        }
    }

    private Map<Shape, Integer> fills() {
        Map<Shape, Integer> map = new HashMap<>();
        // Copies each filled shape's colour into the map, so a drawable built from it is not
        // changed by later fills.
        for (Shape s : mOrder) {
            map.put(s, s.fillColor);
        }
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mShapes == null || mPreview) {
            return super.onTouchEvent(event);
        }
        // The scale detector sees every event first; the switch below handles taps and one-finger
        // pans.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragged = false;
                mMultiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMultiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement counts as a drag only after leaving the touch slop, so small jitter
                // still allows a tap.
                if (!mDragged && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mDragged = true;
                }
                // Pans only with one finger and no pinch in progress, so a pinch does not also
                // translate.
                if (mDragged && event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    invalidate();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the lifted pointer is index 0 the remaining finger is index 1; resetting
                // the last position to it avoids a jump on the next move.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs no drag and no second finger during the whole gesture.
                if (!mDragged && !mMultiTouch) {
                    tap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Fills the top region under the view point when it is an unfilled region of the picked colour.
     */
    private void tap(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the view point back to SVG coordinates, the space the regions are built in.
        mMatrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Searched from the end since later shapes draw on top; the first hit ends the search even
        // when it cannot be filled, so a tap never fills a region lying beneath another.
        for (int i = mShapes.size() - 1; i >= 0; i--) {
            Shape s = mShapes.get(i);
            if (s.region.contains((int) p[0], (int) p[1])) {
                if (s.fillHex == null && s.color.equals(mPickColor)) {
                    fill(s, s.color);
                    painted(1);
                }
                return;
            }
        }
    }

    private void fill(Shape s, String hex) {
        s.fillHex = hex;
        s.fillColor = Color.parseColor(hex);
        mOrder.add(s);
        // Filling the hinted region ends the hint.
        if (s == mHint) {
            mHint = null;
        }
    }

    private void painted(int count) {
        invalidate();
        if (mProgressListener != null) {
            mProgressListener.onPaintProgress(count);
        }
        // When this fill left no unfilled region of the picked colour, the colour-finished
        // listener hears that colour.
        if (!hasPickColor() && mColorFinishedListener != null) {
            mColorFinishedListener.onColorFinished(mPickColor);
        }
    }

    private boolean hasUnfilled(String color) {
        if (mShapes != null) {
            for (Shape s : mShapes) {
                if (s.fillHex == null && s.color.equalsIgnoreCase(color)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With nothing left to fill in the picked colour and p_auto_switch_color on, picks the lowest
     * numbered colour that still has unfilled regions.
     */
    private void autoPick() {
        // Does nothing while the picked colour still has regions to fill or when the preference is
        // off; it counts as on when never set.
        if (hasPickColor() || !PrefsUtils.getBoolean(getContext(), "p_auto_switch_color", true)) {
            return;
        }
        Shape first = null;
        for (Shape s : mShapes) {
            // Lowest number among unfilled shapes; numbers are per colour, so a tie is always the
            // same colour.
            if (s.fillHex == null && (first == null || s.number < first.number)) {
                first = s;
            }
        }
        if (first != null) {
            switchPickColor(first.color);
        }
    }

    /**
     * Hint: centres the first unfilled region of the picked colour and blinks its outline.
     */
    public void findMsk() {
        if (mShapes == null) {
            return;
        }
        // May switch the picked colour first, so a hint after finishing a colour points into the
        // next one.
        autoPick();
        for (Shape s : mShapes) {
            if (s.fillHex == null && s.color.equals(mPickColor)) {
                float[] p = {s.labelX, s.labelY};
                mMatrix.mapPoints(p);
                // Translates so the label point, mapped to view pixels, lands at the view centre;
                // the zoom is unchanged.
                mMatrix.postTranslate(getWidth() / 2f - p[0], getHeight() / 2f - p[1]);
                mHint = s;
                mHintBlinks = 6;
                // Restarting discards a blink still counting down from an earlier hint.
                mMain.removeCallbacks(mBlink);
                mMain.post(mBlink);
                invalidate();
                return;
            }
        }
    }

    /**
     * Bucket: fills every unfilled region of the picked colour.
     */
    public void drawColor() {
        if (mShapes == null) {
            return;
        }
        autoPick();
        int count = 0;
        for (Shape s : mShapes) {
            if (s.fillHex == null && s.color.equals(mPickColor)) {
                fill(s, s.color);
                count++;
            }
        }
        // painted is skipped when nothing was filled, so listeners hear no zero-count change.
        if (count > 0) {
            painted(count);
        }
    }

    public void switchPickColor(String color) {
        // Null becomes "", which hasPickColor treats as no colour.
        mPickColor = color == null ? "" : color.toLowerCase();
        // The hint belonged to the previous colour, so it is cleared.
        mHint = null;
        invalidate();
    }

    /**
     * True when the picked colour still has regions to fill.
     */
    public boolean hasPickColor() {
        return !TextUtils.isEmpty(mPickColor) && hasUnfilled(mPickColor);
    }

    public String getPickColor() {
        return mPickColor;
    }

    public int getColorsNotPaint() {
        // Counts distinct colours that still have at least one unfilled region.
        Set<String> colors = new HashSet<>();
        if (mShapes != null) {
            for (Shape s : mShapes) {
                if (s.fillHex == null) {
                    colors.add(s.color);
                }
            }
        }
        return colors.size();
    }

    public int getColorPercent() {
        int all = getAllPathCount();
        // Integer percent, rounded down: 37 of 120 regions filled gives 30.
        return all == 0 ? 0 : mOrder.size() * 100 / all;
    }

    public int getAllPathCount() {
        return mShapes == null ? 0 : mShapes.size();
    }

    public int getPaintedPathCount() {
        return mOrder.size();
    }

    /**
     * Filled path ids in fill order, comma-joined ("" when none).
     */
    public String getFilledIds() {
        List<String> ids = new ArrayList<>();
        for (Shape s : mOrder) {
            ids.add(s.id);
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Clears every fill, then fills the given ids in order with their own colours.
     */
    public void setFilledIds(String filledIds) {
        if (mShapes == null) {
            return;
        }
        // All fills are dropped first, so ids missing from the string end up unfilled.
        for (Shape s : mShapes) {
            s.fillHex = null;
        }
        mOrder.clear();
        applyFilledIds(filledIds);
        invalidate();
    }

    private void applyFilledIds(String filledIds) {
        if (TextUtils.isEmpty(filledIds)) {
            return;
        }
        // Ids map to shapes; when two paths share an id the later one wins.
        Map<String, Shape> byId = new HashMap<>();
        for (Shape s : mShapes) {
            byId.put(s.id, s);
        }
        for (String id : filledIds.split(",")) {
            // Unknown ids are skipped and an id already filled is not filled again, so repeats in
            // the string add no extra mOrder entries.
            Shape s = byId.get(id.trim());
            if (s != null && s.fillHex == null) {
                // Restored fills take the region's own colour; setAllSortColors can change them
                // afterwards.
                fill(s, s.color);
            }
        }
    }

    /**
     * Fill colours in fill order, comma-joined, matching getFilledIds.
     */
    public String getAllSortColor() {
        List<String> colors = new ArrayList<>();
        for (Shape s : mOrder) {
            colors.add(s.fillHex);
        }
        return TextUtils.join(",", colors);
    }

    /**
     * Sets the fill colours of the filled regions, in fill order; ignored unless the count matches.
     */
    public void setAllSortColors(String colors) {
        if (TextUtils.isEmpty(colors)) {
            return;
        }
        String[] list = colors.split(",");
        // The colours line up with mOrder by position, so a list of another length is rejected
        // whole.
        if (list.length != mOrder.size()) {
            return;
        }
        for (int i = 0; i < list.length; i++) {
            // Lowercased to match the form fill stores; Color.parseColor throws on an entry that
            // is not a colour.
            mOrder.get(i).fillHex = list[i].trim().toLowerCase();
            mOrder.get(i).fillColor = Color.parseColor(mOrder.get(i).fillHex);
        }
        invalidate();
    }

    /**
     * The picture as painted now: white unfilled regions with outlines, no numbers or highlight.
     */
    public Drawable getMyDrawable() {
        // The fills map is built now, so the drawable shows the picture as of this call while
        // painting goes on.
        final List<Shape> shapes = mShapes == null ? new ArrayList<>() : mShapes;
        final Map<Shape, Integer> fills = fills();
        // A size of 1 stands in when nothing is loaded, avoiding a division by zero.
        final float w = mSvgW > 0 ? mSvgW : 1f;
        final float h = mSvgH > 0 ? mSvgH : 1f;
        return new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                Rect b = getBounds();
                canvas.save();
                canvas.translate(b.left, b.top);
                // Stretches the picture to the bounds, so its aspect follows the bounds the caller
                // sets.
                canvas.scale(b.width() / w, b.height() / h);
                // Keeps outlines about 1.5 px after scaling: a 500-unit-wide picture in 250 px
                // bounds gets a 3-unit stroke, halved to 1.5 px.
                drawPlain(canvas, shapes, fills, w, h, 1.5f * w / Math.max(1, b.width()));
                canvas.restore();
            }

            @Override
            public int getIntrinsicWidth() {
                return (int) w;
            }

            @Override
            public int getIntrinsicHeight() {
                return (int) h;
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.OPAQUE;
            }
        };
    }

    /**
     * Replays the fills from an empty picture in their saved order (about 3 s in all, a third of
     * that when fast), then calls the autoplay listener.
     */
    public void autoPlay(boolean fast) {
        if (mShapes == null) {
            return;
        }
        // Finishes any running replay first, so mOrder is complete before it is copied.
        stopAnimations();
        mPlayShapes = new ArrayList<>(mOrder);
        mPlayColors = new ArrayList<>();
        for (Shape s : mOrder) {
            mPlayColors.add(s.fillHex);
            // Each filled region is cleared, so the replay starts from an empty picture and
            // rebuilds mOrder step by step.
            s.fillHex = null;
        }
        mOrder.clear();
        mPlayIndex = 0;
        // About 3000 ms over all fills, each step held between 16 and 300 ms: 50 fills give 60 ms
        // (20 fast), 5 fills 300 ms (100 fast), 500 fills 16 ms (5 fast, by integer division).
        mPlayDelay = Math.max(16, Math.min(300, 3000 / Math.max(1, mPlayShapes.size()))) / (fast ? 3 : 1);
        invalidate();
        // The first step comes after one delay; with no fills, that first run calls the listener
        // straight away.
        mMain.postDelayed(mPlayStep, mPlayDelay);
    }

    /**
     * Records the replay of the current fills as an H.264 MP4 at path (480 px on the long side,
     * 15 fps, YUV420 semi-planar input buffers), with the app name as a watermark when asked, on
     * a background thread; then copies it to the public video path and sends 10011 to the
     * handler, or -10011 with the error message.
     */
    public void downloadVideo(Application app, Handler handler, String itemId, String path, boolean watermark) {
        // Order and colours are copied here on the calling thread, so fills made while encoding do
        // not reach the video.
        final List<Shape> shapes = mShapes == null ? new ArrayList<>() : mShapes;
        final List<Shape> order = new ArrayList<>(mOrder);
        final List<Integer> colors = new ArrayList<>();
        for (Shape s : order) {
            colors.add(s.fillColor);
        }
        final float w = mSvgW;
        final float h = mSvgH;
        new Thread(() -> {
            Message message = Message.obtain();
            try {
                encode(app, shapes, order, colors, w, h, path, watermark);
                // Copied only after encode returns; an exception from either step becomes -10011.
                DisplayUtil.copyVideo(app, path, itemId);
                message.what = 10011;
            } catch (Exception e) {
                message.what = -10011;
                // String.valueOf turns a null message into "null", so obj is never null.
                message.obj = String.valueOf(e.getMessage());
            }
            handler.sendMessage(message);
        }).start();
    }

    private static void encode(Application app, List<Shape> shapes, List<Shape> order, List<Integer> colors,
                               float svgW, float svgH, String path, boolean watermark) throws IOException {
        // A 500 × 800 picture gives scale 0.6; width 300 rounds to 304 and height 480 stays 480,
        // both multiples of 16 and at least 16.
        float scale = VIDEO_SIZE / Math.max(svgW, svgH);
        int w = Math.max(16, Math.round(svgW * scale / 16) * 16);
        int h = Math.max(16, Math.round(svgH * scale / 16) * 16);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
        mark.setColor(Color.argb(160, 80, 80, 80));
        mark.setTextSize(h / 20f);
        mark.setTextAlign(Paint.Align.RIGHT);
        int[] argb = new int[w * h];
        // NV12 holds a full-size Y plane plus a half-size interleaved UV plane, 1.5 bytes per
        // pixel.
        byte[] yuv = new byte[w * h * 3 / 2];
        // One frame per fill, after an empty first frame, then two seconds of the finished picture.
        int frames = order.size() + 1 + VIDEO_FPS * 2;
        // Fills build up here frame by frame; with 40 fills there are 40 + 1 + 30 = 71 frames:
        // frame 0 empty, frames 1 to 40 adding one fill each, 41 to 70 the finished picture.
        Map<Shape, Integer> fills = new HashMap<>();

        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, w, h);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // Four bits per pixel per second: 304 × 480 gives about 584 kbit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, w * h * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FPS);
        // A key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(VIDEO_MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        MediaMuxer muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int track = -1;
        int frame = 0;
        try {
            while (true) {
                // Input stops once the end-of-stream buffer (frame index frames) has been queued;
                // the loop keeps draining output until the encoder returns its end-of-stream
                // buffer.
                int in = frame <= frames ? codec.dequeueInputBuffer(10000) : -1;
                if (in >= 0) {
                    // Timestamps in microseconds: frame 15 at 15 fps is 1,000,000.
                    long pts = frame * 1000000L / VIDEO_FPS;
                    if (frame == frames) {
                        codec.queueInputBuffer(in, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        // Frame k adds the k-th fill, so frame 0 is the empty picture and frames
                        // after the last fill repeat the finished one.
                        if (frame > 0 && frame <= order.size()) {
                            fills.put(order.get(frame - 1), colors.get(frame - 1));
                        }
                        canvas.save();
                        canvas.scale(w / svgW, h / svgH);
                        // Each frame paints a white background and every shape, so the bitmap
                        // needs no clearing between frames.
                        drawPlain(canvas, shapes, fills, svgW, svgH, 1.5f * svgW / w);
                        canvas.restore();
                        if (watermark) {
                            // Right-aligned near the bottom-right corner, inset by 1/40 of the
                            // height.
                            canvas.drawText(app.getString(R.string.app_name), w - h / 40f, h - h / 40f, mark);
                        }
                        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
                        toNv12(argb, yuv, w, h);
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        buffer.clear();
                        buffer.put(yuv);
                        codec.queueInputBuffer(in, 0, yuv.length, pts, 0);
                    }
                    frame++;
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer can start only once the encoder reports its output format, and
                    // samples are written only after that.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (out >= 0) {
                    // Codec-config buffers are left out, since the track format taken from the
                    // encoder already carries that data.
                    if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        muxer.writeSampleData(track, codec.getOutputBuffer(out), info);
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            codec.stop();
            codec.release();
            // MediaMuxer.stop is valid only after start, which happens only when a track was
            // added.
            if (track >= 0) {
                muxer.stop();
            }
            muxer.release();
            bitmap.recycle();
        }
    }

    /**
     * ARGB to NV12 (Y plane, then interleaved U and V at half resolution), BT.601.
     */
    private static void toNv12(int[] argb, byte[] out, int w, int h) {
        // UV bytes start after the w × h luma bytes; one U, V pair is written per 2 × 2 block,
        // taken from its top-left pixel.
        int uv = w * h;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int p = argb[j * w + i];
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                // White (255, 255, 255) gives Y = 235 and U = V = 128; black gives Y = 16.
                out[j * w + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    out[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    public void setPaintProgressListener(PaintProgressListener listener) {
        mProgressListener = listener;
    }

    public void setColorFinishedListener(ColorFinishedListener listener) {
        mColorFinishedListener = listener;
    }

    public void setImageViewScaleListener(ImageViewScaleListener listener) {
        mScaleListener = listener;
    }

    public void setAutoPlayListener(AutoPlayListener listener) {
        mAutoPlayListener = listener;
    }

    /**
     * Ends the replay (its remaining fills shown at once) and the hint mark.
     */
    public void recycleDrawableLayer() {
        stopAnimations();
    }

    private void stopAnimations() {
        mMain.removeCallbacks(mBlink);
        mMain.removeCallbacks(mPlayStep);
        // Remaining replay steps are applied with their saved colours, so cancelling mid-replay
        // leaves the same fills and order as before autoPlay.
        if (mPlayShapes != null) {
            for (int i = mPlayIndex; i < mPlayShapes.size(); i++) {
                fill(mPlayShapes.get(i), mPlayColors.get(i));
            }
            mPlayShapes = null;
        }
        mHint = null;
    }

    /**
     * Drops the picture and the listeners.
     */
    public void clear() {
        stopAnimations();
        // With no shapes, onDraw and onTouchEvent fall back to the plain image view behaviour.
        mShapes = null;
        mOrder.clear();
        mProgressListener = null;
        mColorFinishedListener = null;
        mScaleListener = null;
        mAutoPlayListener = null;
        invalidate();
    }
}
