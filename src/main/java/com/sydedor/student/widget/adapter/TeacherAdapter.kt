/*
 * Binds the teachers' conversation rows of a RecyclerView and keeps their order: setToTop,
 * addAndSort and deleteConversation change the shared list, and drafts kept per conversation id
 * replace the last-message preview. Item clicks report holder.adapterPosition, which indexes the
 * same list the fragment holds. setToTop and addAndSort do not notify, so the caller must redraw
 * after them, while addNewConversation and deleteConversation notify themselves.
 */
package com.sydedor.student.widget.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.content.EventNotificationContent
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.model.Conversation
import com.sydedor.student.R
import com.sydedor.student.impl.OnItemClickListener
import com.sydedor.student.impl.OnItemLongClickListener
import com.sydedor.student.util.AppUtil
import com.sydedor.student.util.SortConvList
import com.sydedor.student.widget.adapter.viewholder.BaseAdapter.BaseViewHolder

/**
 * The teachers' conversations: title, draft or last message, its time and the unread count. The
 * adapter works on the list it is given (the fragment's own), so that positions mean the same to
 * both; pinned conversations (a non-empty extra) stay in front.
 */
class TeacherAdapter(private val mContext: Activity, private var mList: MutableList<Conversation>) :
    RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Draft text per conversation id; an empty or null draft falls back to the last message.
     */
    private val mDrafts = HashMap<String, String?>()
    private var mListener: OnItemClickListener? = null
    private var mLongListener: OnItemLongClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_teacher_layout, parent, false))
    }

    override fun getItemCount(): Int = mList.size

    override fun getItemId(position: Int): Long = mList[position].id.hashCode().toLong()

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val conv = mList[position]
        val view = holder.itemView
        val draft = mDrafts[conv.id]
        val last = conv.latestMessage
        view.findViewById<TextView>(R.id.txt_item_teacher_title).text = conv.title
        view.findViewById<TextView>(R.id.txt_item_teacher_content).text = when {
            // A draft wins over the last message: with draft "hi" the row reads the chat_draft
            // string followed by "hi".
            !TextUtils.isEmpty(draft) -> mContext.getString(R.string.chat_draft) + draft
            last == null -> ""
            last.content is TextContent -> (last.content as TextContent).text
            last.content is ImageContent -> mContext.getString(R.string.chat_image)
            last.content is EventNotificationContent -> last.content.getStringExtra("msg")
            else -> ""
        }
        view.findViewById<TextView>(R.id.txt_item_teacher_time).text =
            if (last == null) "" else AppUtil.getDateTime("MM-dd HH:mm", last.createTime / 1000)
        val unread = view.findViewById<TextView>(R.id.txt_item_teacher_unread)
        unread.visibility = if (conv.unReadMsgCnt > 0) View.VISIBLE else View.GONE
        unread.text = conv.unReadMsgCnt.toString()
        // adapterPosition is read at click time, not the bound position, so a click after rows
        // moved still reports the current index.
        view.setOnClickListener { mListener?.itemClick(holder.adapterPosition, it) }
        view.setOnLongClickListener { mLongListener?.itemLongClick(holder.adapterPosition, it); true }
    }

    fun setOnClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    fun setOnLongClickListener(listener: OnItemLongClickListener) {
        mLongListener = listener
    }

    fun setList(list: MutableList<Conversation>) {
        mList = list
        notifyDataSetChanged()
    }

    fun getDraft(convId: String): String? = mDrafts[convId]

    fun putDraftToMap(conv: Conversation, draft: String?) {
        mDrafts[conv.id] = draft
    }

    fun delDraftFromMap(conv: Conversation) {
        mDrafts.remove(conv.id)
    }

    /** Moves conv (added when missing) in front: before all others when pinned, else after the pinned ones. */
    fun setToTop(conv: Conversation) {
        mList.remove(conv)
        // With pinned A, B and unpinned C, an unpinned D goes in at index 2 (after A and B), a
        // pinned D at 0. The count runs after the removal, so conv never counts itself.
        mList.add(if (TextUtils.isEmpty(conv.extra)) mList.count { !TextUtils.isEmpty(it.extra) } else 0, conv)
    }

    fun addNewConversation(conv: Conversation) {
        setToTop(conv)
        notifyDataSetChanged()
    }

    fun deleteConversation(conv: Conversation) {
        mList.remove(conv)
        notifyDataSetChanged()
    }

    /** Adds conv and orders the list by last message, pinned ones first. */
    fun addAndSort(conv: Conversation) {
        mList.add(conv)
        // Two passes: SortConvList first, then a stable sortBy that puts non-empty extras (false)
        // before empty ones, so each group keeps the first pass's order.
        mList.sortWith(SortConvList())
        mList.sortBy { TextUtils.isEmpty(it.extra) }
    }

    /** Redraws the rows of the user userName. */
    fun updateUserStatus(userName: String) {
        // Matches on targetId, so every conversation with that user redraws, not only the first.
        mList.forEachIndexed { i, conv -> if (conv.targetId == userName) notifyItemChanged(i) }
    }
}
