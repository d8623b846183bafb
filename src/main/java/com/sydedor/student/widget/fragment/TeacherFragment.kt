/*
 * Shows the student's chat conversations with teachers as a pull-to-refresh list, built from the
 * local JMessageClient conversation list and kept current by event callbacks. initAdapter reads,
 * filters and reorders the conversations, then hands them to TeacherAdapter, which later events
 * edit in place: move to top, add, delete, drafts and user status. The JMessage event handlers
 * don't move conversations to the top or update user status themselves; they post numbered
 * messages to UIHandler, which applies them through a weak reference to the fragment. On each
 * resume, getTeacherList fetches the student's teachers from the server and creates a conversation
 * for any teacher that has none yet. The app's own EventBus events arrive on the main thread and
 * change the adapter directly.
 */
package com.sydedor.student.widget.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.event.ConversationRefreshEvent
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.event.OfflineMessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo

import com.sydedor.student.R
import com.sydedor.student.base.BaseFragment
import com.sydedor.student.impl.OnItemClickListener
import com.sydedor.student.impl.OnItemLongClickListener
import com.sydedor.student.manager.LoginResultManager
import com.sydedor.student.model.Event
import com.sydedor.student.model.EventType
import com.sydedor.student.model.TeacherModel
import com.sydedor.student.net.callback.OnNetCallBack
import com.sydedor.student.util.JPushLoginUtil
import com.sydedor.student.util.SPUTil
import com.sydedor.student.util.SortConvList
import com.sydedor.student.util.SortTopConvList
import com.sydedor.student.widget.activity.ChatActivity
import com.sydedor.student.widget.adapter.TeacherAdapter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_teacher.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 教师列表Fragment */
class TeacherFragment : BaseFragment() , OnItemClickListener , SwipeRefreshLayout.OnRefreshListener, OnItemLongClickListener {

    /**
     * The conversations in display order. initAdapter replaces it on each refresh and passes this
     * same list to the adapter, and itemClick indexes it by the clicked position.
     */
    var mList : MutableList<Conversation>? = ArrayList()
    /**
     * Stays null until the first refresh finds at least one conversation, which is why every use
     * checks for null.
     */
    var mAdapter : TeacherAdapter ?= null
    /**
     * Scratch lists rebuilt by each initAdapter run: topConv holds the sorted conversations that
     * go first, forCurrent holds those with a non-empty extra, and delFeedBack holds the feedback
     * and chatroom conversations that are dropped.
     */
    var topConv = mutableListOf<Conversation>()
    var forCurrent = mutableListOf<Conversation>()
    var delFeedBack = mutableListOf<Conversation>()

    /**
     * Created with the fragment, so its Handler() binds to the looper of the constructing thread.
     * Messages 23, 25 and 26 sent to it are handled on that looper.
     */
    private var mUIHandler: UIHandler = UIHandler(this)

    override fun getLayoutID(): Int {
        return R.layout.fragment_teacher
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        // It is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        //获取会话列表数据
        mList = JMessageClient.getConversationList()
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // post defers the spinner and timer until the layout's message queue runs, after the view
        // is attached.
        srl_teacher.setColorSchemeColors(Color.parseColor("#0DDA5B"))
        srl_teacher.setOnRefreshListener(this)
        srl_teacher.post {
            srl_teacher.isRefreshing = true
            // After 2 seconds, decides from the list read in onCreate; an empty snapshot, or none
            // (before the chat login), shows the empty view without querying again.
            Observable.timer(2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe{
                        if (!mList.isNullOrEmpty()){
                            onRefresh()
                        } else {
                            // With no conversations, the empty view replaces the list and the
                            // spinner stops, because onRefresh never runs to stop it.
                            cst_empty.visibility = View.VISIBLE
                            rlv_teacher.visibility = View.GONE

                            if (srl_teacher.isRefreshing){
                                srl_teacher.isRefreshing = false
                            }
                        }
                    }
        }
    }

    override fun onResume() {
        super.onResume()
        // Requests any missing teacher conversations first. Two seconds later, on the main thread,
        // it redraws whatever adapter exists. This block doesn't re-read the conversation list
        // itself.
        getTeacherList()
        Observable.timer(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    if (mAdapter != null){
                        mAdapter!!.notifyDataSetChanged()
                    }
                }
    }

    /**
     * 刷新调用
     */
    override fun onRefresh() {
        // A pull gesture and the first load both rebuild the whole list through initAdapter.
        initAdapter()
    }

    /**
     * 点击进入聊天
     * @param position 列表位置
     * @param itemView 列表视图
     */
    override fun itemClick(position: Int, itemView: View) {
        // Passes the clicked conversation's target user name, app key, type and title to
        // ChatActivity under the keys it reads. The draft is looked up by conversation id and is
        // null when no adapter exists yet.
        val intent = Intent(getMActivity(), ChatActivity::class.java)
        intent.putExtra("targetId", (mList!![position].targetInfo as UserInfo).userName)
        intent.putExtra("targetAppKey", mList!![position].targetAppKey)
        intent.putExtra("CONV_TYPE", mList!![position].type)
        intent.putExtra("conv_title", mList!![position].title)
        intent.putExtra("draft",  if (mAdapter != null) {
            mAdapter?.getDraft(mList!![position].id)
        }else{
            null
        } )
        startActivity(intent)
    }

    /**
     * 长按列表项
     * @param position 列表位置
     * @param itemView 列表视图
     */
    override fun itemLongClick(position: Int, itemView: View) {

    }

    /**
     * Finds the local single conversation with the message's sender. If a conversation exists and
     * the sender has an avatar, it fetches the avatar bitmap on the UI thread and redraws on
     * response code 0. In every case where the conversation exists, it posts message 23 so
     * UIHandler moves the conversation to the top.
     */
    fun onEvent(event: MessageEvent) {
        val msg = event.message
        val userInfo = msg.targetInfo as UserInfo
        val conv = JMessageClient.getSingleConversation(userInfo.userName, userInfo.appKey)
        if (conv != null) {
            getMActivity()!!.runOnUiThread {
                if (!TextUtils.isEmpty(userInfo.avatar)) {
                    userInfo.getAvatarBitmap(object : GetAvatarBitmapCallback() {
                        override fun gotResult(responseCode: Int, responseMessage: String, avatarBitmap: Bitmap?) {
                            if (responseCode == 0) {
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    })
                }
            }
            // 23: 置顶会话
            mUIHandler.sendMessage(mUIHandler.obtainMessage(23, conv))
            if (mAdapter != null){
                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    fun onEvent(event: OfflineMessageEvent) {
        val conv = event.conversation
        // Skips the feedback conversation and chatrooms, the same ones initAdapter removes. Any
        // other conversation with offline messages is moved to the top through message 23.
        if (conv.targetId != "feedback_Android"){
            if (conv.type != ConversationType.chatroom){
                mUIHandler.sendMessage(mUIHandler.obtainMessage(23, conv))
            }
        }
    }

    fun onEvent(event: LoginStateChangeEvent) {
        val reason = event.reason
        // Only a logout or a deleted account updates the list; UIHandler passes myInfo's user name
        // to updateUserStatus. Every other reason is ignored.
        when (reason) {
            LoginStateChangeEvent.Reason.user_logout -> {
                // 26: 更新用户状态
                mUIHandler.sendMessage(mUIHandler.obtainMessage(26, event.myInfo))
            }
            LoginStateChangeEvent.Reason.user_deleted -> {
                mUIHandler.sendMessage(mUIHandler.obtainMessage(26, event.myInfo))
            }
            else -> {
            }
        }
    }

    fun onEvent(event: ConversationRefreshEvent) {
        val reason = event.reason
        when (reason) {
            // Only the info-updated reason is handled, and it only logs the target user. The list
            // isn't redrawn.
            ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED -> {
                val conversation = event.conversation
                //会话信息更新时打印目标用户信息
                val info = (conversation.targetInfo as UserInfo)
                Log.e("TAG", info.toString())
            }
        }
    }

    /**
     * Runs on the main thread, so it can touch the adapter and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        when (event.type) {
            //收到创建会话成功的事件，单聊则更新列表
            EventType.createConversation -> {
                if (event.conversation != null) {
                    val conversation = event.conversation
                    if (conversation!!.type == ConversationType.single) {
                        // A new single conversation is added unless mList already contains it.
                        // When mList is empty there is nothing to compare against, so it is added
                        // straight away. Group and other conversation types are ignored.
                        if (mList!!.size > 0) {
                            if (!mList!!.contains(conversation)) {
                                if (mAdapter != null) {
                                    mAdapter!!.addNewConversation(conversation)
                                }
                            }
                        } else {
                            if (mAdapter != null) {
                                mAdapter!!.addNewConversation(conversation)
                            }
                        }
                    }
                }
            }

            //用于删除会话
            EventType.deleteConversation -> {
                if (event.conversation != null) {
                    val conversation = event.conversation
                    if (conversation != null) {
                        if (mAdapter != null) {
                            mAdapter!!.deleteConversation(conversation)
                        }
                    }
                }
            }
            //收到有草稿的事件，更新列表并将有草稿的置顶
            EventType.draft -> {
                if (event.conversation != null) {
                    val conversation = event.conversation!!
                    val draft = event.draft
                    // TextUtils.isEmpty treats null and "" alike. A real draft is stored in the
                    // adapter's map and its conversation moves to the top. A cleared draft is
                    // removed from the map, and the conversation keeps its position.
                    if (!TextUtils.isEmpty(draft)) {
                        if (mAdapter != null) {
                            mAdapter!!.putDraftToMap(conversation, draft)
                        }
                        if (mAdapter != null) {
                            mAdapter!!.setToTop(conversation)
                        }
                        if (mAdapter != null) {
                            mAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        if (mAdapter != null) {
                            mAdapter!!.delDraftFromMap(conversation)
                        }
                        if (mAdapter != null) {
                            mAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
            //刷新列表以显示已读状态
            EventType.read -> mAdapter?.notifyDataSetChanged()
            else -> {
            }
        }
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        // Shows the spinner for the whole rebuild; every branch that finds a list turns it off
        // again.
        srl_teacher.isRefreshing = true
        mList = JMessageClient.getConversationList()
        if (mList != null){
            if (mList!!.size > 0){
                if (mList != null && mList!!.size > 0) {
                    val comparator = SortConvList()
                    // Sorts with SortConvList, then splits the list. Example: sorted [A(extra), B,
                    // feedback_Android, C(extra)] gives forCurrent [A, C] and delFeedBack
                    // [feedback_Android], which leaves mList as [B].
                    Collections.sort(mList!!, comparator)
                    topConv.clear()
                    forCurrent.clear()
                    delFeedBack.clear()
                    for (con in mList!!){
                        if (con.targetId == "feedback_Android" || con.type == ConversationType.chatroom){
                            delFeedBack.add(con)
                        }
                        if (!TextUtils.isEmpty(con.extra)){
                            forCurrent.add(con)
                        }
                    }
                    topConv.addAll(forCurrent)
                    mList!!.removeAll(forCurrent)
                    mList!!.removeAll(delFeedBack)
                }
                // The conversations with an extra are sorted with SortTopConvList and inserted at
                // indexes 0, 1, … in that order. From the example above, with the sort keeping A
                // before C, mList becomes [A, C, B].
                if (topConv.size > 0) {
                    val comparatorForTop = SortTopConvList()
                    Collections.sort(topConv, comparatorForTop)
                    var i = 0
                    for (con in topConv) {
                        mList!!.add(i, con)
                        i++
                    }
                }
                // The divider, layout manager, adapter and click listeners are set up only once,
                // when the first list arrives. Later refreshes only swap the list with setList.
                if (mAdapter == null){
                    val decoration = DividerItemDecoration(getMActivity(), DividerItemDecoration.VERTICAL)
                    decoration.setDrawable(getMActivity()!!.resources.getDrawable(R.drawable.rlv_driver))
                    rlv_teacher.addItemDecoration(decoration)
                    rlv_teacher.layoutManager = LinearLayoutManager(getMActivity())
                    mAdapter = TeacherAdapter(getMActivity()!!, mList!!)
                    mAdapter!!.setHasStableIds(true)
                    rlv_teacher.adapter = mAdapter
                    mAdapter!!.setOnClickListener(this)
                    mAdapter!!.setOnLongClickListener(this)
                    cst_empty.visibility = View.GONE
                    rlv_teacher.visibility = View.VISIBLE
                    if (srl_teacher.isRefreshing){
                        srl_teacher.isRefreshing = false
                    }
                }else{
                    mAdapter!!.setList(mList!!)
                    cst_empty.visibility = View.GONE
                    rlv_teacher.visibility = View.VISIBLE
                    if (srl_teacher.isRefreshing){
                        srl_teacher.isRefreshing = false
                    }
                }
            }else{
                // A list that exists but is empty shows the empty view instead of the
                // RecyclerView.
                cst_empty.visibility = View.VISIBLE
                rlv_teacher.visibility = View.GONE
                if (srl_teacher.isRefreshing){
                    srl_teacher.isRefreshing = false
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 获取我的教师列表
     * 还没有会话的教师则添加该会话
     */
    private fun getTeacherList(){
        val convList = JMessageClient.getConversationList()
        val teacherIds = ArrayList<Int>()
        // Collects the teacher ids that already have a conversation, so only teachers without one
        // get a new conversation below.
        if (convList != null && convList.size > 0){
            var i = 0
            while (i < convList.size) {
                // Feedback and chatroom conversations name no teacher; they are skipped, matching the
                // filter in initAdapter.
                if (convList[i].targetId != "feedback_Android" && convList[i].type != ConversationType.chatroom) {
                    val info = convList[i].targetInfo as UserInfo
                    // Takes everything after the first 12 characters of the user name as the
                    // teacher id; "QSXG_TEACHER" is 12 characters, so this undoes the name built
                    // below. A teacher conversation's target is a UserInfo whose name is that
                    // prefix followed by digits.
                    val teId = info.userName.substring(12, info.userName.length).toInt()
                    teacherIds.add(teId)
                }
                i++
            }
        }
        // A stored USER_ID of 0, which is also the default when none is saved, means no logged-in
        // student, so the server isn't asked.
        if (SPUTil.getInt(getMActivity(), "USER_ID", 0) != 0){
            LoginResultManager.getTeacherList(SPUTil.getInt(getMActivity(), "USER_ID"), object : OnNetCallBack<List<TeacherModel>>{
                override fun onResult(result: List<TeacherModel>) {
                    var teacherId:Int
                    // A teacher_id of 0 is skipped. Any other id not found among the existing
                    // conversations gets one named "QSXG_TEACHER" plus the id; for example, 7
                    // becomes "QSXG_TEACHER7", the same form the substring(12) above parses back.
                    for (j in result.indices){
                        teacherId = result[j].teacher_id
                        if (teacherId != 0){
                            if (!teacherIds.contains(result[j].teacher_id)) {
                                JPushLoginUtil.addConversation("QSXG_TEACHER" + result[j].teacher_id)
                            }
                        }
                    }
                }

                override fun onFailure(msg: String?) {

                }
            })
        }
    }

    /**
     * Holds only a WeakReference to the fragment, so pending messages don't keep a destroyed
     * fragment in memory. A message that arrives after the fragment is collected is dropped.
     */
    private class UIHandler(fragment: TeacherFragment) : Handler() {
        private var mFragment: WeakReference<TeacherFragment>? = WeakReference(fragment)

        override fun handleMessage(msg: android.os.Message) {
            super.handleMessage(msg)

            if (mFragment?.get() == null) {
                return
            }

            when(msg.what) {
                // 置顶会话
                23 -> {
                    val conversation = msg.obj as Conversation
                    // Checks for chatrooms again, so message 23 never moves a chatroom to the top,
                    // whichever event sent it.
                    if (conversation.type!= ConversationType.chatroom){
                        mFragment?.get()?.mAdapter?.setToTop(conversation)
                        mFragment?.get()?.mAdapter?.notifyDataSetChanged()
                    }
                }

                // 添加并排序会话
                25 -> {
                    val conv = msg.obj as Conversation
                    mFragment?.get()?.mAdapter?.addAndSort(conv)
                    mFragment?.get()?.mAdapter?.notifyDataSetChanged()
                }

                // 更新用户状态
                26 -> {
                    // The message object must be a UserInfo; both LoginStateChangeEvent branches
                    // send event.myInfo.
                    val info = msg.obj as UserInfo
                    mFragment?.get()?.mAdapter?.updateUserStatus(info.userName)
                    mFragment?.get()?.mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
