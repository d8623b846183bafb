package com.sydedor.student.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback

import com.sydedor.student.common.Constants
import com.sydedor.student.impl.OnOssResultListener
import com.sydedor.student.widget.activity.ChatActivity
import com.sydedor.student.widget.activity.MainActivity

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import java.io.File
import java.io.IOException

/**
 * The logged-in user's side of the chat service and of the object store. A student is the chat
 * user "QSXG_STUDENT<id>", as teachers are "QSXG_TEACHER<id>".
 */
object JPushLoginUtil {

    private const val TAG = "JPushLoginUtil"
    private const val USER_PREFIX = "QSXG_STUDENT"

    private val mClient = OkHttpClient()
    private val mMainHandler = Handler(Looper.getMainLooper())

    /** A logged-in user restarting the app: back on the chat service, then the main screen. */
    fun welcome(activity: Activity) {
        val id = SPUTil.getInt(activity, "USER_ID")
        if (id != 0) {
            login(USER_PREFIX + id) { openMain(activity) }
        } else {
            openMain(activity)
        }
    }

    /** After a login or bind: the user is made on the chat service, logged in, and sent on. */
    fun jPushRegister(activity: Activity, studentId: Int) {
        val userName = USER_PREFIX + studentId
        JMessageClient.register(userName, userName, object : BasicCallback() {
            override fun gotResult(code: Int, desc: String?) {
                // An existing user answers with an error code here; logging in is right in both cases.
                login(userName) { openMain(activity) }
            }
        })
    }

    /** Logs in on the chat service, then goes on whatever the answer: the app works without chat. */
    private fun login(userName: String, then: () -> Unit) {
        JMessageClient.login(userName, userName, object : BasicCallback() {
            override fun gotResult(code: Int, desc: String?) {
                Log.i(TAG, "chat login $userName: $code $desc")
                then()
            }
        })
    }

    private fun openMain(activity: Activity) {
        val intent = Intent(activity, MainActivity::class.java)
        activity.startActivity(intent)
        activity.finish()
    }

    /** Makes the logged-in user's conversation with userName, unless there is one. */
    fun addConversation(userName: String) {
        Conversation.createSingleConversation(userName, null)
    }

    /** The chat service's id of the logged-in user, or null when nobody is logged in. */
    fun getUserId(): Long? {
        return JMessageClient.getMyInfo()?.userID
    }

    /** Passes the profile's name and avatar to the chat service. */
    fun updateUserInfo(nickname: String, avatarUrl: String) {
        val info = JMessageClient.getMyInfo() ?: return
        info.nickname = nickname
        JMessageClient.updateMyInfo(UserInfo.Field.nickname, info, object : BasicCallback() {
            override fun gotResult(code: Int, desc: String?) {
                Log.i(TAG, "nickname $nickname, avatar $avatarUrl: $code")
            }
        })
    }

    fun updateAvatar(file: File) {
        JMessageClient.updateUserAvatar(file, object : BasicCallback() {
            override fun gotResult(code: Int, desc: String?) {
                Log.i(TAG, "avatar: $code")
            }
        })
    }

    /** Opens the chat with userName under the title. */
    fun startConversation(activity: Activity?, userName: String, title: String?) {
        val intent = Intent(activity, ChatActivity::class.java)
            .putExtra("targetId", userName)
            .putExtra("targetAppKey", JMessageClient.getSingleConversation(userName, null)?.targetAppKey)
            .putExtra("conv_title", title)
        activity!!.startActivity(intent)
    }

    /** Where an object of the store is read. */
    fun encodeUrl(context: Context, objectName: String): String {
        return Constants.OSS_SERVER + objectName
    }

    /** Uploads a local file to the object store under objectName; the listener hears on the main thread. */
    fun updateFile(context: Context?, objectName: String, localPath: String?, listener: OnOssResultListener) {
        val file = if (localPath == null) null else File(localPath)
        if (file == null || !file.isFile) {
            mMainHandler.post { listener.onResultFailed() }
            return
        }
        val request = Request.Builder().url(Constants.OSS_SERVER + objectName)
            .put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build()
        mClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mMainHandler.post { listener.onResultFailed() }
            }

            override fun onResponse(call: Call, response: Response) {
                val ok = response.isSuccessful
                response.close()
                mMainHandler.post { if (ok) listener.onResultSuccess() else listener.onResultFailed() }
            }
        })
    }

    /** Downloads fileName from the object store into dirPath; the listener hears on the main thread. */
    fun downloadFile(context: Context?, fileName: String, dirPath: String, listener: OnOssResultListener) {
        val request = Request.Builder().url(Constants.OSS_SERVER + fileName).build()
        mClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mMainHandler.post { listener.onResultFailed() }
            }

            override fun onResponse(call: Call, response: Response) {
                var ok = false
                response.use {
                    if (it.isSuccessful) {
                        File(dirPath).mkdirs()
                        File(dirPath, fileName).writeBytes(it.body()!!.bytes())
                        ok = true
                    }
                }
                mMainHandler.post { if (ok) listener.onResultSuccess() else listener.onResultFailed() }
            }
        })
    }
}
