/*
 * Shows a page from the app server in a WebView, with a screen title chosen by a code passed in
 * the intent. initData builds the URL and sets the title first. Then setWebView configures the
 * view and loads that URL. The back key steps back through the page history before it leaves the
 * screen, and the left title button closes the screen.
 */
package com.sydedor.student.widget.activity

import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.common.Constants
import com.yk.silence.toolbar.CustomTitleBar
import kotlinx.android.synthetic.main.activity_privacy.*

class PrivacyActivity : BaseActivity(), CustomTitleBar.TitleClickListener {
    private var url: String = ""
    private var mTitle: String = ""

    override fun getLayoutID(): Int {
        return R.layout.activity_privacy
    }

    override fun initData() {
        if (intent.getStringExtra("PRIVACY_URL_CONFIG") != null) {
            // Trailing slashes are cut from the server address before the path extra is appended;
            // for example, a server ending in "/" plus "/p" gives one slash. Without the extra,
            // url stays empty and that is what gets loaded.
            url = Constants.APP_SERVER.trimEnd('/') + intent.getStringExtra("PRIVACY_URL_CONFIG")
        }
        if (intent.getStringExtra("PRIVACY_URL_TITLE") != null) {
            mTitle = intent.getStringExtra("PRIVACY_URL_TITLE") as String
            // Codes other than "0" to "3" leave the title from the layout unchanged.
            when (mTitle) {
                "0" -> {
                    this.title_privacy.setMiddleTitle(getString(R.string.text_user_privacy))
                }
                "1" -> {
                    this.title_privacy.setMiddleTitle(getString(R.string.text_recharge_privacys))
                }
                "2" -> {
                    this.title_privacy.setMiddleTitle(getString(R.string.text_help_service))
                }
                "3" -> {
                    this.title_privacy.setMiddleTitle(getString(R.string.text_main_privact))
                }
            }
        }
        setWebView(url)
        this.title_privacy.setTitleClickListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //表示按返回键 时的操作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first goes to the previous page in the WebView; only when there is none does
            // the default back handling close the screen.
            if (web_privacy.canGoBack()) {
                web_privacy.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onLeftClick() {
        finish()
    }

    override fun onRightClick() {
    }

    private fun setWebView(url: String) {
        val settings = web_privacy.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        // From KitKat on, the view uses a hardware layer and loads images; on older versions it
        // uses a software layer with automatic image loading off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web_privacy.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            settings.loadsImagesAutomatically = true; // 加这个属性表示加载图片
        } else {
            web_privacy.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            settings.loadsImagesAutomatically = false
        }

        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        settings.saveFormData = true;
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of using cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        web_privacy.setHorizontalScrollbarOverlay(true);
        web_privacy.isHorizontalScrollBarEnabled = false;
        web_privacy.setOverScrollMode(View.OVER_SCROLL_NEVER);
        web_privacy.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web_privacy.requestFocus();
        //加载ur
        web_privacy.loadUrl(url)
    }
}
