/*
 * Runs one single chat with a JMessage user. The launching intent's targetId and targetAppKey are
 * used to look up or create a Conversation, which is bound to a ChatAdapter shown through
 * ChatView. The emoticon keyboard sends text, emoticons and images through that conversation and
 * appends them to the same adapter. Incoming SDK events (new, offline, retracted and
 * receipt-updated messages, command and chat-room notifications) are applied to that adapter,
 * filtered to the open conversation where a handler compares targets. setData must run before
 * anything that touches mConv or mChatAdapter. back() posts the draft over EventBus, and onDestroy
 * exits the conversation and unregisters.
 */
package com.sydedor.student.widget.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AbsListView
import android.widget.TextView
import android.widget.Toast

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.GetUserInfoListCallback
import cn.jpush.im.android.api.content.EventNotificationContent
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.event.ChatRoomMessageEvent
import cn.jpush.im.android.api.event.ChatRoomNotificationEvent
import cn.jpush.im.android.api.event.CommandNotificationEvent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent
import cn.jpush.im.android.api.event.MessageRetractEvent
import cn.jpush.im.android.api.event.OfflineMessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.android.api.options.MessageSendingOptions
import cn.jpush.im.api.BasicCallback

import com.sydedor.student.R
import com.sydedor.student.base.BaseActivity
import com.sydedor.student.impl.EmoticonClickListener
import com.sydedor.student.impl.OnCameraResultListener
import com.sydedor.student.model.Event
import com.sydedor.student.model.EventType
import com.sydedor.student.model.ImageEvent
import com.sydedor.student.model.data.EmoticonEntity
import com.sydedor.student.model.emoji.EmojiBean
import com.sydedor.student.ui.SimpleAppsGridView
import com.sydedor.student.ui.chat.ChatView
import com.sydedor.student.ui.chat.DropDownListView
import com.sydedor.student.ui.chat.TipItem
import com.sydedor.student.ui.chat.TipView
import com.sydedor.student.ui.keyboard.FuncLayout
import com.sydedor.student.ui.keyboard.XhsEmoticonsKeyBoard
import com.sydedor.student.util.CameraUtil
import com.sydedor.student.util.ClipboardUtil
import com.sydedor.student.util.SimpleCommonUtils
import com.sydedor.student.util.ToastUtil
import com.sydedor.student.widget.adapter.ChatAdapter
import com.yk.silence.toolbar.CustomTitleBar

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class ChatActivity : BaseActivity(), FuncLayout.OnFuncKeyBoardListener, View.OnClickListener, CustomTitleBar.TitleClickListener {

    /**
     * The conversation this screen shows. It is set only in setData and only when the intent
     * carries a non-empty targetId, and nearly every later use dereferences it with !!.
     */
    private var mConv: Conversation? = null
    /**
     * Adapter behind the chat list, created together with mConv in setData, so it is null under
     * the same condition. Sending, incoming events and the long-press menu all change the list
     * through it.
     */
    private var mChatAdapter: ChatAdapter? = null
    var ekBar: XhsEmoticonsKeyBoard? = null
    /**
     * Main-looper handler used only to delay the pull-down page load. It keeps just a weak link to
     * this activity.
     */
    private var mUIHandler: UIHandler = UIHandler(this)
    private var mChatView: ChatView? = null
    /**
     * When true, sending skips read receipts and uses addMsgToList, and the long-press menu is not
     * shown.
     */
    private var isChatRoom = false
    var lvChat: DropDownListView? = null
    var mWindow: Window? = null
    private var mTargetAppKey: String? = null
    private var mTargetId: String? = null
    /**
     * Starts true and setData sets it true again. onResume, back() and the message handlers act
     * only while it holds.
     */
    private var mIsSingle = true
    private var mTitle: String? = null
    private var mMyInfo: UserInfo? = null
    /**
     * Requests an at-all message on the next send. The send button clears it right after building
     * that message.
     */
    private var mAtAll = false
    /**
     * Members to mention on the next send. When non-null, the send button uses the at-list
     * overload and afterwards empties the list rather than nulling it, so later sends keep taking
     * that branch with an empty list.
     */
    private var mAtList: MutableList<UserInfo>? = null

    /**
     * The what code of the delayed refresh message. UIHandler ignores any message with a different
     * code.
     */
    private val REFRESH_LAST_PAGE = 4131
    /**
     * Emptied together with mAtList after each send outside a chat room.
     */
    private val forDel: MutableList<UserInfo> = ArrayList()
    /**
     * Last path reported by the camera or album result, stored before the image is sent.
     */
    private var mCameraPath: String? = null
    var mTxtTips: TextView? = null
    /**
     * Together with mAtMsgId, this is the input to the at-me jump in onClick.
     */
    private var mUnreadMsgCnt: Int = 0
    private var mAtMsgId: Int = 0
    private var mContext: Activity? = null


    override fun getLayoutID(): Int {
        return R.layout.activity_chat
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // greenrobot EventBus throws if the same subscriber registers twice, so the check keeps a
        // repeated onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initData() {
        // The views are looked up first because initModule, setListeners and setData all treat
        // mChatView, ekBar and lvChat as non-null.
        lvChat = findViewById<DropDownListView>(R.id.lv_chat)
        mChatView = findViewById<ChatView>(R.id.chat_view)
        mTxtTips = findViewById<TextView>(R.id.txt_chat_title)
        ekBar = findViewById<XhsEmoticonsKeyBoard>(R.id.ek_bar)
        findViewById<CustomTitleBar>(R.id.title_chat).setTitleClickListener(this)

        mChatView!!.initModule(mDensity, mDensityDpi)
        mWindow = window
        mChatView!!.setListeners(this)
        setData()
    }

    /**
     * Runs when a keyboard panel pops up. The list is relaid out, and the selection is moved in a
     * posted runnable so it runs after the layout pass with the new, shorter height. These are the
     * same steps as scrollToBottom.
     */
    override fun OnFuncPop(height: Int) {
        lvChat!!.requestLayout()
        lvChat!!.post { lvChat!!.setSelection(lvChat!!.bottom) }
    }

    override fun OnFuncClose() {

    }

    override fun onRightClick() {
    }

    override fun onLeftClick() {
        back()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Jumps back to the message that mentioned the user, counting back from the newest
            // message by at least 18. With mAtMsgId 100 and a latest id of 110, 5 unread gives 100
            // + 18 - 110 = 8, while 30 unread gives 100 + 30 - 110 = 20.
            R.id.jmui_at_me_btn -> if (mUnreadMsgCnt < 18) {
                mChatView!!.setToPosition(
                        mAtMsgId + 18 - mConv!!.latestMessage.id)
            } else {
                mChatView!!.setToPosition(
                        mAtMsgId + mUnreadMsgCnt - mConv!!.latestMessage.id)
            }
            R.id.jmui_return_btn -> back()
            R.id.jmui_right_btn -> startChatDetailActivity(mTargetId, mTargetAppKey)
            else -> {
            }
        }
    }

    override fun onResume() {
        // On every resume, the single conversation is entered before super.onResume, using the
        // extras straight from the intent. Without a targetId nothing is entered.
        val targetId = intent.getStringExtra("targetId")
        if (mIsSingle && targetId != null) {
            JMessageClient.enterSingleConversation(targetId,
                    intent.getStringExtra("targetAppKey"))
        }
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Leaves the conversation entered in onResume, collapses the keyboard, and drops the
        // EventBus subscription made in onCreate.
        JMessageClient.exitConversation()
        ekBar!!.reset()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun initListView() {
        lvChat!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Only a finger-driven scroll collapses the keyboard and its panels. Flings and
                // programmatic scrolls leave them open.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ekBar!!.reset()
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int,
                                  visibleItemCount: Int, totalItemCount: Int) {
            }
        })
    }

    private fun setData() {
        // Order matters here. The read event goes out first, then the extras are read and the
        // conversation and adapter built, and only after that is the adapter handed to ChatView
        // and the keyboard wired, because those later steps use mConv and mChatAdapter.
        EventBus.getDefault().post(Event.newBuilder().setType(EventType.read).build())
        SimpleCommonUtils.initEmoticonsEditText(ekBar!!.etChat)
        mTargetId = intent.getStringExtra("targetId")
        mTargetAppKey = intent.getStringExtra("targetAppKey")
        mTitle = intent.getStringExtra("conv_title")
        findViewById<CustomTitleBar>(R.id.title_chat).setMiddleTitle(mTitle)
        mMyInfo = JMessageClient.getMyInfo()

        if (!TextUtils.isEmpty(mTargetId)) {
            mIsSingle = true
            mChatView!!.setChatTitle(mTitle)
            // Reuses the stored conversation for this user and app key, or creates one when none
            // exists, so mConv is non-null after this statement.
            mConv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey)
                    ?: Conversation.createSingleConversation(mTargetId, mTargetAppKey)
            // With no messages yet, the tip line shows the two string resources around the title.
            // Otherwise it is hidden.
            if (mConv!!.allMessage.size > 0) {
                mTxtTips?.visibility = View.GONE
            } else {
                mTxtTips?.visibility = View.VISIBLE
                mTxtTips?.text = getString(R.string.text_chat_first) + mTitle + getString(R.string.text_chat_second)
            }
            mChatAdapter = ChatAdapter(this, mConv, mLongClickListener)
        }
        val draft = intent.getStringExtra("draft")
        if (draft != null) {
            // Only a non-empty draft is placed in the input. Null and empty drafts leave the input
            // as it is.
            if (!TextUtils.isEmpty(draft)) {
                ekBar!!.etChat.setText(draft)
            }
        }
        mChatView!!.setChatListAdapter(mChatAdapter)
        mChatView!!.listView.setOnDropDownListener(object : DropDownListView.OnDropDownListener {
            override fun onDropDown() {
                // A pull-down does not load at once. REFRESH_LAST_PAGE is queued 1000 ms later,
                // and UIHandler loads the earlier page then.
                mUIHandler.sendEmptyMessageDelayed(REFRESH_LAST_PAGE, 1000)
            }
        })
        mChatView!!.setToBottom()
        mChatView!!.setConversation(mConv)

        initEmoticonsKeyBoardBar()
        initListView()
    }

    /**
     * Routes keyboard emoticon taps. The delete key removes at the cursor, and a tap with
     * actionType 28 sends an EmoticonEntity as an image. Any other tap inserts the EmojiBean emoji
     * or the EmoticonEntity content at the cursor. Null items and empty content are ignored.
     */
    var emoticonClickListener: EmoticonClickListener<Any> = object : EmoticonClickListener<Any> {
        override fun onEmoticonClick(o: Any?, actionType: Int, isDelBtn: Boolean) {
            if (isDelBtn) {
                SimpleCommonUtils.delClick(ekBar!!.etChat)
            } else {
                if (o == null) {
                    return
                }
                // 大表情以图片发送
                if (actionType == 28) {
                    if (o is EmoticonEntity) {
                        sendImage(o.iconUri)
                    }
                } else {
                    var content: String? = null
                    if (o is EmojiBean) {
                        content = o.emoji
                    } else if (o is EmoticonEntity) {
                        content = o.content
                    }
                    if (TextUtils.isEmpty(content)) {
                        return
                    }
                    // Inserts at selectionStart, so any text after the cursor stays after the
                    // inserted emoji.
                    val index = ekBar!!.etChat.selectionStart
                    val edit = ekBar!!.etChat.text!!
                    edit.insert(index, content)
                }
            }
        }
    }


    private fun back() {
        // The unread reset, playback stop and SDK exit all happen before the draft event is posted
        // with the current input text. Listeners therefore get the draft even when the
        // conversation is deleted just below.
        mConv!!.resetUnreadCount()
        mChatAdapter?.stopMediaPlayer()
        JMessageClient.exitConversation()
        EventBus.getDefault().post(
                Event.Builder().setType(EventType.draft).setConversation(mConv).setDraft(ekBar!!.etChat.text.toString()).build()
        )

        // A single conversation with no messages is deleted by target id, so an empty chat is not
        // kept. Both paths then finish the activity.
        if (mConv!!.allMessage == null || mConv!!.allMessage.size == 0) {
            if (mIsSingle) {
                JMessageClient.deleteSingleConversation(mTargetId)
            }
            finish()
            super.onBackPressed()
            return
        }
        finish()
        super.onBackPressed()
    }

    private fun startChatDetailActivity(targetId: String?, appKey: String?) {
        val intent = Intent()
        intent.putExtra("targetId", targetId)
        intent.putExtra("targetAppKey", appKey)
    }

    private fun initEmoticonsKeyBoardBar() {
        // Sets the emoticon adapter and registers this activity for panel pop and close. It also
        // adds the apps grid as an extra panel and wires the send and voice/text buttons.
        ekBar!!.setAdapter(SimpleCommonUtils.getCommonAdapter(this, emoticonClickListener))
        /**
         * 监听功能栏的弹出与关闭
         */
        ekBar!!.addOnFuncKeyBoardListener(this)

        /**
         * 添加自定义功能面板
         */
        val fileView = SimpleAppsGridView(this)
        ekBar!!.addFuncView(fileView)
        /**
         * 发送消息
         */
        ekBar!!.btnSend.setOnClickListener {
            val content = ekBar!!.etChat.text.toString()
            // The list scrolls to the bottom before the empty check, so pressing send with an
            // empty box still scrolls.
            scrollToBottom()
            if ("" == content) {
                return@setOnClickListener
            }
            val textContent = TextContent(content)
            val msg: Message
            // Picks the create call by mention state. At-all wins over an at-list, and a plain
            // message is created only when neither is set.
            if (mAtAll) {
                msg = mConv!!.createSendMessageAtAllMember(textContent, null)
                mAtAll = false
            } else if (mAtList != null) {
                msg = mConv!!.createSendMessage(textContent, mAtList, null)
            } else {
                Log.e("ChatActivity", "create send message conversation = " + mConv + "==content==" + textContent)
                msg = mConv!!.createSendMessage(textContent)
            }
            // Outside a chat room, the message is sent with read receipts requested and added
            // through the receipt-aware adapter path. Mention state is reset only in this branch.
            if (!isChatRoom) {
                val options = MessageSendingOptions()
                options.setNeedReadReceipt(true)
                JMessageClient.sendMessage(msg, options)
                mChatAdapter!!.addMsgFromReceiptToList(msg)
                ekBar!!.etChat.setText("")
                mAtList?.clear()
                forDel.clear()
            } else {
                // The chat-room branch sends without options, adds the message through
                // addMsgToList, and leaves mAtList and forDel untouched.
                JMessageClient.sendMessage(msg)
                mChatAdapter!!.addMsgToList(msg)
                ekBar!!.etChat.setText("")
            }
        }
        ekBar!!.voiceOrText.setOnClickListener {
            // Switching modes hands the voice button the conversation, adapter and chat view, so
            // it can build and show voice messages itself.
            if (it.id == R.id.btn_voice_or_text) {
                ekBar!!.setVideoText()
                ekBar!!.btnVoice.initConv(mConv, mChatAdapter, mChatView)
            }
        }
    }

    private fun scrollToBottom() {
        // Layout is requested first and the selection is posted, so the jump happens after the
        // list has measured its rows.
        lvChat!!.requestLayout()
        lvChat!!.post { lvChat!!.setSelection(lvChat!!.bottom) }
    }

    /**
     * Handles REFRESH_LAST_PAGE. It holds the activity through a WeakReference, so a message still
     * queued after the activity is gone finds null and is dropped.
     */
    private class UIHandler (activity: ChatActivity) : Handler() {

        private val mActivity: WeakReference<ChatActivity>

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: android.os.Message) {
            super.handleMessage(msg)
            val activity = mActivity.get()
            if (activity != null && msg.what == activity.REFRESH_LAST_PAGE) {
                // Loads the earlier page and ends the pull-down indicator before the selection is
                // set, so the offset read below reflects the rows just added.
                activity.mChatAdapter!!.dropDownToRefresh()
                activity.mChatView!!.listView.onDropDownComplete()
                // When an earlier page exists, the row at the adapter offset is placed just below
                // the header on Lollipop and later, or at the top before that, and the adapter
                // then resets its start position. Otherwise the list jumps to its first row.
                if (activity.mChatAdapter!!.isHasLastPage ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.mChatView!!.listView
                                .setSelectionFromTop(activity.mChatAdapter!!.offset, activity.mChatView!!.listView.headerHeight)
                    } else {
                        activity.mChatView!!.listView.setSelection(activity.mChatAdapter!!.offset)
                    }
                    activity.mChatAdapter!!.refreshStartPosition()
                } else {
                    activity.mChatView!!.listView.setSelection(0)
                }
                // Both branches finish by passing the adapter offset to the list.
                activity.mChatView!!.listView.setOffset(activity.mChatAdapter!!.offset)
            }
        }
    }

    /**
     * For single-type command notifications, the payload is parsed as JSON and content.message is
     * shown as the chat title. A payload such as {"content":{"message":""}} restores the
     * conversation title. A payload without a content object or message string is caught and only
     * printed.
     */
    fun onEvent(event: CommandNotificationEvent) {
        val type = event.type
        if (type == CommandNotificationEvent.Type.single) {
            val msg = event.msg
            this.runOnUiThread {
                try {
                    val jsonObject = JSONObject(msg)
                    val jsonObjectContent = jsonObject.getJSONObject("content")
                    val message = jsonObjectContent.getString("message")
                    if (TextUtils.isEmpty(message)) {
                        mChatView!!.setTitle(mConv!!.title)
                    } else {
                        mChatView!!.setTitle(message)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun onEventMainThread(event: ChatRoomMessageEvent) {
        val msgs = event.messages
        // Appends chat-room messages in the order the event lists them, with no target filtering.
        mChatAdapter!!.addMsgListToList(msgs)
    }

    fun onEventMainThread(event: ChatRoomNotificationEvent) {
        try {
            // For admin-added and admin-removed events, local notification messages are built.
            // EventNotificationContent is created through its declared no-arg constructor, and its
            // inherited contentType field is set to eventNotification by reflection. Other event
            // types do nothing.
            val constructor = EventNotificationContent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val messages = ArrayList<Message>()
            when (event.type) {
                ChatRoomNotificationEvent.Type.add_chatroom_admin, ChatRoomNotificationEvent.Type.del_chatroom_admin -> event.getTargetUserInfoList(object : GetUserInfoListCallback() {
                    override fun gotResult(responseCode: Int, responseMessage: String, userInfoList: List<UserInfo>) {
                        // Runs only on responseCode 0. Each user yields one notification. A
                        // failure for one user is printed and skipped, and the rest are still
                        // added in one batch.
                        if (responseCode == 0) {
                            for (info in userInfoList) {
                                try {
                                    val content = constructor.newInstance()
                                    val contentType = content.javaClass.superclass
                                            ?.getDeclaredField("contentType")
                                    contentType?.isAccessible = true
                                    contentType!!.set(content, ContentType.eventNotification)
                                    // The current user gets the fixed second-person label. Other
                                    // users show their nickname, or their userName when the
                                    // nickname is empty.
                                    val name = if (info.userID == JMessageClient.getMyInfo().userID)
                                        "你"
                                    else
                                        if (TextUtils.isEmpty(info.nickname))
                                            info.userName
                                        else
                                            info.nickname
                                    content.setStringExtra("msg", name + if (event.type == ChatRoomNotificationEvent.Type.add_chatroom_admin) "被设置成管理员" else "被取消管理员")
                                    if (mConv != null) {
                                        // The message is created in mConv and only added to the
                                        // list below; sendMessage is not called for it. When mConv
                                        // is null the user is skipped.
                                        val msg = mConv!!.createSendMessage(content)
                                        messages.add(msg)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            if (messages.size > 0) {
                                mChatAdapter!!.addMsgListToList(messages)
                            }
                        }
                    }
                })
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onEvent(event: MessageEvent) {
        val msg = event.message
        // Runs on the UI thread. Only single messages whose sender userName and appKey match the
        // open target are added. An id equal to the adapter's last message only redraws the list
        // instead of adding a second row.
        this.runOnUiThread {
            if (msg.targetType == ConversationType.single) {
                val userInfo = msg.targetInfo as UserInfo
                val targetId = userInfo.userName
                val appKey = userInfo.appKey
                //收到消息的 targetID等于当前会话的ChatId
                if (mIsSingle && targetId == mTargetId && appKey == mTargetAppKey) {
                    //保证在当前聊天界面收到消息时，不会重复增加message
                    val lastMsg = mChatAdapter!!.lastMsg
                    if (lastMsg != null && msg.id == lastMsg.id) {
                        mChatAdapter!!.notifyDataSetChanged()
                        return@runOnUiThread
                    }
                    mChatAdapter!!.addMsgToList(msg)
                }
            }
        }
    }

    fun onEventMainThread(event: MessageRetractEvent) {
        val retractedMessage = event.retractedMessage
        // Removes the retracted message through the same adapter call that the retract menu uses
        // on success.
        mChatAdapter!!.delMsgRetract(retractedMessage)
    }

    fun onEvent(event: OfflineMessageEvent) {
        val conversation = event.conversation
        if (conversation.type == ConversationType.single) {
            // Single conversations carry a UserInfo target, and its userName and appKey are
            // compared with the extras read in setData.
            val userInfo = conversation.targetInfo as UserInfo
            val targetId = userInfo.userName
            val appKey = userInfo.appKey
            // Offline messages are applied only for the open single conversation, and an empty or
            // null list changes nothing. Like the message handler, this can run off the main
            // thread, so the list changes are posted to the UI thread.
            if (mIsSingle && targetId == mTargetId && appKey == mTargetAppKey) {
                val newMsgList = event.offlineMessageList
                if (newMsgList != null && newMsgList.size > 0) {
                    //accept offline message
                    this.runOnUiThread {
                        mChatView!!.setToBottom()
                        mChatAdapter!!.addMsgListToList(newMsgList)
                    }
                }
            }
        }
    }

    fun onEventMainThread(event: MessageReceiptStatusChangeEvent) {
        // For each receipt meta, updates the count of outstanding receipts for the message with
        // that server id. The adapter does the lookup.
        for (meta in event.messageReceiptMetas) {
            val serverId = meta.serverMsgId
            val unReceiptCnt = meta.unReceiptCnt
            mChatAdapter!!.setUpdateReceiptCount(serverId, unReceiptCnt)
        }
    }

    private fun sendImage(imgPath: String) {
        // Takes an emoticon icon URI, drops its first seven characters, and uses the rest as the
        // file path. The SDK then builds the image content asynchronously.
        ImageContent.createImageContentAsync(File(imgPath.substring(7)),
                object : ImageContent.CreateImageContentCallback() {
                    // On failure the SDK's response message is shown as a toast, and there is no
                    // content; on success the message is handed to the adapter's send path and the
                    // list scrolls to the bottom.
                    override fun gotResult(responseCode: Int, responseMessage: String, imageContent: ImageContent?) {
                        if (responseCode == 0) {
                            val message = mConv!!.createSendMessage(imageContent)
                            mChatAdapter!!.setSendMsgs(message)
                            mChatView!!.setToBottom()
                        } else {
                            ToastUtil.getInstance().shortToast(mContext, responseMessage)
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to CameraUtil, which reports a camera or album path. A null path
        // sends nothing. Otherwise the path is kept in mCameraPath and sent through the File
        // overload.
        CameraUtil.onActivityResult(requestCode, resultCode, data, object : OnCameraResultListener {
            override fun onCameraResult(path: String?) {
                if (path != null) {
                    mCameraPath = path
                    sendImage(File(mCameraPath!!))
                }
            }

            override fun onAlbumResult(path: String?) {
                if (path != null) {
                    mCameraPath = path
                    sendImage(File(mCameraPath!!))
                }
            }
        })
    }

    private fun sendImage(file: File) {
        // Same steps as the string overload, but for camera and album files. A non-zero response
        // code is ignored, so nothing is shown on failure.
        ImageContent.createImageContentAsync(file, object : ImageContent.CreateImageContentCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String, imageContent: ImageContent?) {
                if (responseCode == 0) {
                    val message = mConv!!.createSendMessage(imageContent)
                    mChatAdapter!!.setSendMsgs(message)
                    mChatView!!.setToBottom()
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ImageEvent) {
        // 30: 打开相机, 29: 打开相册
        when (event.flag) {
            30 -> CameraUtil.openCamera(this)
            29 -> CameraUtil.openAlbum(this)
        }
    }

    /**
     * Long-press menu for a message row. Chat rooms and positions with no message get no menu.
     * Text messages without a businessCard extra get a copy item plus the other actions. All other
     * messages get delete, plus retract when sent by this user. Item positions follow the addItem
     * order.
     */
    private val mLongClickListener = object : ChatAdapter.ContentLongClickListener() {
        override fun onContentLongClick(position: Int, view: View) {
            if (isChatRoom) {
                return
            }
            val msg = mChatAdapter!!.getMessage(position) ?: return
            if (msg.contentType === ContentType.text && (msg.content as TextContent).getStringExtra("businessCard") == null) {
                //接收的消息
                if (msg.direct === MessageDirect.receive) {
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    // Anchors the tip at the horizontal centre of the pressed view, just under its
                    // bottom edge. A view at screen x 100, y 400 that is 200 wide and 60 high
                    // gives the point (200, 460).
                    TipView.Builder(this@ChatActivity, mChatView, location[0] + view.width /2, location[1] + view.height)
                            .addItem(TipItem("复制"))
                            .addItem(TipItem("删除"))
                            .setOnItemClickListener(object : TipView.OnItemClickListener {
                                override fun onItemClick(label: String?, position: Int) {
                                    if (position == 0) {
                                        if (msg.contentType === ContentType.text) {
                                            val textContent = msg.content as TextContent
                                            val msgText = textContent.text
                                            ClipboardUtil.copy2Clipboard(this@ChatActivity, "Simple text", msgText)
                                            Toast.makeText(this@ChatActivity, "已复制", Toast.LENGTH_SHORT).show()
                                        } else {
                                            Toast.makeText(this@ChatActivity, "只支持复制文字", Toast.LENGTH_SHORT)
                                                    .show()
                                        }
                                    } else {
                                        //删除
                                        mConv!!.deleteMessage(msg.id)
                                        // The message is deleted from the stored conversation
                                        // first and then removed from the adapter, so the stored
                                        // copy and the visible row go together.
                                        mChatAdapter!!.removeMessage(msg)
                                    }
                                }

                                override fun dismiss() {

                                }
                            })
                            .create()
                    return
                } else {
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    TipView.Builder(this@ChatActivity, mChatView, location[0] + view.width / 2, location[1] + view.height)
                            .addItem(TipItem("复制"))
                            .addItem(TipItem("撤回"))
                            .addItem(TipItem("删除"))
                            .setOnItemClickListener(object : TipView.OnItemClickListener {
                                override fun onItemClick(label: String?, position: Int) {
                                    if (position == 0) {
                                        if (msg.contentType === ContentType.text) {
                                            val textContent = msg.content as TextContent
                                            val msgText = textContent.text
                                            ClipboardUtil.copy2Clipboard(this@ChatActivity, "Simple text", msgText)
                                            Toast.makeText(this@ChatActivity, "已复制", Toast.LENGTH_SHORT).show()
                                        } else {
                                            Toast.makeText(this@ChatActivity, "只支持复制文字", Toast.LENGTH_SHORT)
                                                    .show()
                                        }
                                    } else if (position == 1) {
                                        //撤回
                                        mConv!!.retractMessage(msg, object : BasicCallback() {
                                            // Only code 0 removes the row, through delMsgRetract.
                                            // Code 855001 shows the toast, and any other code
                                            // changes nothing.
                                            override fun gotResult(responseCode: Int, responseMessage: String) {
                                                if (responseCode == 855001) {
                                                    Toast.makeText(this@ChatActivity, "发送时间过长，不能撤回", Toast.LENGTH_SHORT).show()
                                                } else if (responseCode == 0) {
                                                    mChatAdapter!!.delMsgRetract(msg)
                                                }
                                            }
                                        })
                                    } else {
                                        //删除
                                        mConv!!.deleteMessage(msg.id)
                                        mChatAdapter!!.removeMessage(msg)
                                    }
                                }

                                override fun dismiss() {

                                }
                            })
                            .create()
                    return
                }
            }

            // Non-text and business-card messages have no copy item, so a received one offers
            // delete alone at position 0.
            if (msg.direct === MessageDirect.receive) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                TipView.Builder(this@ChatActivity, mChatView, location[0] + view.width / 2,
                                location[1] + view.height)
                        .addItem(TipItem("删除"))
                        .setOnItemClickListener(object : TipView.OnItemClickListener {
                            override fun onItemClick(label: String?, position: Int) {
                                if (position == 0) {
                                    //删除
                                    mConv!!.deleteMessage(msg.id)
                                    mChatAdapter!!.removeMessage(msg)
                                }
                            }

                            override fun dismiss() {

                            }
                        })
                        .create()
            } else {
                // For sent non-text messages, position 0 is retract and every other position falls
                // to delete.
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                TipView.Builder(this@ChatActivity, mChatView, location[0] + view.width / 2,
                                location[1] + view.height)
                        .addItem(TipItem("撤回"))
                        .addItem(TipItem("删除"))
                        .setOnItemClickListener(object : TipView.OnItemClickListener {
                            override fun onItemClick(label: String?, position: Int) {
                                if (position == 0) {
                                    //撤回
                                    mConv!!.retractMessage(msg, object : BasicCallback() {
                                        override fun gotResult(responseCode: Int, responseMessage: String) {
                                            // Same response handling as the text menu's retract.
                                            // The row is removed only on 0.
                                            if (responseCode == 855001) {
                                                Toast.makeText(this@ChatActivity, "发送时间过长，不能撤回", Toast.LENGTH_SHORT).show()
                                            } else if (responseCode == 0) {
                                                mChatAdapter!!.delMsgRetract(msg)
                                            }
                                        }
                                    })
                                } else {
                                    //删除
                                    mConv!!.deleteMessage(msg.id)
                                    mChatAdapter!!.removeMessage(msg)
                                }
                            }

                            override fun dismiss() {

                            }
                        })
                        .create()
            }

        }
    }
}
