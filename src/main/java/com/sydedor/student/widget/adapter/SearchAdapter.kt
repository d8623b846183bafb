/*
 * Lists schools by name for SearchActivity and marks one chosen row. setChoosePosition records the
 * index and refreshes the whole list. bindData then colors that row green and every other row
 * gray, using the activity's resources.
 */
package com.sydedor.student.widget.adapter

import android.widget.TextView
import com.sydedor.student.R
import com.sydedor.student.model.SchoolModel
import com.sydedor.student.widget.activity.SearchActivity
import com.sydedor.student.widget.adapter.viewholder.BaseAdapter

/**
 * 查询适配器
 */
class SearchAdapter : BaseAdapter<SchoolModel> {

    /**
     * Starts at -1, which matches no row, so no school is highlighted at first.
     */
    private var mPosition:Int? = -1
    private var mContext:SearchActivity
    constructor(context: SearchActivity,list:List<SchoolModel>) : super(list) {
        mContext = context
    }

    override fun bindData(holder: BaseViewHolder?, t: SchoolModel, position: Int) {
        holder?.let {
            holder.itemView?.findViewById<TextView>(R.id.txt_item_search_content)?.let {
                it.text = t.name
            }
        }
        // Both branches set the color, so a recycled row that was chosen before goes back to gray.
        if (mPosition != null && mPosition == position) {
            holder?.let {
                holder.itemView?.findViewById<TextView>(R.id.txt_item_search_content)?.let {
                    it.setTextColor(mContext.resources.getColor(R.color.colorEndGreen))
                }
            }
        } else {
            holder?.let {
                holder.itemView?.findViewById<TextView>(R.id.txt_item_search_content)
                    ?.let {
                        it.setTextColor(mContext.resources.getColor(R.color.evaluateContentGray))
                    }
            }
        }

    }

    override fun noData(holder: BaseViewHolder?, position: Int) {

    }

    override fun getEmptyLayout(): Int {
        return R.layout.item_empty_layout
    }

    override fun getLayoutID(): Int {
        return R.layout.item_search_layout
    }

    fun setChoosePosition(position: Int) {
        mPosition = position
        // A full refresh rebinds every row, which highlights the new choice and clears the old one
        // in the same pass.
        notifyDataSetChanged()
    }

}
