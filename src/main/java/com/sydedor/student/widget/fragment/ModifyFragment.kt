/*
 * Shows the account screen for changing a password. lazyLoadData wires the title bar's left button
 * to back() and the confirm button to modify(), and fills the account field with the stored phone
 * number. modify reads both password fields and returns early if either one is empty.
 */
package com.sydedor.student.widget.fragment

import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import com.sydedor.student.R
import com.sydedor.student.base.BaseFragment
import com.sydedor.student.ui.ClearWriteEditText
import com.sydedor.student.util.SPUTil
import com.yk.silence.toolbar.CustomTitleBar

class ModifyFragment : BaseFragment() {
    override fun lazyLoadData() {
        super.lazyLoadData()
        requireView().findViewById<CustomTitleBar>(R.id.title_modify).titleClickListener = object : CustomTitleBar.TitleClickListener {
            override fun onLeftClick() {
                back()
            }

            override fun onRightClick() {

            }

        }
        requireView().findViewById<Button>(R.id.btn_modify_sure).setOnClickListener { modify() }
        // When no phone is stored, the account text view keeps its text from the layout.
        if (!TextUtils.isEmpty(SPUTil.getString(getMActivity(), "USER_PHONE"))) {
            requireView().findViewById<AppCompatTextView>(R.id.txt_modify_account).text = SPUTil.getString(getMActivity(), "USER_PHONE")
        }
    }

    private fun modify() {
        // TextUtils.isEmpty is true for null or zero-length text, so a field holding only spaces
        // counts as filled.
        if (TextUtils.isEmpty(requireView().findViewById<ClearWriteEditText>(R.id.edt_modify_pass).text) || TextUtils.isEmpty(requireView().findViewById<ClearWriteEditText>(R.id.edt_sure_pass).text))
            return


    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_modify
    }
}
