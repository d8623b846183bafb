package com.sydedor.student.ui.wheelview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sydedor.student.R;
import com.sydedor.student.ui.wheelview.base.IWheel;
import com.sydedor.student.ui.wheelview.base.WheelItemView;

/**
 * Bottom sheet with a title, a cancel and an OK button, and up to five wheel columns side by side.
 * The views are built in the constructor, so every setter works both before and after show().
 * A column whose items are null is hidden.
 */
public class ColumnWheelDialog<T0 extends IWheel, T1 extends IWheel, T2 extends IWheel, T3 extends IWheel, T4 extends IWheel> extends Dialog {

    /**
     * Receives the entry selected in each column (null for a hidden or empty column). Returning
     * false closes the dialog; returning true keeps it open.
     */
    public interface OnClickCallBack<D0 extends IWheel, D1 extends IWheel, D2 extends IWheel, D3 extends IWheel, D4 extends IWheel> {
        boolean callBack(View v, D0 item0, D1 item1, D2 item2, D3 item3, D4 item4);
    }

    private static final int COLUMN_COUNT = 5;

    private TextView titleView;
    private TextView cancelButton;
    private TextView okButton;
    private final WheelItemView[] columns = new WheelItemView[COLUMN_COUNT];

    private T0[] items0;
    private T1[] items1;
    private T2[] items2;
    private T3[] items3;
    private T4[] items4;

    private OnClickCallBack<T0, T1, T2, T3, T4> cancelCallBack;
    private OnClickCallBack<T0, T1, T2, T3, T4> okCallBack;

    public ColumnWheelDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.column_wheel_dialog, null);
        setContentView(contentView);
        titleView = contentView.findViewById(R.id.wheel_dialog_title);
        cancelButton = contentView.findViewById(R.id.wheel_dialog_cancel);
        okButton = contentView.findViewById(R.id.wheel_dialog_ok);
        columns[0] = contentView.findViewById(R.id.wheel_dialog_column0);
        columns[1] = contentView.findViewById(R.id.wheel_dialog_column1);
        columns[2] = contentView.findViewById(R.id.wheel_dialog_column2);
        columns[3] = contentView.findViewById(R.id.wheel_dialog_column3);
        columns[4] = contentView.findViewById(R.id.wheel_dialog_column4);
        for (WheelItemView column : columns) {
            column.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v, cancelCallBack);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v, okCallBack);
            }
        });

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    private void onButtonClick(View v, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        boolean keepOpen = false;
        if (callBack != null) {
            keepOpen = callBack.callBack(v, selectedItem(items0, 0), selectedItem(items1, 1),
                    selectedItem(items2, 2), selectedItem(items3, 3), selectedItem(items4, 4));
        }
        if (!keepOpen) {
            dismiss();
        }
    }

    private <T extends IWheel> T selectedItem(T[] items, int column) {
        if (items == null || items.length == 0) {
            return null;
        }
        int index = columns[column].getSelectedIndex();
        if (index < 0 || index >= items.length) {
            return null;
        }
        return items[index];
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    /**
     * Shows the cancel button with text. A null callBack just closes the dialog.
     */
    public void setCancelButton(CharSequence text, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        cancelCallBack = callBack;
    }

    /**
     * Shows the OK button with text. A null callBack just closes the dialog.
     */
    public void setOKButton(CharSequence text, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        okButton.setText(text);
        okButton.setVisibility(View.VISIBLE);
        okCallBack = callBack;
    }

    /**
     * Text size of every column, in sp.
     */
    public void setTextSize(float textSize) {
        for (WheelItemView column : columns) {
            column.setTextSize(textSize);
        }
    }

    /**
     * Space in dp added to the text height of every row.
     */
    public void setItemVerticalSpace(int dp) {
        for (WheelItemView column : columns) {
            column.setItemVerticalSpace(dp);
        }
    }

    /**
     * Sets the entries of the five columns; a null array hides its column.
     */
    public void setItems(T0[] items0, T1[] items1, T2[] items2, T3[] items3, T4[] items4) {
        this.items0 = items0;
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
        this.items4 = items4;
        IWheel[][] all = {items0, items1, items2, items3, items4};
        for (int i = 0; i < COLUMN_COUNT; i++) {
            columns[i].setItems(all[i]);
            columns[i].setVisibility(all[i] == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Selects an index in each column without animation; indexes out of range are clamped.
     */
    public void setSelected(int selected0, int selected1, int selected2, int selected3, int selected4) {
        int[] selected = {selected0, selected1, selected2, selected3, selected4};
        for (int i = 0; i < COLUMN_COUNT; i++) {
            columns[i].setSelectedIndex(selected[i], false);
        }
    }

    /**
     * The wheel column at index 0..4, for settings this dialog does not forward.
     */
    public WheelItemView getWheelItemView(int column) {
        return columns[column];
    }
}
