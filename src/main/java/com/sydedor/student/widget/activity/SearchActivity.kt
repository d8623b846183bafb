/*
 * Lets the user pick a school from a list fetched with a "code" taken from the launching intent,
 * narrow it by text, and send the choice back. initData asks LoginResultManager.getSchool for the
 * list; on success the list is stored in mList and shown through a SearchAdapter. A search key
 * press filters mList into a new adapter whose clicks read the filtered list, and clearing the
 * text shows the full list again. mModel holds the current pick, which the right title button
 * saves to preferences and returns with RESULT_OK.
 */
package com.sydedor.student.widget.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.impl.OnItemClickListener
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.SchoolModel
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.ToastUtil
import com.sydedor.student.widget.adapter.SearchAdapter
import com.yk.silence.toolbar.CustomTitleBar
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity(), OnItemClickListener {
    private lateinit var mAdapter: SearchAdapter
    private var mList: List<SchoolModel> = ArrayList()
    private var mModel: SchoolModel? = null //选中的学校
    override fun initData() {
        if (intent.getStringExtra("code") != null) {
            val code = intent.getStringExtra("code")
            // No request is made for an empty code, so the list stays empty and a search finds
            // nothing.
            if (!TextUtils.isEmpty(code)) setSchoolList(code!!)
        }
        title_search.setTitleClickListener(object : CustomTitleBar.TitleClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {
                //保存学校信息，本地持久化,结束活动返回传递学校信息到选择页面
                if (mModel == null || mModel!!.id == 0 || mModel!!.name == null) {
                    ToastUtil.getInstance().shortToast(this@SearchActivity, getString(R.string.text_choose_school))
                    return
                }

                val intent = Intent()
                val bundle = Bundle()
                // Both preference writes are started before the result is set; the caller also
                // receives the whole model under "model".
                SPUTil.putAsyncInt(this@SearchActivity, "USER_SCHOOL_ID", mModel!!.id)
                SPUTil.putAsyncString(this@SearchActivity, "USER_SCHOOL", mModel!!.name)
                bundle.putSerializable("model", mModel)
                intent.putExtras(bundle)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        edt_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val content = edt_search.text.toString()
                    searchSchool(content.trim())
                }
                // True is returned for every action, not only search, so the editor never handles
                // any action itself.
                return true
            }
        })
        // 监听输入框状态
        edt_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the text rebuilds the full-list adapter, but mModel keeps the last
                // pick.
                if (s!!.isEmpty()) {
                    initAdapter()
                    img_search.visibility = View.VISIBLE
                } else img_search.visibility = View.GONE
            }
        })
    }

    /**
     * 当item被点击的时候回调
     *
     * @param position item的索引
     * @param itemView 被点击的item
     */
    override fun itemClick(position: Int, itemView: View) {
        // The position indexes mList, so this only matches while the full-list adapter is shown;
        // filtered results use their own listener.
        val model = mList[position]
        mAdapter.setChoosePosition(position)
        mModel = model
    }

    /**
     * 按用户输入筛选学校列表
     * @param content 用户输入内容
     */
    private fun searchSchool(content: String) {
        val schoolList: ArrayList<SchoolModel> = ArrayList()

        // An empty query matches every name, since contains("") is true.
        if (mList.isNotEmpty()){
            for (i in mList.indices) {
                if (i>=0){
                    val name = mList[i].name

                    //匹配成功，加入列表
                    if (name.contains(content)) {
                        schoolList.add(mList[i])
                        rlv_search.layoutManager = LinearLayoutManager(this)
                    }

                    // The adapter is rebuilt on every pass, so the one left showing holds all
                    // matches once the loop ends; with an empty mList the old adapter stays.
                    mAdapter = SearchAdapter(this, schoolList)
                    rlv_search.adapter = mAdapter
                    mAdapter.setOnClickListener(object : OnItemClickListener {
                        override fun itemClick(position: Int, itemView: View) {
                            // Here the position indexes schoolList, so a click picks the filtered
                            // entry.
                            val model = schoolList[position]
                            mAdapter.setChoosePosition(position)
                            mModel = model
                        }
                    })
                }
            }
        }
    }

    /**
     * 向服务器请求学校信息
     */
    private fun setSchoolList(code: String) {
        LoginResultManager.getSchool(code, object :
            OnNetCallBack<List<SchoolModel>> {
            override fun onResult(result: List<SchoolModel>) {
                // This replaces the full list. On failure the previous list stays and the failure
                // is told.
                mList = result
                initAdapter()
            }
            override fun onFailure(msg: String?) {
                // The failure message goes to the toast unchanged.
                ToastUtil.getInstance().shortToast(this@SearchActivity, msg)
            }

        })

    }

    private fun initAdapter() {
        rlv_search.layoutManager = LinearLayoutManager(this)
        mAdapter = SearchAdapter(this, mList)
        rlv_search.adapter = mAdapter
        // Clicks on this adapter go to itemClick above, which reads mList.
        mAdapter.setOnClickListener(this)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_search
    }
}
