// Stand-in for the com.yk.silence.toolbar library (not served by the package registry here), written from the app's calls.
package com.yk.silence.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A 48 dp title bar: a "&lt;" back button on the left, a centred title and an optional text button
 * on the right, dark text on white (unless the layout gives another background). The buttons call
 * the TitleClickListener. The inner views carry the tags "title_left", "title_middle" and
 * "title_right".
 *
 * <p>XML attributes (declared in res/values/attrs_stubs.xml, styleable CustomTitleBar):
 * middle_title (string), right_title (string; the right button is hidden without it) and
 * left_visible (boolean, default true).
 */
public class CustomTitleBar extends RelativeLayout {

    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int BAR_HEIGHT_DP = 48;

    private final TextView mLeftView;
    private final TextView mMiddleView;
    private final TextView mRightView;
    private final int mBarHeight;
    private TitleClickListener mTitleClickListener;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBarHeight = dp(BAR_HEIGHT_DP);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        mLeftView = new TextView(context);
        mLeftView.setTag("title_left");
        mLeftView.setText("<");
        mLeftView.setTextColor(TEXT_COLOR);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mLeftView.setGravity(Gravity.CENTER);
        mLeftView.setPadding(dp(16), 0, dp(16), 0);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftView, leftParams);
        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleClickListener != null) {
                    mTitleClickListener.onLeftClick();
                }
            }
        });

        mMiddleView = new TextView(context);
        mMiddleView.setTag("title_middle");
        mMiddleView.setTextColor(TEXT_COLOR);
        mMiddleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mMiddleView.setTypeface(Typeface.DEFAULT_BOLD);
        mMiddleView.setGravity(Gravity.CENTER);
        mMiddleView.setSingleLine(true);
        mMiddleView.setEllipsize(TextUtils.TruncateAt.END);
        mMiddleView.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels - 2 * dp(72));
        LayoutParams middleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        middleParams.addRule(CENTER_IN_PARENT);
        addView(mMiddleView, middleParams);

        mRightView = new TextView(context);
        mRightView.setTag("title_right");
        mRightView.setTextColor(TEXT_COLOR);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightView.setGravity(Gravity.CENTER);
        mRightView.setPadding(dp(16), 0, dp(16), 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightView, rightParams);
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleClickListener != null) {
                    mTitleClickListener.onRightClick();
                }
            }
        });

        readAttributes(context, attrs, defStyleAttr);
    }

    /** Reads middle_title, right_title and left_visible. */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar, defStyleAttr, 0);
        String rightTitle = a.getString(R.styleable.CustomTitleBar_right_title);
        mMiddleView.setText(a.getString(R.styleable.CustomTitleBar_middle_title));
        mLeftView.setVisibility(a.getBoolean(R.styleable.CustomTitleBar_left_visible, true) ? VISIBLE : GONE);
        a.recycle();
        mRightView.setText(rightTitle);
        mRightView.setVisibility(TextUtils.isEmpty(rightTitle) ? GONE : VISIBLE);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int height = mBarHeight;
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitleClickListener(TitleClickListener listener) {
        mTitleClickListener = listener;
    }

    public TitleClickListener getTitleClickListener() {
        return mTitleClickListener;
    }

    public void setMiddleTitle(String title) {
        mMiddleView.setText(title);
    }

    public interface TitleClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
