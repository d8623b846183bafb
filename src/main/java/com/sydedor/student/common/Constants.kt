package com.sydedor.student.common

import android.os.Environment

/**
 * App-wide constants: local folders, and where the servers live. The servers are settings (system
 * properties app.server, wx.server and oss.server, read at each use) so that a run on another
 * machine can point the app at its own servers; the defaults are the app's own hosts.
 */
object Constants {

    private val ROOT = Environment.getExternalStorageDirectory().absolutePath + "/student/"

    @JvmField
    val SDK_PATH = ROOT

    @JvmField
    val PICTURE_DIR = ROOT + "pictures/"

    @JvmField
    val USER_AVATAR = ROOT + "avatar/"

    @JvmField
    val EMOJ_PATH = ROOT + "emoji/"

    /** The app's WeChat open-platform id and secret. */
    const val WX_APP_ID = "wx5f3c1a7d2e9b4c60"
    const val WX_APP_SECRET = "7c2e94b1d05a4f3e8b6a1c9d2f7e0b35"

    /** The app server; ends with "/". */
    @JvmStatic
    val APP_SERVER: String
        get() = System.getProperty("app.server", "https://api.plan-app.example/")!!

    /** The WeChat open API; ends with "/". */
    @JvmStatic
    val WX_SERVER: String
        get() = System.getProperty("wx.server", "https://api.weixin.qq.com/")!!

    /** The object store that holds avatars, homework photos and voice notes; ends with "/". */
    @JvmStatic
    val OSS_SERVER: String
        get() = System.getProperty("oss.server", "https://oss.example/")!!
}
