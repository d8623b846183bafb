/*
 * Loads one homework photo with Glide into pv_display_homework. The local path is used when given,
 * and the url only when the path is null.
 */
package com.sydedor.student.widget.activity

import android.content.Context
import android.content.Intent

import com.bumptech.glide.Glide
import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import kotlinx.android.synthetic.main.activity_display_homework.*

/**
 * One homework photo full screen, to zoom and pan: a local file, or else a url.
 */
class DispalyHomeworkActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_display_homework
    }

    override fun initData() {
        // newIntent always puts both extras, possibly null, so the url is used only when no local
        // path was passed.
        Glide.with(this).load(intent.getStringExtra(LOCAL_PATH) ?: intent.getStringExtra(URL)).into(pv_display_homework)
    }

    companion object {
        private const val LOCAL_PATH = "local_path"
        private const val URL = "url"

        @JvmStatic
        fun newIntent(context: Context, localPath: String?, url: String?): Intent {
            return Intent(context, DispalyHomeworkActivity::class.java).putExtra(LOCAL_PATH, localPath).putExtra(URL, url)
        }
    }
}
