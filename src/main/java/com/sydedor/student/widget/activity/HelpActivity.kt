/*
 * Shows the help screen: a two-level list of help topics loaded from
 * LoginResultManager.getHelpServiceList, plus buttons that copy the QQ and WeChat service contacts
 * to the clipboard. initData builds the adapter before requesting data, so mAdapter exists when
 * the callback fills it. Each HelpModel becomes a HelpRootNode holding its name and one
 * HelpItemNode per entry in son.
 */
package com.sydedor.student.widget.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.node.BaseNode
import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.HelpModel
import com.sydedor.student.model.help.HelpItemNode
import com.sydedor.student.model.help.HelpRootNode
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.util.ClipboardUtil
import com.sydedor.student.util.ToastUtil
import com.sydedor.student.widget.adapter.help.HelpAdapter
import com.yk.silence.toolbar.CustomTitleBar
import kotlinx.android.synthetic.main.activity_help.*

class HelpActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_help
    }

    private lateinit var mAdapter: HelpAdapter

    override fun initData() {
        initAdapter()
        getData()
        title_help.setTitleClickListener(object : CustomTitleBar.TitleClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {

            }
        })
        btn_help_qq.setOnClickListener {
            // The whole string resource is copied, and the same success toast follows either copy.
            val string = getString(R.string.text_qq_service_content)
            ClipboardUtil.copy2Clipboard(this@HelpActivity, "QQ", string)
            ToastUtil.getInstance()
                .shortToast(this@HelpActivity, getString(R.string.text_copy_success))
        }
        btn_help_weChat.setOnClickListener {
            val string = getString(R.string.text_wechat_service_content)
            ClipboardUtil.copy2Clipboard(this@HelpActivity, "WeChat", string)
            ToastUtil.getInstance()
                .shortToast(this@HelpActivity, getString(R.string.text_copy_success))
        }
    }

    private fun getData() {
        LoginResultManager.getHelpServiceList(object : OnNetCallBack<List<HelpModel>> {
            override fun onResult(result: List<HelpModel>) {
                // An empty result leaves the list as it was, since nothing clears it.
                if (result.isNotEmpty()) {
                    val list = ArrayList<BaseNode>()
                    for (i in result.indices) {
                        val item = result[i]
                        val child = ArrayList<BaseNode>()
                        // A group with no son entries is still added, with an empty child list.
                        if (item.son.isNotEmpty()) {
                            for (j in item.son.indices) {
                                val son = item.son[j]
                                // Each child keeps its id, e.g. a son with title "Login" and id 5
                                // becomes HelpItemNode("Login", 5).
                                child.add(HelpItemNode(son.title, son.id))
                            }
                        }
                        list.add(HelpRootNode(child, item.name))
                    }
                    mAdapter.setList(list)
                }
            }

            // Failures are ignored: no toast, and the list stays as it was.
            override fun onFailure(msg: String?) {
            }

        })
    }

    private fun initAdapter() {
        rlv_help.layoutManager = LinearLayoutManager(this)
        mAdapter = HelpAdapter(this)
        rlv_help.adapter = mAdapter
    }
}
