package com.sydedor.student.util.citychoose.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydedor.student.R;
import com.sydedor.student.util.citychoose.myinterface.WheelViewAdapter;

/**
 * Wheel adapter over an array: each row is a centred one-line TextView showing the element's
 * toString(). A null array gives an empty wheel.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private static final int TEXT_SIZE_SP = 16;
    private static final int VERTICAL_PADDING_DP = 10;

    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Both ends are checked, so an index past the array gets null instead of an exception.
        // With a null array the count is 0, so every index does.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = obtainTextView(convertView);
        T item = items[index];
        // CharSequence elements are set as they are, so styled text keeps its spans. Other
        // elements go through toString, and a null element shows as an empty row.
        if (item instanceof CharSequence) {
            textView.setText((CharSequence) item);
        } else {
            textView.setText(item == null ? "" : item.toString());
        }
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = obtainTextView(convertView);
        textView.setText("");
        return textView;
    }

    private TextView obtainTextView(View convertView) {
        // Only TextViews are reused. Any other convertView is dropped and a new view is built,
        // because styling happens only on creation below.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        textView.setTextColor(ContextCompat.getColor(context, R.color.ui_wheel_text));
        // Converts 10dp to pixels with the screen density, e.g. 30px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, VERTICAL_PADDING_DP,
                context.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    /** The array never changes, so no wheel needs telling. */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
