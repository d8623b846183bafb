/*
 * Fills each row of a plan list from a PlanModel. The name, content, detail and cost time go into
 * text views, the icon is loaded through GlideUtils, and the row's swipe layout is registered with
 * a shared ViewBinderHelper. Tapping the delete area calls mListener.onItemDelete, and tapping the
 * row content calls mChildListener.onChildSelect, both with the row's position. The same list is
 * passed to the base adapter and kept in mList. The base adapter gets item_plan_list_layout for
 * rows and item_empty_layout for the empty state.
 */
package com.sydedor.student.widget.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydedor.student.R
import com.sydedor.student.impl.OnItemChildSelectListener
import com.sydedor.student.impl.OnItemDeleteListener
import com.sydedor.student.model.PlanModel
import com.sydedor.student.ui.swipe.SwipeRevealLayout
import com.sydedor.student.ui.swipe.ViewBinderHelper
import com.sydedor.student.util.glide.GlideUtils
import com.sydedor.student.widget.adapter.viewholder.BaseAdapter

/**
 * 计划适配器
 */
@Suppress("NAME_SHADOWING")
class PlanListAdapter : BaseAdapter<PlanModel> {

    private var mContext: Context
    private var mList: List<PlanModel>
    /**
     * One helper serves all rows, so the swipe layout of every bound row is registered in the same
     * place.
     */
    private var binderHelper = ViewBinderHelper()
    var mListener:OnItemDeleteListener?=null
    private var mChildListener:OnItemChildSelectListener?=null
    /**
     * The click handlers read this field only when a click happens, so it can be set after rows
     * are bound and they still use the new listener.
     */
    fun setOnChildSelectListener(childListener: OnItemChildSelectListener){
        this.mChildListener = childListener
    }
    constructor(context: Context, list: List<PlanModel>) : super(list) {
        mContext = context
        mList = list
    }


    override fun bindData(holder: BaseViewHolder?, t: PlanModel, position: Int) {
        holder?.let {
            holder.itemView?.let {
                holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_name).let {
                    it?.text = t.name}}
        }

        holder?.let {
            holder.itemView?.let {
                holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_content).let {
                    it?.text = t.content}}
        }

        holder?.let {
            holder.itemView?.let {
                holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_detail).let {
                    it?.text = t.detail}}
        }

        holder?.let {
            holder.itemView?.let {
                holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_time).let {
                    // cost_time is shown in its plain string form, for example 45 becomes "45",
                    // with no unit added here.
                    it?.text = t.cost_time.toString()}}
        }

        GlideUtils.loadUrl(mContext,t.icon,holder?.itemView?.findViewById<AppCompatImageView>(R.id.img_item_time_plan_picture) as ImageView)
        if (mList == null || position < 0 || position >= mList.size) {
            return
        }

        // The swipe layout is keyed by the item's id as a string, not by its position, so id 12
        // binds under "12" wherever that item sits in the list.
        binderHelper.bind(holder!!.itemView.findViewById<SwipeRevealLayout>(R.id.swipe_layout),t.id.toString())
        holder.itemView.findViewById<FrameLayout>(R.id.fly_item_chat_delete)?.let {
            // The handler captures the position from this bind, so it reports the index the row
            // had when it was last bound.
            it.setOnClickListener {
                if (mListener != null){
                    mListener!!.onItemDelete(position)
                }
            }
        }

        holder.itemView.findViewById<ConstraintLayout>(R.id.csl_item_chat_content)?.let {
            it.setOnClickListener {
                if (mChildListener != null){
                    mChildListener!!.onChildSelect(position)
                }
            }
        }
    }

    /**
     * Nothing is bound for the empty state beyond the empty layout itself.
     */
    override fun noData(holder: BaseViewHolder?, position: Int) {

    }

    override fun getEmptyLayout(): Int {
        return R.layout.item_empty_layout
    }

    override fun getLayoutID(): Int {
        return R.layout.item_plan_list_layout
    }

}
