/*
 * Shows one help article. The id extra selects it, and getHelpServiceDetail fetches it. The result
 * sets the bar title and renders the HTML content into txt_help_content with RichText. RichText's
 * cache directory is set up before any load, and onDestroy calls RichText.clear with this
 * activity.
 */
package com.sydedor.student.widget.activity

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.HelpDetailModel
import com.sydedor.student.net.callback.OnNetCallBack
import com.yk.silence.toolbar.CustomTitleBar
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_help_detail.*

class HelpDetailActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_help_detail
    }

    override fun initData() {
        RichText.initCacheDir(this)
        // An id of 0 or a missing extra means no request, leaving the screen without content.
        if (intent.getIntExtra("id", 0) != 0) {
            getData(intent.getIntExtra("id", 0))
        }
        title_help_detail.setTitleClickListener(object : CustomTitleBar.TitleClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        RichText.clear(this)
    }

    private fun getData(id: Int) {
        LoginResultManager.getHelpServiceDetail(id, object : OnNetCallBack<HelpDetailModel> {
            override fun onResult(result: HelpDetailModel) {
                title_help_detail.setMiddleTitle(result.title)
                RichText.fromHtml(result.content).autoPlay(true).into(txt_help_content)
            }

            // A failed fetch is ignored silently.
            override fun onFailure(msg: String?) {
            }

        })
    }
}
