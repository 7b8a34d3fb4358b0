/*
 * Paints a small red dot over the image's top right corner while a flag is on. setHaveMessage
 * stores the flag and asks for a redraw, and onDraw adds the dot after the normal image drawing.
 */
package com.brarodex.coloringbook.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws a small red dot at its top right corner while it has a message.
 */
public class RedPointImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean haveMessage = false;

    public RedPointImageView(Context context) {
        this(context, null);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
    }

    public boolean isHaveMessage() {
        return haveMessage;
    }

    public void setHaveMessage(boolean haveMessage) {
        this.haveMessage = haveMessage;
        // A redraw is needed for onDraw to add or remove the dot at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (haveMessage) {
            // The radius is 4dp. At density 2 it is 8px, and the circle centred at (width - 8, 8)
            // touches the top and right edges.
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius, radius, radius, mPaint);
        }
    }
}
