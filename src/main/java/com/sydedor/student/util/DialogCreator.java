/*
 * Builds two dialogs from a style, a layout and view ids that are looked up by name at runtime
 * through IdHelper. Both buttons of each dialog share one caller-supplied click listener, so the
 * caller tells the buttons apart by the clicked view's id. The dialogs are returned without being
 * shown, and the caller decides when to call show().
 */
package com.sydedor.student.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydedor.student.R;
import com.sydedor.student.net.callback.IdHelper;

public class DialogCreator {

    /**
     * The cancel and resend labels come from string resources and overwrite whatever text the
     * layout defines for the two buttons.
     */
    public static Dialog createResendDialog(final Context context, View.OnClickListener clickListener) {
        final Dialog dialog = new Dialog(context, IdHelper.INSTANCE.getStyle(context, "default_dialog_style"));
        // Inflating with a null root means the layout's root is not attached to a parent here;
        // setContentView attaches it to the dialog.
        View dialogView = LayoutInflater.from(context).inflate(IdHelper.INSTANCE.getLayout(context, "dialog_base_with_button"), null);
        dialog.setContentView(dialogView);
        TextView txtCancel = dialogView.findViewById(IdHelper.INSTANCE.getViewID(context, "txt_cancel"));
        TextView txtSure = dialogView.findViewById(IdHelper.INSTANCE.getViewID(context, "txt_sure"));
        txtCancel.setText(context.getResources().getString(R.string.text_cancel));
        txtSure.setText(context.getResources().getString(R.string.text_resend));
        txtCancel.setOnClickListener(clickListener);
        txtSure.setOnClickListener(clickListener);
        // A back press or a touch outside dismisses the dialog without calling clickListener, so
        // the caller must not rely on getting a click on every close.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Unlike the resend dialog, the button labels stay as the layout defines them; only the title
     * text is set, from msg.
     */
    public static Dialog createLogoutStatusDialog(final Context context, String msg, View.OnClickListener clickListener) {
        final Dialog dialog = new Dialog(context, IdHelper.INSTANCE.getStyle(context, "default_dialog_style"));
        View dialogView = LayoutInflater.from(context).inflate(IdHelper.INSTANCE.getLayout(context, "dialog_login_out_layout"), null);
        dialog.setContentView(dialogView);
        TextView txtTitle = dialogView.findViewById(IdHelper.INSTANCE.getViewID(context, "txt_title"));
        txtTitle.setText(msg);
        TextView txtExit = dialogView.findViewById(IdHelper.INSTANCE.getViewID(context, "txt_exit"));
        TextView txtReLogin = dialogView.findViewById(IdHelper.INSTANCE.getViewID(context, "txt_reLogin"));
        txtExit.setOnClickListener(clickListener);
        txtReLogin.setOnClickListener(clickListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
