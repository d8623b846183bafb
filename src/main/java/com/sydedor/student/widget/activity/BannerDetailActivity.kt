/*
 * Shows a banner's detail screen. When the intent carries the BANNER_TITLE extra, it becomes the
 * bar title. When it carries BANNER_CONTENT, RichTextUtil renders that content as HTML into the
 * text view. The bar's left button closes the screen.
 */
package com.sydedor.student.widget.activity

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.util.RichTextUtil
import com.yk.silence.toolbar.CustomTitleBar
import kotlinx.android.synthetic.main.activity_banner_detail.*

class BannerDetailActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_banner_detail
    }

    override fun initData() {
        // A missing extra leaves the title bar as the layout set it.
        if (intent.getStringExtra("BANNER_TITLE") != null) {
            title_banner.setMiddleTitle(intent.getStringExtra("BANNER_TITLE"))
        }
        if (intent.getStringExtra("BANNER_CONTENT") != null) {
            RichTextUtil.setTextFromHtml(this, txt_banner, intent.getStringExtra("BANNER_CONTENT"))
        }
        title_banner.setTitleClickListener(object : CustomTitleBar.TitleClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }
        })
    }
}
