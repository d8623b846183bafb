package com.sydedor.student.widget.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydedor.student.impl.OnItemClickListener
import com.sydedor.student.impl.OnItemLongClickListener

abstract class BaseAdapter<T : Any>(list: List<T>) :
    RecyclerView.Adapter<BaseAdapter.BaseViewHolder>() {

    private var mList: List<T>? = list

    /**
     * View type for the empty-list layout. It differs from 0, the value super.getItemViewType
     * returns for normal rows.
     */
    private val EMPTY_VIEW_TYPE = 7011

    class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var mListener: OnItemClickListener? = null
    private var mLongListener: OnItemLongClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (getItemViewType(viewType) == EMPTY_VIEW_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(getEmptyLayout(), parent, false)
            BaseViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(getLayoutID(), parent, false)
            BaseViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // A null or empty list counts as one row, the empty layout.
        return if (mList.isNullOrEmpty()) 1 else mList!!.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == EMPTY_VIEW_TYPE) {
            noData(holder, position)
            return
        } else {
            bindData(holder, mList!![position], position)
        }
        // Handlers are attached only to data rows, and only if a listener was set before this
        // bind. They report the position at bind time.
        mListener?.let {
            holder.itemView.setOnClickListener {
                mListener!!.itemClick(position, holder.itemView)
            }
        }
        mLongListener?.let {
            holder.itemView.setOnLongClickListener {
                mLongListener!!.itemLongClick(position, holder.itemView)
                // Returning true consumes the long press, so the plain click does not also fire.
                true
            }
        }
    }

    /**
     * Every row gets EMPTY_VIEW_TYPE while the list is null or empty. Otherwise all rows share the
     * default type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (null != mList && mList!!.isNotEmpty()) {
            super.getItemViewType(position)
        } else
            EMPTY_VIEW_TYPE
    }

    abstract fun getLayoutID(): Int
    abstract fun getEmptyLayout(): Int
    abstract fun bindData(holder: BaseViewHolder?, t: T, position: Int)
    abstract fun noData(holder: BaseViewHolder?, position: Int)

    fun setOnClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    fun setOnLongClickListener(listener: OnItemLongClickListener) {
        mLongListener = listener
    }
}
