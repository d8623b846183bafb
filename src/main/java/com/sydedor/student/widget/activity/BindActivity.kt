/*
 * Binds a WeChat account to a phone number: the user requests an SMS code, enters it, and submits
 * phone, code and the WeChat id through LoginResultManager.wxBind. A 60-second timer locks the
 * code button between requests and is reset whenever the code request or the bind fails. Binding
 * is possible only while the privacy checkbox is ticked, and success registers the student id with
 * JPushLoginUtil and stores BIND_WX as "2".
 */
package com.sydedor.student.widget.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.UserModel
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.util.JPushLoginUtil
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.ToastUtil
import kotlinx.android.synthetic.main.activity_bind.*

class BindActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_bind
    }

    private var mUUID = ""

    // Ticks each second, and the shown count truncates, so 59999 ms left shows 59. onFinish
    // re-enables the button with the resend text and is also called directly to reset early.
    private var mTimer: CountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            txt_bind_code.isEnabled = false
            txt_bind_code.text = "已发送(" + millisUntilFinished / 1000 + ")"
        }

        override fun onFinish() {
            txt_bind_code.isEnabled = true
            txt_bind_code.text = resources.getString(R.string.text_resend)
        }
    }

    override fun initData() {
        // Starts locked, and only the checkbox listener below unlocks it.
        btn_bind.isClickable = false
        btn_bind.isEnabled = false
        // The WeChat user's id, sent as the uuid of wxBind. Without it, mUUID stays empty.
        if (intent.getIntExtra("userID", 0) != 0) {
            mUUID = intent.getIntExtra("userID", 0).toString()
        }
        txt_bind_code.setOnClickListener {
            // The timer starts as soon as the request is issued, without waiting for its result. A
            // failed send is told and unlocks the button at once.
            if (edt_bind_phone.text!!.isNotEmpty()) {
                LoginResultManager.getAuthCode(
                    edt_bind_phone.text.toString(),
                    object : OnNetCallBack<Any> {
                        override fun onResult(result: Any) {
                            ToastUtil.getInstance()
                                .shortToast(this@BindActivity, "验证码发送成功")
                        }

                        override fun onFailure(msg: String?) {
                            ToastUtil.getInstance().shortToast(this@BindActivity, msg)
                            // Cancel stops pending ticks so none disables the button again after
                            // onFinish restores it.
                            mTimer.cancel()
                            mTimer.onFinish()
                        }

                    })
                mTimer.start()
            }
        }
        btn_bind.setOnClickListener {
            bind()
        }
        ckb_bind_privacy.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                btn_bind.isEnabled = true
                btn_bind.isClickable = true
                btn_bind.setBackgroundResource(R.drawable.btn_green_bg)
            } else {
                btn_bind.isEnabled = false
                btn_bind.isClickable = false
                btn_bind.setBackgroundResource(R.drawable.btn_unselect_green_bg)
            }
        }
        txt_bind_service.setOnClickListener {
            val intent = Intent(this, PrivacyActivity::class.java)
            // The agreement is opened by path, with "0" passed as the title extra.
            intent.putExtra("PRIVACY_URL_CONFIG", "/useragreement.html")
            intent.putExtra("PRIVACY_URL_TITLE", "0")
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks that would otherwise update the views after the activity is destroyed.
        mTimer.cancel()
    }

    private fun bind() {
        // An empty phone or code returns silently, with no message.
        if (TextUtils.isEmpty(edt_bind_phone.text)) {
            return
        }
        if (TextUtils.isEmpty(edt_bind_code.text)) {
            return
        }
        val phone = edt_bind_phone.text.toString()
        // Saved before the request, so the phone stays stored even if binding fails.
        SPUTil.putAsyncString(this, "USER_PHONE", phone)
        LoginResultManager.wxBind(
            edt_bind_phone.text.toString(),
            edt_bind_code.text.toString(),
            mUUID,
            object : OnNetCallBack<UserModel> {
                override fun onResult(result: UserModel) {
                    JPushLoginUtil.jPushRegister(this@BindActivity, result.student_id)
                    SPUTil.putSyncString(this@BindActivity, "BIND_WX", "2")
                }

                override fun onFailure(msg: String?) {
                    ToastUtil.getInstance().shortToast(this@BindActivity, msg)
                    // Failure resets the form: the code button returns to its resend state and
                    // both fields are cleared, so a new code must be requested.
                    txt_bind_code.isEnabled = true
                    mTimer.cancel()
                    mTimer.onFinish()
                    txt_bind_code.text = resources.getString(R.string.text_resend)
                    edt_bind_phone.setText("")
                    edt_bind_code.setText("")
                }

            })
    }
}
