/*
 * Shows a dialog that fills the screen width and lets the user pick a photo source. onCreate
 * inflates the layout, sizes the window and wires three buttons (album, camera, cancel). Each
 * button passes one of the TYPE constants to the PhotoSelectedListener given to the constructor,
 * then dismisses the dialog.
 */
package com.sydedor.student.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sydedor.student.R;
import com.sydedor.student.util.AppUtil;

public class PhotoChooseDialog extends Dialog {

    /**
     * These codes are passed to PhotoSelectedListener.selectedType to say which button was
     * pressed.
     */
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_CAMERA = 2;
    public static final int TYPE_CANCEL = 3;

    private Context mContext;
    private PhotoSelectedListener mSelectedListener;

    public PhotoChooseDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * This is the only constructor that stores a listener, and the button handlers in onCreate
     * call that listener.
     */
    public PhotoChooseDialog(Context context, int themeResId, PhotoSelectedListener selectedListener) {
        super(context, themeResId);
        mContext = context;
        mSelectedListener = selectedListener;
    }

    protected PhotoChooseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.photo_choose_dialog, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window height is the screen height minus 20dp, converted to pixels by AppUtil.dp2px,
        // so a strip of the screen stays uncovered.
        lp.height = AppUtil.screenHeight() - AppUtil.dp2px(20.0F);
        lp.width = AppUtil.screenWidth();
        window.setAttributes(lp);
        // Touching outside closes the dialog without calling selectedType, so the listener is
        // never told about that case.
        setCanceledOnTouchOutside(true);

        view.findViewById(R.id.photo_choose_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                mSelectedListener.selectedType(TYPE_CANCEL);
                dismiss();
            }
        });

        view.findViewById(R.id.photo_choose_album_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedListener.selectedType(TYPE_ALBUM);
                dismiss();
            }
        });

        view.findViewById(R.id.photo_choose_camera_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedListener.selectedType(TYPE_CAMERA);
                dismiss();
            }
        });
    }

    /**
     * 接口回调监听相册还是相机
     */
    public interface PhotoSelectedListener {

        /**
         * index is one of TYPE_ALBUM, TYPE_CAMERA or TYPE_CANCEL.
         */
        void selectedType(int index);

    }

}
