// Stand-in for the BubbleLayout library (not served): a FrameLayout that draws a rounded bubble
// with an arrow on one side behind its children.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowSize;
    private final int basePadding;
    private float cornersRadius;
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    /**
     * Arrow size, corner radius and padding are fixed at 8dp and the colour is fixed, while attrs
     * go only to FrameLayout; the library's BubbleLayout reads its bubble attributes, such as
     * arrow size, radius and colour, from XML.
     */
    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        arrowSize = 8 * density;
        cornersRadius = 8 * density;
        basePadding = Math.round(8 * density);
        paint.setColor(Color.parseColor("#FFF3C4"));
        setWillNotDraw(false);
        applyPadding();
    }

    public void setCornersRadius(float radius) {
        cornersRadius = radius;
        invalidate();
    }

    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
        applyPadding();
        invalidate();
    }

    private void applyPadding() {
        int a = Math.round(arrowSize);
        setPadding(basePadding + (arrowDirection == ArrowDirection.LEFT ? a : 0),
                basePadding + (arrowDirection == ArrowDirection.TOP ? a : 0),
                basePadding + (arrowDirection == ArrowDirection.RIGHT ? a : 0),
                basePadding + (arrowDirection == ArrowDirection.BOTTOM ? a : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF body = new RectF(arrowDirection == ArrowDirection.LEFT ? arrowSize : 0,
                arrowDirection == ArrowDirection.TOP ? arrowSize : 0,
                w - (arrowDirection == ArrowDirection.RIGHT ? arrowSize : 0),
                h - (arrowDirection == ArrowDirection.BOTTOM ? arrowSize : 0));
        float radius = Math.min(cornersRadius, Math.min(body.width(), body.height()) / 2);
        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        switch (arrowDirection) {
            case LEFT:
                triangle(body.left, h / 2 - arrowSize, 0, h / 2, body.left, h / 2 + arrowSize);
                break;
            case RIGHT:
                triangle(body.right, h / 2 - arrowSize, w, h / 2, body.right, h / 2 + arrowSize);
                break;
            case TOP:
                triangle(w / 2 - arrowSize, body.top, w / 2, 0, w / 2 + arrowSize, body.top);
                break;
            default:
                triangle(w / 2 - arrowSize, body.bottom, w / 2, h, w / 2 + arrowSize, body.bottom);
                break;
        }
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    private void triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
    }
}
