/*
 * ImageSpan that centres an emoticon drawable vertically on its text line. getSize reports the
 * drawable's width and rewrites the line's font metrics around the drawable's height. draw then
 * places the drawable midway between the line's top and bottom.
 */
package com.sydedor.student.ui.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmoticonSpan extends ImageSpan {

    public EmoticonSpan(Drawable d) {
        super(d);
    }

    public EmoticonSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {//控制表情大小
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: font height 40 gives centerY 10, and drawable height 60 gives halfDrHeight
            // 30. Then descent is 20 and top is -40, so the line is 60px tall and sits 10px above
            // the centre.
            int centerY = fontHeight / 4;
            int halfDrHeight = drHeight / 2;
            fm.descent = halfDrHeight - centerY;
            fm.bottom = fm.descent;
            fm.top = -(halfDrHeight + centerY);
            fm.ascent = fm.top;
        }
        // rect.right equals the drawable's width only when its bounds start at x = 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int drHeight = b.getBounds().bottom;
        // Example: top 0, bottom 60 and drawable height 40 give tranY 10. The drawable's bounds
        // bottom is used as its height, which assumes its bounds top is 0.
        int tranY = ((bottom - top) - drHeight) / 2 + top;
        canvas.translate(x, tranY);
        b.draw(canvas);
        canvas.restore();
    }
}
