package com.sydedor.student.widget.adapter

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.EventNotificationContent
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.options.MessageSendingOptions
import com.sydedor.student.R
import com.sydedor.student.util.glide.GlideUtils
import java.io.File

/**
 * The messages of a chat, oldest first: notices centred, received messages on the left, sent ones on
 * the right with their read receipt. It starts with the newest page and puts earlier pages in front
 * on dropDownToRefresh. A long press on a message's content goes to the ContentLongClickListener.
 */
class ChatAdapter(private val mActivity: Activity, private val mConv: Conversation?,
                  private val mLongClickListener: ContentLongClickListener) : BaseAdapter() {

    abstract class ContentLongClickListener {
        abstract fun onContentLongClick(position: Int, view: View)
    }

    private val mMsgList: MutableList<Message> = mConv?.getMessagesFromNewest(0, PAGE_MESSAGE_COUNT) ?: ArrayList()

    /** How many of the newest messages are loaded: the next earlier page starts there. */
    private var mStart = mMsgList.size

    /** Whether the last drop-down found earlier messages. */
    var isHasLastPage = false

    /** How many messages the last drop-down put in front. */
    var offset = 0

    val lastMsg: Message?
        get() = mMsgList.lastOrNull()

    override fun getCount(): Int = mMsgList.size

    override fun getItem(position: Int): Message = mMsgList[position]

    override fun getItemId(position: Int): Long = mMsgList[position].id.toLong()

    fun getMessage(position: Int): Message? = mMsgList.getOrNull(position)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(mActivity).inflate(R.layout.item_chat_layout, parent, false)
        val msg = mMsgList[position]
        val content = msg.content
        val notice = view.findViewById<TextView>(R.id.txt_item_chat_notice)
        val row = view.findViewById<LinearLayout>(R.id.lyt_item_chat_message)
        val isNotice = content is EventNotificationContent
        notice.visibility = if (isNotice) View.VISIBLE else View.GONE
        row.visibility = if (isNotice) View.GONE else View.VISIBLE
        if (isNotice) {
            notice.text = content.getStringExtra("msg")
            return view
        }
        val send = msg.direct == MessageDirect.send
        row.gravity = Gravity.BOTTOM or if (send) Gravity.END else Gravity.START
        val receipt = view.findViewById<TextView>(R.id.txt_item_chat_receipt)
        receipt.visibility = if (send) View.VISIBLE else View.GONE
        receipt.setText(if (msg.unreceiptCnt > 0) R.string.chat_unread else R.string.chat_read)
        val text = view.findViewById<TextView>(R.id.txt_item_chat_text)
        val image = view.findViewById<ImageView>(R.id.img_item_chat_image)
        text.visibility = if (content is ImageContent) View.GONE else View.VISIBLE
        image.visibility = if (content is ImageContent) View.VISIBLE else View.GONE
        text.setBackgroundResource(if (send) R.color.chat_bubble_send else R.color.chat_bubble_receive)
        text.text = if (content is TextContent) content.text else ""
        if (content is ImageContent) {
            GlideUtils.loadFile(mActivity, File(content.localThumbnailPath), image)
        }
        val bubble = if (content is ImageContent) image else text
        bubble.setOnLongClickListener {
            mLongClickListener.onContentLongClick(position, it)
            true
        }
        return view
    }

    fun addMsgToList(msg: Message) {
        mMsgList.add(msg)
        mStart++
        notifyDataSetChanged()
    }

    /** A sent message that asked for a read receipt; the receipt shows from the message itself. */
    fun addMsgFromReceiptToList(msg: Message) {
        addMsgToList(msg)
    }

    fun addMsgListToList(msgs: List<Message>) {
        mMsgList.addAll(msgs)
        mStart += msgs.size
        notifyDataSetChanged()
    }

    /** Sends msg, asking for a read receipt, and shows it. */
    fun setSendMsgs(msg: Message) {
        val options = MessageSendingOptions()
        options.setNeedReadReceipt(true)
        JMessageClient.sendMessage(msg, options)
        addMsgToList(msg)
    }

    fun removeMessage(msg: Message) {
        if (mMsgList.removeAll { it.id == msg.id }) {
            mStart--
            notifyDataSetChanged()
        }
    }

    /** Shows msg, now a retraction notice, in place of the message it was. */
    fun delMsgRetract(msg: Message) {
        val index = mMsgList.indexOfFirst { it.id == msg.id }
        if (index >= 0) {
            mMsgList[index] = msg
            notifyDataSetChanged()
        }
    }

    /** Redraws after a read receipt for the message with this server id; the message holds the count. */
    fun setUpdateReceiptCount(serverMsgId: Long, unReceiptCnt: Int) {
        if (mMsgList.any { it.serverMessageId == serverMsgId }) {
            notifyDataSetChanged()
        }
    }

    /** Puts the page before the loaded messages in front. */
    fun dropDownToRefresh() {
        val earlier = mConv?.getMessagesFromNewest(mStart, PAGE_MESSAGE_COUNT) ?: emptyList()
        isHasLastPage = earlier.isNotEmpty()
        offset = earlier.size
        mMsgList.addAll(0, earlier)
        notifyDataSetChanged()
    }

    /** Counts the page that the last drop-down brought as loaded. */
    fun refreshStartPosition() {
        mStart += offset
    }

    /** Chats here carry no voice messages, so nothing plays. */
    fun stopMediaPlayer() {
    }

    companion object {
        private const val PAGE_MESSAGE_COUNT = 18
    }
}
