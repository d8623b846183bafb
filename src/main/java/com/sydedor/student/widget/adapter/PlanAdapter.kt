/*
 * Binds a list of PlanModel items to rows of item_plan_layout in a RecyclerView, filling text
 * fields, an icon and a status badge on each bind. The holder keeps no view references, so
 * onBindViewHolder looks every view up by ID each time. Delete and edit taps go to the optional
 * mListener with the row's index, while a more icon folds and unfolds each row's actions panel
 * within the row.
 */
package com.sydedor.student.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sydedor.student.R
import com.sydedor.student.impl.OnItemChildEditListener
import com.sydedor.student.model.PlanModel
import com.sydedor.student.util.glide.GlideUtils

/**
 * 学习计划Adapter
 */
class PlanAdapter(private var mContext: Context, private var mList: List<PlanModel>) :
    RecyclerView.Adapter<PlanAdapter.PlanViewHolder>() {

    /**
     * Holds only the item view; no child views are cached, which is why each bind repeats
     * findViewById.
     */
    class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Assigned by the owner after construction; while it is null, taps on delete and edit do
     * nothing.
     */
    var mListener: OnItemChildEditListener? = null

    /**
     * Inflates with attachToRoot false because RecyclerView adds the row to the parent itself; the
     * inflater comes from mContext, not from parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        return PlanViewHolder(
            layoutInflater.inflate(
                R.layout.item_plan_layout,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Content is wrapped in brackets, so content "Math" shows as "[Math]"; cost_time and
     * actual_time are shown through toString.
     */
    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        // 设置领域名称
        holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_name)
            ?.text = mList[position].name
        // 设置内容
        holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_content)
            ?.text = "[" + mList[position].content + "]"
        // 设置细节
        holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_detail)
            ?.text = mList[position].detail
        // 设置消耗时间
        holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_time)
            ?.text = mList[position].cost_time.toString()
        // 设置实际时间
        holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_real_time)
            ?.text = mList[position].actual_time.toString()
        // 设置更多点击事件. A recycled row starts with its actions panel folded.
        holder.itemView.findViewById<LinearLayout>(R.id.lyt_item_plan_course_more)?.visibility = View.GONE
        // Each tap flips the panel between GONE and VISIBLE, so two taps return it to folded; the
        // state lives only in the view and is reset to GONE on the next bind.
        holder.itemView.findViewById<AppCompatImageView>(R.id.img_item_time_plan_more)?.setOnClickListener(object:
            View.OnClickListener{
            override fun onClick(view: View){
                val layout: LinearLayout = holder.itemView.findViewById(R.id.lyt_item_plan_course_more)
                if(layout.visibility==View.GONE){
                    layout.visibility = View.VISIBLE
                } else {
                    layout.visibility = View.GONE
                }
            }
        })
        // The listener receives the position captured when this row was bound, not one looked up
        // at tap time.
        holder.itemView.findViewById<LinearLayout>(R.id.lyt_item_plan_delete)?.setOnClickListener(object:
            View.OnClickListener{
            override fun onClick(view: View){
                if(mListener!=null){
                    mListener?.onItemDelete(position)
                }
            }
        })

        holder.itemView.findViewById<LinearLayout>(R.id.lyt_item_plan_edit)?.setOnClickListener(object:
            View.OnClickListener{
                override fun onClick(view: View){
                    if(mListener!=null){
                        mListener?.onItemEdit(position)
                    }
                }
            })
        // 设置图片
        val url = mList[position].icon
        // Passes the item's icon URL and the row's picture view to GlideUtils for loading.
        GlideUtils.loadUrl(
            mContext,
            url,
            holder.itemView.findViewById(R.id.img_item_time_plan_picture)
        )
        // 设置按钮颜色
        if (mList[position].status == 0) {
            // Status 0 and status 1 both get the start label on the green background; only status
            // 2 switches to the finish label on the red background.
            holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_status).apply {
                text = mContext.resources.getString(R.string.time_plan_start)
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_status)
                .setBackgroundResource(
                    R.drawable.text_green_round_bg
                )
        } else if (mList[position].status == 1) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_status).apply {
                text = mContext.resources.getString(R.string.time_plan_start)
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_status)
                .setBackgroundResource(
                    R.drawable.text_green_round_bg
                )
        } else if (mList[position].status == 2) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_status).apply {
                text = mContext.resources.getString(R.string.time_plan_finish)
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.txt_item_plan_course_status)
                .setBackgroundResource(
                    R.drawable.text_red_round_bg
                )
        }
    }

}
