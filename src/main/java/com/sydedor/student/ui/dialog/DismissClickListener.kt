/*
 * Click listener that only dismisses the dialog it was given, whichever view was clicked.
 */
package com.sydedor.student.ui.dialog

import android.app.Dialog
import android.view.View

@Suppress("DEPRECATION")
class DismissClickListener(private val mDialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {
        mDialog.dismiss()
    }
}
