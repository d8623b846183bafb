/*
 * Shared base for the app's screens. onCreate fixes the density scale, inflates the subclass
 * layout and records screen metrics. It then registers the screen with the message client and the
 * activity stack, and calls initData last. Activity results and permission answers that arrive
 * here are passed down to the fragments, and activity results also reach nested child fragments.
 * switchFragment builds a hide/show transaction over the fl_container view, and getResources pins
 * the configuration to defaults on every call.
 */
package com.sydedor.student.base

import android.app.Dialog
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.content.Intent
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.LoginStateChangeEvent

import com.githang.statusbar.StatusBarCompat
import com.sydedor.student.R
import com.sydedor.student.common.ActivityStackManager
import com.sydedor.student.widget.activity.MainActivity

import me.imid.swipebacklayout.lib.app.SwipeBackActivity
import me.jessyan.autosize.AutoSize

/**
 * Base screen. Subclasses provide getLayoutID() and initData(). The lifecycle here registers with
 * JMessageClient and ActivityStackManager and undoes both in onDestroy.
 */
abstract class BaseActivity : SwipeBackActivity() {
    private var mDialog: Dialog? = null

    /**
     * 获取屏幕宽度
     */
    var mWidth: Int = 0

    /**
     * 屏幕密度
     */
    protected var mDensity: Float = 0f

    /**
     * 密度
     */
    protected var mDensityDpi: Int = 0

    abstract fun getLayoutID(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // Rescales density so that the screen height maps to 667 design units. It runs before
        // inflation so the layout is measured with the new scale.
        AutoSize.autoConvertDensityBaseOnHeight(this, 667.0f)

        setContentView(getLayoutID())

        JMessageClient.registerEventReceiver(this)

        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metric)
        mDensity = metric.density
        mDensityDpi = metric.densityDpi
        mWidth = metric.widthPixels

        ActivityStackManager.getInstance().addActivity(this)

        setStatusColor()
        setSwipeLayout()

        // Runs last, so subclasses can use the inflated views, the metric fields and the stack
        // entry.
        initData()
    }

    abstract fun initData()

    /**
     * Sets a white status bar with the light flag on; subclasses override this for another color.
     */
    open fun setStatusColor() {
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.colorWhite), true)
    }

    fun startActivity(clz: Class<*>) {
        startActivity(Intent(this, clz))
    }

    fun startActivity(clz: Class<*>, bundle: Bundle?) {
        val intent = Intent()
        intent.setClass(this, clz)
        // A null bundle leaves the intent without extras.
        if (bundle != null)
            intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun setSwipeLayout() {
        // Only the main screen has swipe-to-go-back turned off; every other subclass keeps it.
        if (this is MainActivity) {
            setSwipeBackEnable(false)
        }
    }

    /**
     * Each non-null fragment of the activity gets the result. handleResult then walks down each
     * fragment's child managers, so a fragment nested two levels deep is also reached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        val count = fragments.size
        (0 until count)
                .map { fragments[it] }
                .filterNotNull()
                .forEach { handleResult(it, requestCode, resultCode, data) }
    }

    /**
     * Depth-first: a parent fragment sees the result before its children do.
     */
    private fun handleResult(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?) {
        fragment.onActivityResult(requestCode, resultCode, data)

        val fragmentManager = fragment.childFragmentManager
        val fragments = fragmentManager.fragments
        for (child in fragments) {
            if (child != null) {
                handleResult(child, requestCode, resultCode, data)
            }
        }
    }

    /**
     * Fragments ask for permissions through their activity (ActivityCompat.requestPermissions), so
     * the answer is passed on to them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only fragments directly under this activity get the answer; unlike onActivityResult,
        // child fragments are not walked.
        supportFragmentManager.fragments.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }

    /**
     * Delivered on the main thread through the receiver registered in onCreate. Any login-state
     * change whose event carries user info leads to a logout, whatever the reason.
     */
    @SuppressWarnings("unused")
    open fun onEventMainThread(event: LoginStateChangeEvent) {

        val myInfo = event.myInfo
        if (myInfo != null) {
            JMessageClient.logout()
        }
    }

    /**
     * The returned transaction is not committed, so the caller must commit it. A target not yet
     * added is added to fl_container, tagged with its class name; one already added is only shown.
     */
    protected fun switchFragment(targetFragment: Fragment): FragmentTransaction {
        // The fragment shown in the container is hidden; with none shown, a fresh one stands in.
        val currentFragment = supportFragmentManager.fragments
            .lastOrNull { it.id == R.id.fl_container && !it.isHidden } ?: Fragment()
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (!targetFragment.isAdded) {
            transaction
                .hide(currentFragment)
                .add(R.id.fl_container, targetFragment, targetFragment.javaClass.name)

        } else {
            transaction
                .hide(currentFragment)
                .show(targetFragment)
        }

        return transaction
    }


    override fun onDestroy() {
        super.onDestroy()
        JMessageClient.unRegisterEventReceiver(this)
        ActivityStackManager.getInstance().removeActivity(this)
        if (mDialog != null) {
            mDialog!!.dismiss()
        }
    }

    /**
     * Each call resets the configuration to defaults, so, for example, fontScale is 1 and the
     * system font-size setting does not enlarge text. This runs on every resources lookup in the
     * class.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults()
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }
}
