// Stand-in for the com.yk.silence.toolbar library (not served by the package registry here), written from the app's calls.
package com.yk.silence.toolbar;

import android.content.Context;
import android.content.res.Resources;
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

import java.util.Arrays;

/**
 * A 48 dp title bar: a "&lt;" back button on the left, a centred title and an optional text button
 * on the right, dark text on white (unless the layout gives another background). The buttons call
 * the TitleClickListener. The inner views carry the tags "title_left", "title_middle" and
 * "title_right".
 *
 * <p>XML attributes (declared in res/values/attrs_stubs.xml, styleable CustomTitleBar):
 * middle_title (string), right_title (string; the right button is hidden without it) and
 * left_visible (boolean, default true). This stand-in has no R class, so it looks the attribute
 * ids up by name in the app's package.
 */
public class CustomTitleBar extends RelativeLayout {

    private static final String ATTR_MIDDLE_TITLE = "middle_title";
    private static final String ATTR_RIGHT_TITLE = "right_title";
    private static final String ATTR_LEFT_VISIBLE = "left_visible";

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

    /**
     * Reads middle_title, right_title and left_visible. obtainStyledAttributes needs the ids in
     * ascending order, so they are sorted and each attribute's index is found in the sorted array;
     * an attribute the app does not declare (id 0) is left out and keeps its default.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        String middleTitle = null;
        String rightTitle = null;
        boolean leftVisible = true;
        if (attrs != null) {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            int middleId = resources.getIdentifier(ATTR_MIDDLE_TITLE, "attr", packageName);
            int rightId = resources.getIdentifier(ATTR_RIGHT_TITLE, "attr", packageName);
            int leftVisibleId = resources.getIdentifier(ATTR_LEFT_VISIBLE, "attr", packageName);
            int[] ids = new int[3];
            int count = 0;
            for (int id : new int[] {middleId, rightId, leftVisibleId}) {
                if (id != 0) {
                    ids[count++] = id;
                }
            }
            int[] sorted = Arrays.copyOf(ids, count);
            Arrays.sort(sorted);
            if (count > 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, sorted, defStyleAttr, 0);
                try {
                    int middleIndex = indexOf(sorted, middleId);
                    int rightIndex = indexOf(sorted, rightId);
                    int leftVisibleIndex = indexOf(sorted, leftVisibleId);
                    if (middleIndex >= 0) {
                        middleTitle = a.getString(middleIndex);
                    }
                    if (rightIndex >= 0) {
                        rightTitle = a.getString(rightIndex);
                    }
                    if (leftVisibleIndex >= 0) {
                        leftVisible = a.getBoolean(leftVisibleIndex, true);
                    }
                } finally {
                    a.recycle();
                }
            }
        }
        mMiddleView.setText(middleTitle);
        mLeftView.setVisibility(leftVisible ? VISIBLE : GONE);
        mRightView.setText(rightTitle);
        mRightView.setVisibility(TextUtils.isEmpty(rightTitle) ? GONE : VISIBLE);
    }

    private static int indexOf(int[] sorted, int id) {
        return id == 0 ? -1 : Arrays.binarySearch(sorted, id);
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
