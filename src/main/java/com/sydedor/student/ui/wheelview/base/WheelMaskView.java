package com.sydedor.student.ui.wheelview.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sydedor.student.R;

public class WheelMaskView extends View
{
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int top = 0;
    private int bottom = 0;
    private int lineColor = 0x8f0000ff;
    public WheelMaskView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public WheelMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public WheelMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs, defStyle);
    }

    /**
     * Called by every constructor, so the stroke style and width are set before any draw.
     */
    public void initAttr(Context context, AttributeSet attrs, int defStyle)
    {
        // Reads the line colour of the WheelMaskView styleable, falling back to the default below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelMaskView, defStyle, 0);
        lineColor = a.getColor(R.styleable.WheelMaskView_wheelMaskLineColor, Color.parseColor("#EDEFF2"));
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
    }

    /**
     * 更新遮罩显示范围
     * @param showCount 显示的条目数量
     * @param itemHeight 每个条目的高度
     */
    public void updateMask(int showCount, int itemHeight)
    {
        if (showCount > 0) {
            // Integer division picks the middle row: showCount 5 and itemHeight 40 give top 80 and
            // bottom 120.
            this.top = showCount / 2 * itemHeight;
            this.bottom = this.top + itemHeight;
        } else {
            this.top = 0;
            this.bottom = 0;
        }
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Nothing is drawn until updateMask runs with a positive count; showCount 1 also gives top
        // 0, so no lines appear.
        if (top > 0 && bottom > 0) {
            paint.setColor(lineColor);
            canvas.drawLine(0, this.top, getWidth(), this.top, paint);
            canvas.drawLine(0, this.bottom, getWidth(), this.bottom, paint);
        }
    }
}
