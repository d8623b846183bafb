/*
 * Hosts a single fragment chosen by the starting intent. It reads the targetId, TARGET_TAG and
 * targetAppKey extras into fields. When a tag is present, it instantiates that fragment through
 * the fragment factory and commits it via switchFragment.
 */
package com.sydedor.student.widget.activity

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity

class CommonActivity : BaseActivity() {
    private var mTargetID: String? = null
    private var mTargetTag: String? = null
    private var mAppKey: String? = null
    override fun getLayoutID(): Int {
        return R.layout.activity_common
    }

    override fun initData() {
        if (intent.getStringExtra("targetId") != null) {
            mTargetID = intent.getStringExtra("targetId")
        }
        // With no TARGET_TAG extra, mTargetTag stays null and no fragment is added.
        if (intent.getStringExtra("TARGET_TAG") != null) {
            mTargetTag = intent.getStringExtra("TARGET_TAG")
        }
        if (intent.getStringExtra("targetAppKey") != null) {
            mAppKey = intent.getStringExtra("targetAppKey")
        }
        // TARGET_TAG names the fragment to host, by its class name.
        mTargetTag?.let { switchFragment(supportFragmentManager.fragmentFactory.instantiate(classLoader, it)).commit() }
    }
}
