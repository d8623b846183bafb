package com.sydedor.student.widget.activity

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity

/**
 * The main screen: a navigation host whose graph starts at MainFragment, the four tabs.
 */
class MainActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
    }
}
