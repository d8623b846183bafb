package com.sydedor.student.widget.fragment

import android.text.TextUtils
import android.view.View
import com.sydedor.student.R
import com.sydedor.student.base.BaseFragment
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.glide.GlideUtils
import kotlinx.android.synthetic.main.fragment_myself.*

/**
 * The Mine tab: what the app caches of the user, and one entry for each screen of the profile,
 * study and account.
 */
class MyselfFragment : BaseFragment() {

    override fun getLayoutID(): Int {
        return R.layout.fragment_myself
    }

    /**
     * Read again on every resume, so the header follows an edited profile.
     */
    override fun onResume() {
        super.onResume()
        txt_myself_name.text = SPUTil.getString(mActivity, "USER_NAME")
        txt_myself_growth.text = getString(R.string.text_myself_growth, SPUTil.getInt(mActivity, "USER_GROWTH"))
        txt_myself_days.text = getString(R.string.text_myself_days, SPUTil.getInt(mActivity, "USER_DAYS"))
        if (!TextUtils.isEmpty(SPUTil.getString(mActivity, "USER_AVATAR_PATH"))) {
            GlideUtils.loadPath(mActivity!!, SPUTil.getString(mActivity, "USER_AVATAR_PATH"), img_myself_avatar)
        }
    }
}
