/*
 * Base for the app's fragments. It caches its root view so that initView runs once per instance,
 * and on the first resume it may run lazyLoadData. Each resume reapplies the status bar color and
 * registers for message-client events, which onDestroy undoes. Navigation helpers go through the
 * NavController of the enclosing NavHostFragment, while the startActivity helpers build explicit
 * intents from the attached activity.
 */
package com.sydedor.student.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.LoginStateChangeEvent

import com.githang.statusbar.StatusBarCompat
import com.sydedor.student.R

/**
 * Description: Fragment 基类
 */
abstract class BaseFragment : Fragment() {

    /**
     * Kept across view recreation: onCreateView returns this same view again instead of inflating
     * a new one.
     */
    var mRootView: View? = null
    private var mDialog: Dialog? = null

    /**
     * Set in onAttach; the helpers that apply !! to it throw if called before attach.
     */
    @JvmField
    protected var mActivity: Activity? = null

    fun getMActivity(): Activity? = mActivity

    /**
     * Throws when the fragment is not attached or when the host is not a BaseActivity.
     */
    val proxyActivity: BaseActivity
        get() = mActivity as BaseActivity

    protected abstract fun getLayoutID(): Int
    var isLazyLoad = true
    /**
     * Cleared after the first lazy load and never set back, so lazyLoadData runs at most once per
     * instance.
     */
    private var isNeedLoad = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context is cast to Activity, so attaching to a context that is not an activity
        // throws here.
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutID(), container, false)
            initView(mRootView!!)
        }
        return mRootView
    }

    @SuppressWarnings("unused")
    open fun onEventMainThread(event: LoginStateChangeEvent) {

        val myInfo = event.myInfo
        if (myInfo != null) {
            JMessageClient.logout()
        }
    }

    override fun onResume() {
        super.onResume()
        setStatusColor()
        JMessageClient.registerEventReceiver(this)
        // Both flags must be true, so setting isLazyLoad to false before the first resume skips
        // lazyLoadData for good.
        if (isNeedLoad && isLazyLoad) {
            lazyLoadData()
            isNeedLoad = false
        }

    }

    /**
     * Finishes the whole host activity, whereas back pops only the navigation stack.
     */
    open fun onBack() {
        mActivity!!.finish()
    }

    open fun initView(v: View) {

    }

    open fun lazyLoadData() {}

    open fun setStatusColor() {
        StatusBarCompat.setStatusBarColor(mActivity, resources.getColor(R.color.colorWhite), true)
    }

    fun startActivityForResult(cls: Class<*>?, requestCode: Int) {
        startActivityForResult(cls, null, requestCode)
    }

    fun startActivityForResult(cls: Class<*>?, bundle: Bundle?, requestCode: Int) {
        val intent = Intent()
        // A null class or a detached fragment throws here instead of returning.
        intent.setClass(mActivity!!, cls!!)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    @JvmOverloads
    fun startActivity(cls: Class<*>?, bundle: Bundle? = null) {
        val intent = Intent()
        intent.setClass(mActivity!!, cls!!)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    fun runOnUIThread(r: Runnable?) {
        // Does nothing when the fragment is detached or given no runnable.
        if (mActivity != null && r != null) {
            mActivity!!.runOnUiThread(r)
        }
    }

    /**
     * layoutID is passed to NavController.navigate as a destination or action id. The fragment
     * must sit inside a NavHostFragment, or findNavController throws. No pop-exit animation is
     * set.
     */
    fun startFragment(layoutID: Int, bundle: Bundle?) {

        val builder = NavOptions.Builder()
        builder.setEnterAnim(R.anim.h_fragment_enter)
                .setExitAnim(R.anim.h_fragment_exit)
                .setPopEnterAnim(R.anim.h_fragment_pop_enter)
        val options = builder.build()
        NavHostFragment.findNavController(this).navigate(layoutID, bundle, options)
    }

    fun startFragment(layoutID: Int) {

        val builder = NavOptions.Builder()
        builder.setEnterAnim(R.anim.h_fragment_enter)
                .setExitAnim(R.anim.h_fragment_exit)
                .setPopEnterAnim(R.anim.h_fragment_pop_enter)
        val options = builder.build()
        NavHostFragment.findNavController(this).navigate(layoutID, null, options)
    }

    fun back() {
        NavHostFragment.findNavController(this).popBackStack()
    }

    /**
     * Pops until the given destination is on top and keeps it, since inclusive is false; the
     * boolean result is dropped.
     */
    fun pop(layoutID: Int) {
        NavHostFragment.findNavController(this).popBackStack(layoutID, false)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration made in onResume.
        JMessageClient.unRegisterEventReceiver(this)
        if (mDialog != null) {
            mDialog!!.dismiss()
        }
        super.onDestroy()
    }

    companion object {

        private val ARG_NUMBER = "ARG_NUMBER"

    }
}
