/*
 * Shows an update prompt whose buttons depend on updateCode. setTitle and setContent only store
 * text, and initView copies it into the views once during onCreate. Set the text before the dialog
 * is first shown, or it will not appear. Codes 1 and 2 show a cancel button and divider. Code 3
 * hides them and blocks back and outside cancellation. Both button clicks go to
 * OnUpdateClickListener, if one is set, and then close the dialog.
 */
package com.sydedor.student.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydedor.student.R;

/**
 * 更新的提示的dialog
 */
public class UpdateDialog extends AlertDialog implements View.OnClickListener {

    private CharSequence mTitle;
    private CharSequence mContent;
    private OnUpdateClickListener mListener;

    private TextView mTxtOk;
    private TextView txtCancel;
    private View mTxtLine;

    private int mThemeID;

    /**
     * 更新的状态码 1、2可取消 3 强制更新
     */
    private int updateCode;

    public UpdateDialog(Context context) {
        super(context);
    }

    public UpdateDialog(Context context, int themeID, int updateType) {
        super(context);
        this.mThemeID = themeID;
        this.updateCode = updateType;
    }

    public UpdateDialog(Context context, int updateType) {
        super(context);
        this.updateCode = updateType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_layout);
        Window window = getWindow();
        // Outside touches never close the dialog. For codes 1 and 2 the back key can still cancel
        // it, because setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
        initView();
        WindowManager.LayoutParams params = window.getAttributes();
        getWindow().setAttributes(params);
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window.setBackgroundDrawableResource(R.color.colorTransparent);
        window.setWindowAnimations(R.style.updateDialogStyle);
    }

    private void initView() {
        TextView mTxtTitle = findViewById(R.id.txt_dialog_title);
        TextView mTxtContent = findViewById(R.id.txt_dialog_content);
        mTxtOk = findViewById(R.id.txt_dialog_sure);
        txtCancel = findViewById(R.id.txt_dialog_cancel);
        mTxtLine = findViewById(R.id.txt_dialog_line);

        mTxtTitle.setText(mTitle);
        mTxtContent.setText(mContent);
        mTxtOk.setOnClickListener(this);
        txtCancel.setOnClickListener(this);

        // Any code other than 1, 2 or 3 leaves the cancel button and divider as the layout
        // declares them.
        switch (updateCode) {
            case 1:
            case 2: {
                // Only GONE is changed to VISIBLE. A view that the layout marks INVISIBLE stays
                // hidden.
                if (mTxtLine.getVisibility() == View.GONE) {
                    mTxtLine.setVisibility(View.VISIBLE);
                }
                if (txtCancel.getVisibility() == View.GONE) {
                    txtCancel.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 3: {
                // With both cancel paths off, the confirm button is the only way to close a forced
                // update.
                setCancelable(false);
                setCanceledOnTouchOutside(false);

                if (mTxtLine.getVisibility() == View.VISIBLE) {
                    mTxtLine.setVisibility(View.GONE);
                }
                if (txtCancel.getVisibility() == View.VISIBLE) {
                    txtCancel.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title is only stored for initView. Because super is not called, the window title is
        // not set, and calling this after onCreate does not update the view.
        this.mTitle = title;
    }

    public void setContent(CharSequence content) {
        this.mContent = content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm notifies the listener and then dismisses. This happens for every code,
            // including the forced code 3.
            case R.id.txt_dialog_sure: {
                if (mListener != null)
                    mListener.onUpdateClick();
                dismiss();
                break;
            }
            case R.id.txt_dialog_cancel: {
                if (mListener != null)
                    mListener.onUpdateCancel();
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                dismiss();
                break;

            }

        }
    }

    /**
     * 更新设置确认点击的监听事件
     */
    public void setOnUpdateClickListener(OnUpdateClickListener listener) {
        this.mListener = listener;
    }

    public interface OnUpdateClickListener {

        void onUpdateClick();

        /**
         * This is called only for the cancel button, not for the back key or an outside touch.
         */
        void onUpdateCancel();
    }


}
