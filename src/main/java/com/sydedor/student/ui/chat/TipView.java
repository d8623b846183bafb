/*
 * Builds a dark horizontal bar with one TextView per TipItem added to the Builder, wraps it in a
 * PopupWindow and shows it at once. All the work happens in the private constructor, which
 * create() calls, so the returned TipView holds no state. Each entry's tap closes the popup and
 * then reports its title and index. The listener is captured while the popup is built, so
 * setOnItemClickListener has to be called before create().
 */
package com.sydedor.student.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydedor.student.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A dark one-row menu that pops up centred on x, with its top at y (screen coordinates). A tap on an
 * entry closes it and reports the entry's title and position; every close reports dismiss().
 */
public class TipView {

    public interface OnItemClickListener {
        void onItemClick(String label, int position);

        void dismiss();
    }

    /**
     * Runs when create() is called: builds the entries in the order they were added, wires the
     * callbacks, then measures and shows the popup.
     */
    private TipView(Builder builder) {
        LinearLayout bar = new LinearLayout(builder.mContext);
        bar.setBackgroundColor(Color.parseColor("#CC333333"));
        // The last argument makes the popup focusable. Together with setOutsideTouchable(true)
        // below, this lets a tap outside close it.
        final PopupWindow popup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final OnItemClickListener listener = builder.mListener;
        for (int i = 0; i < builder.mItems.size(); i++) {
            final String title = builder.mItems.get(i).getTitle();
            final int position = i;
            TextView entry = new TextView(builder.mContext);
            entry.setText(title);
            entry.setTextColor(Color.WHITE);
            entry.setPadding(AppUtil.dp2px(14), AppUtil.dp2px(8), AppUtil.dp2px(14), AppUtil.dp2px(8));
            // The popup is closed first, and only then is the entry's title and index passed on.
            entry.setOnClickListener(v -> {
                popup.dismiss();
                listener.onItemClick(title, position);
            });
            bar.addView(entry);
        }
        popup.setOutsideTouchable(true);
        // Every way the popup closes ends here, whether an entry was tapped or the user tapped
        // outside.
        popup.setOnDismissListener(listener::dismiss);
        // Measures with both specs unspecified to get the bar's natural width before it is shown.
        // That width is needed to centre the bar: with mX 500 and a width of 200, the left edge is
        // placed at 400.
        bar.measure(0, 0);
        popup.showAtLocation(builder.mParent, Gravity.NO_GRAVITY, builder.mX - bar.getMeasuredWidth() / 2, builder.mY);
    }

    public static class Builder {
        private final Context mContext;
        private final ViewGroup mParent;
        private final int mX;
        private final int mY;
        private final List<TipItem> mItems = new ArrayList<>();
        private OnItemClickListener mListener;

        /**
         * x and y are screen coordinates; parent only serves as the anchor view that
         * showAtLocation needs.
         */
        public Builder(Context context, ViewGroup parent, int x, int y) {
            mContext = context;
            mParent = parent;
            mX = x;
            mY = y;
        }

        public Builder addItem(TipItem item) {
            mItems.add(item);
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            mListener = listener;
            return this;
        }

        /** Shows the menu. */
        public TipView create() {
            return new TipView(this);
        }
    }
}
