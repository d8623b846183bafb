/*
 * Builds a bottom-anchored dialog with camera, album and cancel entries, and reports the choice to
 * the listener as an integer: 0 for camera and 1 for album, while cancel only closes the dialog.
 * getDialog inflates the layout, wires the click handlers, pins the window to the bottom with a
 * transparent background, then shows the dialog and returns it.
 */
package com.sydedor.student.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import com.sydedor.student.R
import com.sydedor.student.impl.IDialogResultListener
import com.sydedor.student.impl.OnCallDialog

@Suppress("DEPRECATION")
/**
 * BootomDialog dialog Callback
 */
class BottomDialogCallback(private val resultListener: IDialogResultListener<Int>) : OnCallDialog {

    override fun getDialog(context: Context?): Dialog {
        val mDialog = Dialog(context!!, DialogFragmentHelper.mTheme)
        //填充对话框的布局
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflate = inflater.inflate(R.layout.dialog_camera_layout, null)
        //初始化控件
        inflate.minimumWidth = 10000
        val cameraView = inflate.findViewById<TextView>(R.id.txt_dialog_camera)
        val albumView = inflate.findViewById<TextView>(R.id.txt_dialog_album)
        val cancelView = inflate.findViewById<TextView>(R.id.txt_dialog_cancel)
        //设置监听
        cameraView.setOnClickListener { _ ->
            resultListener.onDataResult(0)
            // The result is reported before the dismiss call, so the listener runs while the
            // dialog is still on screen.
            mDialog.dismiss()
        }
        albumView.setOnClickListener { _ ->
            resultListener.onDataResult(1)
            mDialog.dismiss()
        }
        cancelView.setOnClickListener(DismissClickListener(mDialog))

        //将布局设置给Dialog
        val window = mDialog.window
        window?.setBackgroundDrawableResource(R.color.colorTransparent)//先设置window背景为透明色，再设置menu的背景，否则dialog四边会是白的
        val lp = window!!.attributes
        lp.x = 0
        lp.y = -1000
        lp.gravity = Gravity.BOTTOM
        mDialog.onWindowAttributesChanged(lp)//设置lp生效，menu无法设置WindowManager.LayoutParams
        mDialog.setCanceledOnTouchOutside(false)//点击外围不让dialog消失
        mDialog.setContentView(inflate)
        // Unlike the other callbacks, this one calls show() itself, so the caller gets back a
        // dialog that is already visible.
        mDialog.show()
        return mDialog
    }
}
