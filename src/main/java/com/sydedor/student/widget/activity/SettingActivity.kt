/*
 * Runs the settings screen: it shows the app version, confirms and performs logout, toggles a
 * recharge status and offers app updates. Update state is shared through the stored
 * "UPDATE_VERSION" key and the red badge's visibility. On opening, the stored key sets the badge,
 * and checkVersion then refreshes both from the server. A tap on the version row, made while the
 * badge shows, asks the server again, opens the update dialog, and a finished download clears the
 * key and hides the badge. The recharge switch mirrors the stored "USER_RECHARGE_STATUS" and
 * changes only after the server call in updateRecharge succeeds.
 */
package com.sydedor.student.widget.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.UserInfo

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.common.ActivityStackManager
import com.sydedor.student.impl.OnCommonDialogListener
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.VersionModel
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.ui.SwitchButton
import com.sydedor.student.ui.dialog.DialogFragmentHelper
import com.sydedor.student.ui.dialog.UpdateDialog
import com.sydedor.student.util.AppUtil
import com.sydedor.student.util.FileDownloaderUtils
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.ToastUtil
import com.yk.silence.toolbar.CustomTitleBar

/**
 * 描述：设置界面
 */
class SettingActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_setting
    }

    override fun initData() {
        findViewById<CustomTitleBar>(R.id.title_setting).setTitleClickListener(object : CustomTitleBar.TitleClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {}
        })
        findViewById<TextView>(R.id.txt_setting_version).setText(AppUtil.getVerName(this))
        //退出登录
        findViewById<TextView>(R.id.txt_setting_exit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                DialogFragmentHelper.commonDialog(supportFragmentManager, getString(R.string.text_login_out), getString(R.string.confirm_text_login_out), object : OnCommonDialogListener {
                    override fun onResult() {
                        exit()
                    }

                    override fun onCancel() {}
                })
            }
        })
        // The badge first reflects the flag saved by an earlier check, so it appears at once while
        // the server check started at the end of initData is still pending. Only the key's
        // presence matters here, not its stored value.
        if (SPUTil.getString(this, "UPDATE_VERSION") != null) {
            findViewById<TextView>(R.id.txt_setting_version_red).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.txt_setting_version_red).setVisibility(View.INVISIBLE)
        }
        findViewById<LinearLayout>(R.id.ryt_setting_version).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The badge's visibility gates the update flow: while it is INVISIBLE or GONE,
                // tapping the row does nothing.
                if (findViewById<TextView>(R.id.txt_setting_version_red).visibility == View.VISIBLE) {
                    LoginResultManager.checkVersion(AppUtil.getVerName(this@SettingActivity), object : OnNetCallBack<VersionModel> {
                        override fun onResult(result: VersionModel) {
                            DialogFragmentHelper.checkVersionDialog(supportFragmentManager, getString(R.string.text_version_update), 2, result.getDescription(), object : UpdateDialog.OnUpdateClickListener {
                                override fun onUpdateCancel() {
                                    // Cancelling keeps the flag stored, so the badge still shows
                                    // the next time this screen opens.
                                    SPUTil.putSyncString(this@SettingActivity, "UPDATE_VERSION", "0")
                                }

                                override fun onUpdateClick() {
                                    downloadWithNotification(result.getApk_url(), result.getVersion())
                                }
                            })
                        }

                        override fun onFailure(msg: String) {}
                    })
                }
            }
        })
        //充值状态
        if (SPUTil.getString(this, "USER_RECHARGE_STATUS") != null) {
            // The switch is checked only for the exact value "RECHARGE_OPEN"; any other stored
            // string leaves it unchecked.
            findViewById<SwitchButton>(R.id.slb_setting_status).setChecked(SPUTil.getString(this, "USER_RECHARGE_STATUS") == "RECHARGE_OPEN")
        } else {
            // A first visit stores "RECHARGE_CLOSE" so that updateRecharge later finds a matching
            // branch; the switch keeps its layout default.
            SPUTil.putAsyncString(this, "USER_RECHARGE_STATUS", "RECHARGE_CLOSE")
        }
        findViewById<TextView>(R.id.txt_setting_status).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                DialogFragmentHelper.commonDialog(supportFragmentManager, getString(R.string.text_status), getString(R.string.confirm_text_recharge_status), object : OnCommonDialogListener {
                    override fun onResult() {
                        updateRecharge()
                    }

                    override fun onCancel() {}
                })
            }
        })
        // Runs after all listeners are attached, so its callback can update a badge that the row
        // click already reads.
        checkVersion()
    }

    /**
     * Logs out only when the chat client reports a current user; otherwise it only shows a failure
     * toast and nothing is cleared.
     */
    private fun exit() {
        val myInfo: UserInfo? = JMessageClient.getMyInfo()
        if (myInfo != null) {
            SPUTil.clearSync(this)
            SPUTil.removeAsync(this, "USER_GRADE_ID")
            if (myInfo.getAvatarFile() != null) {
                SPUTil.removeAsync(this, "USER_AVATAR_PATH")
            }
            // Storage is cleared before the chat logout, and the login screen is started before
            // the activity stack is finished.
            JMessageClient.logout()
            startActivity(LoginActivity::class.java)
            ActivityStackManager.getInstance().finishAllActivity()
            // Written after the stored data is cleared, so this key survives the logout.
            SPUTil.putSyncString(this, "MAIN_POP_PRIVACY", "yes")
            finish()
        } else {
            ToastUtil.getInstance().shortToast(this, resources.getString(R.string.login_exit_failed))
        }
    }

    private fun updateRecharge() {
        // The stored user id is sent, and the response body is ignored; only success or failure
        // matters.
        LoginResultManager.updateRecharge(SPUTil.getInt(this, "USER_ID"), object : OnNetCallBack<Any> {
            // The switch and the stored status flip only once the server has changed the status.
            override fun onResult(result: Any) {
                // The next state comes from the stored value, not from the switch. For example, a
                // stored "RECHARGE_OPEN" unchecks the switch and stores "RECHARGE_CLOSE". Any
                // other stored value changes nothing.
                when (SPUTil.getString(this@SettingActivity, "USER_RECHARGE_STATUS")) {
                    "RECHARGE_OPEN" -> {
                        findViewById<SwitchButton>(R.id.slb_setting_status).setChecked(false)
                        SPUTil.putAsyncString(this@SettingActivity, "USER_RECHARGE_STATUS", "RECHARGE_CLOSE")
                    }

                    "RECHARGE_CLOSE" -> {
                        findViewById<SwitchButton>(R.id.slb_setting_status).setChecked(true)
                        SPUTil.putAsyncString(this@SettingActivity, "USER_RECHARGE_STATUS", "RECHARGE_OPEN")
                    }
                }
            }
            override fun onFailure(msg: String) {
                // On failure the server's message is shown, and the switch and stored status stay
                // as they were.
                ToastUtil.getInstance().shortToast(this@SettingActivity, msg)
            }
        })
    }

    /**
     * Despite the name, the system notification is turned off, and progress is not shown. Only
     * completion and error produce a visible effect.
     */
    fun downloadWithNotification(url: String, version: String) {
        FileDownloaderUtils.getInstance(this).build(url, version)
                .setNotificationEnable(false)
                .setOnDownloadListener(object : FileDownloaderUtils.OnDownloadListener {
                    override fun progress(soFarBytes: Int, totalBytes: Int) {}
                    override fun completed(apkPath: String) {
                        // Clearing the flag and setting the badge to GONE makes the row click's
                        // visibility check fail, so no further update dialog opens from this
                        // screen.
                        SPUTil.removeAsync(this@SettingActivity, "UPDATE_VERSION")
                        findViewById<TextView>(R.id.txt_setting_version_red).setVisibility(View.GONE)
                        AppUtil.install(this@SettingActivity, apkPath)
                    }

                    override fun error(e: Throwable) {
                        ToastUtil.getInstance().shortToast(this@SettingActivity, "下载失败")
                    }
                    override fun warn() {}
                    override fun pending() {}
                    override fun connected(etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {}
                    override fun paused(soFarBytes: Int, totalBytes: Int) {}
                })
                .startDownload()
    }

    /**
     * 版本更新
     */
    private fun checkVersion() {
        LoginResultManager.checkVersion(AppUtil.getVerName(this), object : OnNetCallBack<VersionModel> {
            override fun onResult(result: VersionModel) {
                // Any level other than 0 counts as an available update. The stored "0" only marks
                // that the key is present.
                if (result.getLevel() != 0) {
                    SPUTil.putSyncString(this@SettingActivity, "UPDATE_VERSION", "0")
                    findViewById<TextView>(R.id.txt_setting_version_red).setVisibility(View.VISIBLE)
                } else {
                    // With no update, the flag is removed, so the next opening of this screen
                    // starts with the badge hidden.
                    SPUTil.removeAsync(this@SettingActivity, "UPDATE_VERSION")
                    findViewById<TextView>(R.id.txt_setting_version_red).setVisibility(View.INVISIBLE)
                }
            }

            // Errors are ignored, so the badge keeps the state set from storage.
            override fun onFailure(msg: String) {}
        })
    }
}
