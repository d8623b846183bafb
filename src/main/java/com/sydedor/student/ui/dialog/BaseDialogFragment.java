/*
 * Wraps a dialog built by an OnCallDialog in a DialogFragment, so that its fragment manager
 * controls when it is shown and dismissed. The builder and the optional cancel listener are kept
 * in plain fields, not in the arguments Bundle. A fragment the system recreates therefore has
 * neither of them, and onCreateDialog dismisses it straight away.
 */
package com.sydedor.student.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sydedor.student.impl.OnCallDialog;
import com.sydedor.student.impl.OnDialogCancelListener;

/**
 * Shows the dialog that an OnCallDialog builds, so that it survives with its fragment manager.
 */
public class BaseDialogFragment extends DialogFragment {

    private OnCallDialog mOnCallDialog;
    private OnDialogCancelListener mCancelListener;

    public static BaseDialogFragment newInstance(OnCallDialog callDialog, boolean cancelable,
                                                 OnDialogCancelListener cancelListener) {
        BaseDialogFragment fragment = new BaseDialogFragment();
        fragment.setCancelable(cancelable);
        // These are plain fields, so they are lost if the fragment is recreated; onCreateDialog
        // relies on that null check.
        fragment.mOnCallDialog = callDialog;
        fragment.mCancelListener = cancelListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (mOnCallDialog == null) {
            // Recreated by the system without its builder: there is nothing to show.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return mOnCallDialog.getDialog(getActivity());
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener is optional. This callback fires only when the dialog is cancelled, not on
        // every dismiss.
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }
}
