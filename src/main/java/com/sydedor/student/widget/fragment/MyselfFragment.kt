package com.sydedor.student.widget.fragment

import android.text.TextUtils
import android.view.View
import com.sydedor.student.R
import com.sydedor.student.base.BaseFragment
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.glide.GlideUtils
import com.sydedor.student.widget.activity.HelpActivity
import com.sydedor.student.widget.activity.RechargeActivity
import com.sydedor.student.widget.activity.SettingActivity
import kotlinx.android.synthetic.main.fragment_myself.*

/**
 * The Mine tab: what the app caches of the user, and one entry for each screen of the profile,
 * study and account.
 */
class MyselfFragment : BaseFragment() {

    override fun getLayoutID(): Int {
        return R.layout.fragment_myself
    }

    override fun initView(v: View) {
        v.findViewById<View>(R.id.txt_myself_recharge).setOnClickListener { startActivity(RechargeActivity::class.java) }
        v.findViewById<View>(R.id.txt_myself_help).setOnClickListener { startActivity(HelpActivity::class.java) }
        v.findViewById<View>(R.id.txt_myself_setting).setOnClickListener { startActivity(SettingActivity::class.java) }
    }

    /**
     * Read again on every resume, so the header follows an edited profile and the recharge entry
     * the switch in the settings.
     */
    override fun onResume() {
        super.onResume()
        txt_myself_name.text = SPUTil.getString(mActivity, "USER_NAME")
        txt_myself_growth.text = getString(R.string.text_myself_growth, SPUTil.getInt(mActivity, "USER_GROWTH"))
        txt_myself_days.text = getString(R.string.text_myself_days, SPUTil.getInt(mActivity, "USER_DAYS"))
        if (!TextUtils.isEmpty(SPUTil.getString(mActivity, "USER_AVATAR_PATH"))) {
            GlideUtils.loadPath(mActivity!!, SPUTil.getString(mActivity, "USER_AVATAR_PATH"), img_myself_avatar)
        }
        txt_myself_recharge.visibility = if (SPUTil.getString(mActivity, "USER_RECHARGE_STATUS") == "RECHARGE_OPEN") View.VISIBLE else View.GONE
    }
}
