/*
 * Fixed-size dialog of 280 by 310 dp showing the clock layout; only its close button closes it,
 * and CloseListener is called after the dialog dismisses.
 */
package com.sydedor.student.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydedor.student.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ClockDialog extends Dialog {

    private Context mContext;
    /**
     * Only the theme constructor sets this, and it is called without a null check, so callers of
     * the other constructors must assign it before the close button is tapped.
     */
    public CloseListener mCloseListener;

    public ClockDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public ClockDialog(@NonNull Context context, int themeResId,CloseListener closeListener) {
        super(context, themeResId);
        mContext = context;
        mCloseListener = closeListener;

    }

    protected ClockDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(mContext, R.layout.clock_dialog,null);
        setContentView(inflate);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        // dp2px scales by screen density, e.g. at density 2 the window is 560 px wide and 620 px
        // tall.
        params.height = DensityUtil.dp2px(310);
        params.width = DensityUtil.dp2px(280);
        dialogWindow.setAttributes(params);

        setCanceledOnTouchOutside(false);

        View closeImageBtn = inflate.findViewById(R.id.close_clock_pop_button);

        closeImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses first, so the listener runs while the dialog is already
                // closing.
                dismiss();
                mCloseListener.close();
            }
        });
    }


    public interface CloseListener{
        void close();
    }

}
