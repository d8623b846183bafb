/*
 * Signs a student in by phone and SMS code or through WeChat, stores the account in preferences
 * and routes on. Phone login posts phone and code to LoginResultManager. WeChat login has
 * WxLoginHelper request an auth code, receives it as an EventBus event, exchanges it for a WXUser,
 * and posts its openid. Both paths reach saveUser; goOn then sends an unfinished profile to
 * UserInfoActivity and otherwise registers with JPush. A WeChat account with no phone goes to
 * BindActivity instead.
 */
package com.sydedor.student.widget.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.common.Constants
import com.sydedor.student.impl.OnWxLoginListener
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.Event
import com.sydedor.student.model.EventType
import com.sydedor.student.model.UserModel
import com.sydedor.student.model.WXUser
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.util.JPushLoginUtil
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.ToastUtil
import com.sydedor.student.util.wx.WxLoginHelper
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Logs in with a phone and its SMS code, or with WeChat. It is the one writer of LOGIN_TYPE and
 * USER_ID, and caches what the other screens read of the user.
 */
class LoginActivity : BaseActivity() {

    private lateinit var mPhone: EditText
    private lateinit var mCode: EditText
    private lateinit var mCodeButton: TextView
    private lateinit var mWxLoginHelper: WxLoginHelper

    /**
     * Counts down 60 seconds in one-second ticks, keeping the code button disabled and showing the
     * seconds left. On finish it re-enables the button with the resend text.
     */
    private val mTimer: CountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            mCodeButton.isEnabled = false
            mCodeButton.text = "已发送(" + millisUntilFinished / 1000 + ")"
        }

        override fun onFinish() {
            mCodeButton.isEnabled = true
            mCodeButton.text = resources.getString(R.string.text_resend)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        mPhone = findViewById(R.id.edt_login_phone)
        mCode = findViewById(R.id.edt_login_code)
        mCodeButton = findViewById(R.id.txt_login_code)
        mCodeButton.setOnClickListener {
            // A request is sent only with a non-empty phone. The countdown starts right after
            // sending, whatever the result.
            if (mPhone.text.isNotEmpty()) {
                LoginResultManager.getAuthCode(mPhone.text.toString(), object : OnNetCallBack<Any> {
                    override fun onResult(result: Any) {
                        ToastUtil.getInstance().shortToast(this@LoginActivity, "验证码发送成功")
                    }

                    override fun onFailure(msg: String?) {
                        ToastUtil.getInstance().shortToast(this@LoginActivity, msg)
                    }
                })
                mTimer.start()
            }
        }
        findViewById<Button>(R.id.btn_login).setOnClickListener { phoneLogin() }

        // This screen's API instance is registered with the fixed app id and handed, with the app
        // id and secret, to WxLoginHelper.
        val api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true)
        api.registerApp(Constants.WX_APP_ID)
        mWxLoginHelper = WxLoginHelper(this, api, Constants.WX_APP_ID, Constants.WX_APP_SECRET, object : OnWxLoginListener {
            override fun onWXSuccess(user: WXUser) {
                wxLogin(user)
            }

            override fun onWXFailed(msg: String?) {
                ToastUtil.getInstance().shortToast(this@LoginActivity, msg)
            }
        })
        findViewById<TextView>(R.id.txt_login_wx).setOnClickListener { mWxLoginHelper.requestAuthCode() }

        // Both links open PrivacyActivity with a page path and a title value: "0" for the user
        // agreement and "3" for privacy.
        findViewById<TextView>(R.id.txt_login_service).setOnClickListener { openPage("/useragreement.html", "0") }
        findViewById<TextView>(R.id.txt_login_privacy).setOnClickListener { openPage("/privacy.html", "3") }
        // Registered here and unregistered in onDestroy, so the WeChat code event reaches onEvent
        // only while this screen exists.
        EventBus.getDefault().register(this)
    }

    private fun openPage(path: String, title: String) {
        val intent = Intent(this, PrivacyActivity::class.java)
        intent.putExtra("PRIVACY_URL_CONFIG", path)
        intent.putExtra("PRIVACY_URL_TITLE", title)
        startActivity(intent)
    }

    private fun phoneLogin() {
        // With either field empty, the tap does nothing and shows no message.
        if (TextUtils.isEmpty(mPhone.text) || TextUtils.isEmpty(mCode.text)) {
            return
        }
        LoginResultManager.login(this, mPhone.text.toString(), mCode.text.toString(), object : OnNetCallBack<UserModel> {
            override fun onResult(result: UserModel) {
                saveUser(result, "LOGIN_TYPE_PHONE")
                goOn(result)
            }

            override fun onFailure(msg: String?) {
                ToastUtil.getInstance().shortToast(this@LoginActivity, msg)
            }
        })
    }

    /** WXEntryActivity hands on the code that the WeChat app gave back. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        // Only code events with a non-empty code start the token exchange. Other event types are
        // ignored here.
        if (event.type == EventType.code && !TextUtils.isEmpty(event.code)) {
            mWxLoginHelper.getAccessTokenByCode(event.code)
        }
    }

    private fun wxLogin(user: WXUser) {
        LoginResultManager.wxLogin(user.openid, object : OnNetCallBack<UserModel> {
            override fun onResult(result: UserModel) {
                saveUser(result, "LOGIN_TYPE_WX")
                // An empty or null phone sends the user to BindActivity with the student id and
                // skips goOn on this path.
                if (TextUtils.isEmpty(result.phone)) {
                    // A WeChat user binds a phone first.
                    val intent = Intent(this@LoginActivity, BindActivity::class.java)
                    intent.putExtra("userID", result.student_id)
                    startActivity(intent)
                    finish()
                } else {
                    // BIND_WX is written as "2" only on this WeChat path. Phone login leaves it
                    // untouched.
                    SPUTil.putSyncString(this@LoginActivity, "BIND_WX", "2")
                    goOn(result)
                }
            }

            override fun onFailure(msg: String?) {
                ToastUtil.getInstance().shortToast(this@LoginActivity, msg)
            }
        })
    }

    private fun saveUser(user: UserModel, loginType: String) {
        // LOGIN_TYPE, USER_ID and USER_GRADE_ID are committed, so they are on disk when saveUser
        // returns. The other fields are applied and written later.
        SPUTil.putSyncString(this, "LOGIN_TYPE", loginType)
        SPUTil.putSyncInt(this, "USER_ID", user.student_id)
        SPUTil.putAsyncString(this, "USER_PHONE", user.phone)
        SPUTil.putAsyncString(this, "USER_NAME", user.name)
        SPUTil.putAsyncString(this, "USER_SEX", user.sex)
        SPUTil.putAsyncString(this, "USER_CITY_ID", user.city_id)
        SPUTil.putAsyncInt(this, "USER_SCHOOL_ID", user.school_id)
        SPUTil.putSyncInt(this, "USER_GRADE_ID", user.grade_id)
        SPUTil.putAsyncString(this, "USER_CLASS", user.classX)
    }

    /** A user whose profile is empty completes it first; the others go on to the main screen. */
    private fun goOn(user: UserModel) {
        // A grade_id of 0 marks the profile unfinished. With a grade set,
        // JPushLoginUtil.jPushRegister runs, and this activity is not finished here.
        if (user.grade_id == 0) {
            val intent = Intent(this, UserInfoActivity::class.java)
            intent.putExtra("userID", user.student_id)
            startActivity(intent)
            finish()
        } else {
            JPushLoginUtil.jPushRegister(this, user.student_id)
        }
    }

    override fun onDestroy() {
        // Cancelling the timer stops pending ticks from touching mCodeButton after the screen is
        // gone.
        mTimer.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
