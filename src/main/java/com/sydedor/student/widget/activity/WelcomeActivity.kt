/*
 * Runs the splash screen's startup chain: a one-time privacy consent panel, a runtime permission
 * request, a server version check, and then routing to the next screen. Control passes initData →
 * initPermission → update → login, and each later step is started from the end of the one before
 * it, from a button click, a permission callback, a network result or a dialog choice. Saved
 * preferences carry state across launches: the consent flag skips the panel, the stored login type
 * picks the destination, and update flags record the user's choice about upgrading. A version
 * result can divert the flow into an APK download and install instead of login, and mTimer holds
 * the delayed hand-off so it can be cancelled when the screen is destroyed.
 */
package com.sydedor.student.widget.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.common.Constants
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.VersionModel
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.ui.dialog.DialogFragmentHelper
import com.sydedor.student.ui.dialog.UpdateDialog
import com.sydedor.student.util.AppUtil
import com.sydedor.student.util.FileDownloaderUtils
import com.sydedor.student.util.FileUtils
import com.sydedor.student.util.JPushLoginUtil
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.ToastUtil
import com.yk.silent.permission.HiPermission
import com.yk.silent.permission.impl.PermissionCallback
import com.yk.silent.permission.model.PermissionItem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

class WelcomeActivity : BaseActivity() {

    // The pending two-second step on to the next screen, disposed if this screen goes first.
    private var mTimer: Disposable? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_welcome
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window extend past the screen's decor areas, so the splash layout can draw
        // under the status and navigation bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here keeps a pending two-second timer from calling JPushLoginUtil.welcome
        // after this activity is gone; if no timer was ever started, mTimer is null and nothing
        // happens.
        mTimer?.dispose()
    }

    /**
     * Shows the consent panel only while no privacy flag is saved, where getString returning null
     * or an empty string both count as not yet agreed. Once "yes" is stored, later launches go
     * straight to the permission step.
     */
    override fun initData() {

        if (TextUtils.isEmpty(SPUTil.getString(this,"MAIN_POP_PRIVACY"))){
            val popPrivacyContainer: ConstraintLayout = findViewById(R.id.pop_privacy_container)
            // The panel is shown and hidden only through its alpha, so the same container serves
            // both branches without changing its visibility.
            popPrivacyContainer.alpha = 1f

            val notUserButton: Button = findViewById(R.id.not_user_button)
            // Declining ends the whole process, so the app cannot continue without consent.
            notUserButton.setOnClickListener { System.exit(0) }

            val agreeButton: Button = findViewById(R.id.agree_button)
            agreeButton.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val popPrivacyContainer: ConstraintLayout = findViewById(R.id.pop_privacy_container)
                    popPrivacyContainer.alpha = 0f
                    // The flag is written synchronously before the permission step starts, so the
                    // consent is saved even if the process ends during the permission dialog.
                    SPUTil.putSyncString(this@WelcomeActivity,"MAIN_POP_PRIVACY","yes")
                    initPermission()
                }
            })

            // The resource text must contain both bracketed titles, and each title is six
            // characters long including its brackets, which is why each span ends at index + 6.
            // For example, a title found at index 10 gets spans over characters 10 to 15.
            val address = getString(R.string.text_pop_privacy)
            val privacyIndex = address.indexOf("《隐私政策》")
            val UserAgreementIndex = address.indexOf("《用户协议》")

            val spannableStringBuilder = SpannableStringBuilder(address)
            // Opens the user agreement page by passing PrivacyActivity a relative page path and a
            // title code.
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(this@WelcomeActivity,PrivacyActivity::class.java)
                    intent.putExtra("PRIVACY_URL_CONFIG","/useragreement.html")
                    intent.putExtra("PRIVACY_URL_TITLE","0")
                    startActivity(intent)
                }

                // Paints the link text white and removes the default underline that ClickableSpan
                // would otherwise draw.
                override fun updateDrawState(ds: TextPaint) {
                    //设置字体颜色(连接的颜色)
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.colorWhite)
                    ds.isUnderlineText = false
                }
            }
            //将该字体规定为一个字符,赋予点击事件
            spannableStringBuilder.setSpan(clickableSpan, UserAgreementIndex, UserAgreementIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            //将该字符前景色赋予颜色
            spannableStringBuilder.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkBlue)), UserAgreementIndex, UserAgreementIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Same as the first span, but it opens the privacy page with its own path and title
            // code.
            val clickableSpan2 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(this@WelcomeActivity,PrivacyActivity::class.java)
                    intent.putExtra("PRIVACY_URL_CONFIG","/privacy.html")
                    intent.putExtra("PRIVACY_URL_TITLE","3")
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    //设置字体颜色(连接的颜色)
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.colorWhite)
                    ds.isUnderlineText = false
                }
            }
            //将该字体规定为一个字符,赋予点击事件
            spannableStringBuilder.setSpan(clickableSpan2, privacyIndex, privacyIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            //将该字符前景色赋予颜色
            spannableStringBuilder.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorDarkBlue)), privacyIndex, privacyIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val popContent: TextView = findViewById(R.id.pop_content_textView)
            // A transparent highlight stops a tapped link from flashing a coloured background.
            popContent.highlightColor= Color.TRANSPARENT
            popContent.text = spannableStringBuilder
            //设置TextView可点击
            popContent.movementMethod = LinkMovementMethod.getInstance()
        }else{
            val popPrivacyContainer: ConstraintLayout = findViewById(R.id.pop_privacy_container)
            popPrivacyContainer.alpha = 0f
            initPermission()
        }
    }

    /**
     * Builds the four permissions to request, each with a permission name, a label and an icon,
     * and asks for them through one HiPermission dialog with a shared title and message. The rest
     * of startup continues only from onFinish; the other callbacks are left empty.
     */
    private fun initPermission(){
        val arrayList = ArrayList<PermissionItem>()
        arrayList.add(PermissionItem(
                "android.permission.RECORD_AUDIO",
                resources.getString(R.string.text_record_audio),
                R.drawable.permission_ic_micro_phone)
        )

        arrayList.add(PermissionItem(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                resources.getString(R.string.text_write_storage),
                R.drawable.permission_ic_storage)
        )

        arrayList.add(PermissionItem(
                "android.permission.READ_EXTERNAL_STORAGE",
                resources.getString(R.string.text_read_storage),
                R.drawable.permission_ic_phone)
        )

        arrayList.add(PermissionItem(
                "android.permission.CAMERA",
                resources.getString(R.string.text_camera),
                R.drawable.permission_ic_camera)
        )

        HiPermission.create(this)
                .title(resources.getString(R.string.permission_get))
                .msg(resources.getString(R.string.permission_desc))
                .permissions(arrayList)
                .checkMutiPermission(object: PermissionCallback {
                    override fun onFinish() {
                        // Creates the SDK, avatar and emoji paths only when they are missing, so
                        // repeated launches leave existing ones in place.
                        if (!FileUtils.isFileExists(Constants.SDK_PATH)){
                            FileUtils.createFile(Constants.SDK_PATH)
                        }
                        if (!FileUtils.isFileExists(Constants.USER_AVATAR)){
                            FileUtils.createFile(Constants.USER_AVATAR)
                        }
                        if (!FileUtils.isFileExists(Constants.EMOJ_PATH)){
                            FileUtils.createFile(Constants.EMOJ_PATH)
                        }
                        // The version check starts before the friend flag is saved, but that flag
                        // is only a default: it is set to "0" only while no value is stored, so an
                        // existing value is never overwritten.
                        update()
                        if (TextUtils.isEmpty(SPUTil.getString(this@WelcomeActivity,"USER_ADD_FRIEND"))){
                            SPUTil.putSyncString(this@WelcomeActivity,"USER_ADD_FRIEND","0")
                        }
                    }

                    override fun onGuarantee(permission: String?, position: Int) {

                    }

                    override fun onClose() {

                    }

                    override fun onDeny(permission: String?, position: Int) {

                    }
                })
    }

    /**
     * Sends the installed version name to the server and branches on the returned level. Level 0
     * goes straight to login; 1 records "0" under UPDATE_VERSION and logs in; 2 and 3 show an
     * update dialog. Any other level matches no branch, so the screen stays where it is. A network
     * failure also goes to login, so a failed check never blocks startup.
     */
    private fun update(){
        Log.e("tag", AppUtil.getVerName(this))
        val verName = AppUtil.getVerName(this)
        LoginResultManager.checkVersion(verName, object : OnNetCallBack<VersionModel> {
            override fun onResult(result: VersionModel) {
                FileUtils.getDiskCacheDir(this@WelcomeActivity) + File.separator + result.version
                when (result.level) {
                    0 -> {
                        login()
                    }
                    1 -> {
                        // Saves "0" under UPDATE_VERSION, as the level 2 cancel button also does,
                        // and then continues to login without showing a dialog.
                        SPUTil.putSyncString(this@WelcomeActivity, "UPDATE_VERSION", "0")
                        login()
                    }
                    2 -> {
                        DialogFragmentHelper.checkVersionDialog(supportFragmentManager, getString(R.string.text_version_update),result.level, result.description,
                                object : UpdateDialog.OnUpdateClickListener {
                                    override fun onUpdateClick() {
                                        // Accepting the update clears UPDATE_VERSION and starts
                                        // the download. With no download URL the user is told and
                                        // login continues, so accepting never leaves the screen
                                        // stuck.
                                        if (!TextUtils.isEmpty(result.apk_url)) {
                                            SPUTil.removeSync(this@WelcomeActivity, "UPDATE_VERSION")
                                            downloadWithNotification(result.apk_url ,result.version)
                                        } else {
                                            ToastUtil.getInstance().shortToast(this@WelcomeActivity, "下载地址为空")
                                            login()
                                        }
                                    }

                                    // Cancelling a level 2 update records "0" under
                                    // UPDATE_VERSION, as level 1 does, and then continues.
                                    override fun onUpdateCancel() {
                                        SPUTil.putSyncString(this@WelcomeActivity, "UPDATE_VERSION", "0")
                                        login()
                                    }
                                })
                    }
                    // Level 3 uses the same dialog and update handling as level 2, but cancelling
                    // goes to login without saving the UPDATE_VERSION flag.
                    3 -> DialogFragmentHelper.checkVersionDialog(supportFragmentManager, getString(R.string.text_version_update),result.level, result.description,
                            object : UpdateDialog.OnUpdateClickListener {
                                override fun onUpdateClick() {
                                    if (!TextUtils.isEmpty(result.apk_url)) {
                                        SPUTil.removeSync(this@WelcomeActivity, "UPDATE_VERSION")
                                        downloadWithNotification(result.apk_url ,result.version)
                                    } else {
                                        ToastUtil.getInstance().shortToast(this@WelcomeActivity, "下载地址为空")
                                        login()
                                    }
                                }

                                override fun onUpdateCancel() {
                                    login()
                                }
                            })
                }
            }

            override fun onFailure(msg: String) {
                login()
            }
        })
    }


    /**
     * Downloads the APK for the given URL and version with the downloader's notification turned
     * off, so no progress is shown to the user. A finished download goes straight to the installer
     * and does not call login, while a failed one shows a toast and falls back to login. All other
     * download events are ignored.
     */
    fun downloadWithNotification(url: String, version: String) {

        FileDownloaderUtils.getInstance(this)
            .build(url, version)
            .setNotificationEnable(false)
            .setOnDownloadListener(object : FileDownloaderUtils.OnDownloadListener {
                override fun pending() {

                }

                override fun progress(soFarBytes: Int, totalBytes: Int) {

                }

                override fun completed(apkPath:String) {
                    Log.e("TAG",apkPath)
                    AppUtil.install(this@WelcomeActivity, apkPath)
                }

                override fun paused(soFarBytes: Int, totalBytes: Int) {

                }

                override fun error(e: Throwable?) {
                    ToastUtil.getInstance().shortToast(this@WelcomeActivity, "下载失败")
                    login()
                }

                override fun connected(etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {

                }

                override fun warn() {

                }
            })
            .startDownload()
    }

    /**
     * Asks whether to install an already downloaded APK using a level 1 update dialog. Confirming
     * starts the installer and saves "2" under INSTALL_APK asynchronously, while declining waits
     * two seconds and then calls JPushLoginUtil.welcome, as login does for a phone user.
     */
    private fun installAPK(savePath:String){
        DialogFragmentHelper.checkVersionDialog(supportFragmentManager, "安装提示" ,1,
                "已为您下载最新版本,是否确认安装？", object : UpdateDialog.OnUpdateClickListener{

            override fun onUpdateClick() {
                AppUtil.install(this@WelcomeActivity, savePath)
                SPUTil.putAsyncString(this@WelcomeActivity, "INSTALL_APK", "2")
            }

            override fun onUpdateCancel() {
                mTimer = Observable.timer(2, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Long?> {
                            override fun accept(aLong: Long?) {
                                JPushLoginUtil.welcome(this@WelcomeActivity)
                            }
                        })
            }
        })
    }

     /**
      * Picks the next screen from the saved login type. With no type saved, the user goes to
      * LoginActivity. A phone login, or a WX login that already has BIND_WX, waits two seconds and
      * then calls JPushLoginUtil.welcome on the main thread. A WX login without BIND_WX but with a
      * nonzero USER_ID opens BindActivity instead. Any other type, or a WX login where USER_ID is
      * 0, does nothing.
      */
     fun login(){
        if (SPUTil.getString(this,"LOGIN_TYPE") != null ){
            when (SPUTil.getString(this,"LOGIN_TYPE")){
                "LOGIN_TYPE_PHONE" -> {
                    // The timer emits once after two seconds, and observeOn moves that emission to
                    // the main thread so the welcome call can touch UI. Keeping the disposable in
                    // mTimer lets onDestroy cancel it.
                    mTimer = Observable.timer(2, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<Long?> {
                                override fun accept(aLong: Long?) {
                                    JPushLoginUtil.welcome(this@WelcomeActivity)
                                }
                            })
                }
                "LOGIN_TYPE_WX" -> {
                    if (SPUTil.getString(this, "BIND_WX") != null) {
                        mTimer = Observable.timer(2, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<Long?> {
                                    override fun accept(aLong: Long?) {
                                        JPushLoginUtil.welcome(this@WelcomeActivity)
                                    }
                                })
                    }else if (SPUTil.getInt(this,"USER_ID",0) != 0){
                        val intent = Intent(this, BindActivity::class.java)
                        // Passes the saved user ID on to the bind screen and finishes this one, so
                        // pressing back does not return to the splash.
                        intent.putExtra("userID",SPUTil.getInt(this,"USER_ID",0))
                        startActivity(intent)
                        finish()
                    }

                }
            }
        }else{
            startActivity(LoginActivity::class.java)
            finish()
        }
    }



}
