/*
 * Confirm or cancel dialog whose setters only store the title and content; onCreate, which Dialog
 * runs on the first show(), copies that text into the layout once. Each button calls the optional
 * OnCommonDialogListener, onCancel or onResult, and then dismisses.
 */
package com.sydedor.student.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydedor.student.R;
import com.sydedor.student.impl.OnCommonDialogListener;

public class CommonDialog extends AlertDialog implements View.OnClickListener {
    private OnCommonDialogListener mListener;
    private int mThemeID;
    private CharSequence mTitle;
    private CharSequence mContent;


    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        mThemeID = themeResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        Window dialogWindow = this.getWindow();
        // Only the two buttons close the dialog; an outside tap does nothing.
        setCanceledOnTouchOutside(false);
        initView();

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        getWindow().setAttributes(params);
        // Transparent window background, so only the layout's own drawing shows.
        dialogWindow.setBackgroundDrawableResource(R.color.colorTransparent);
        dialogWindow.setWindowAnimations(R.style.updateDialogStyle);

    }

    private void initView() {
        TextView mTxtTitle = findViewById(R.id.txt_dialog_title);
        TextView mTxtContent = findViewById(R.id.txt_dialog_content);
        TextView mTxtConfirm = findViewById(R.id.txt_dialog_sure);
        TextView mTxtCancel = findViewById(R.id.txt_dialog_cancel);
        mTxtTitle.setText(mTitle);
        mTxtContent.setText(mContent);
        mTxtConfirm.setOnClickListener(this);
        mTxtCancel.setOnClickListener(this);
    }


    @Override
    public void setTitle(@Nullable CharSequence title) {
        mTitle = title;
    }

    public void setContent(CharSequence content){
        mContent = content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_dialog_cancel:
                // The listener is optional; without one, both buttons just dismiss.
                if(mListener != null){
                    mListener.onCancel();
                }
                this.dismiss();
                break;
            case R.id.txt_dialog_sure:
                if(mListener != null){
                    mListener.onResult();
                }
                this.dismiss();
                break;
        }
    }

    public void setOnCommonClickListener(OnCommonDialogListener listener){
        mListener = listener;
    }
}
