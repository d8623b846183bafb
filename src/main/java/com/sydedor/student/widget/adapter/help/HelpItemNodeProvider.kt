/*
 * Binds a help item node's content text into its row, and on tap opens HelpDetailActivity with the
 * node's id under the "id" extra, using the context given at construction.
 */
package com.sydedor.student.widget.adapter.help

import android.content.Context
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydedor.student.R
import com.sydedor.student.model.help.HelpItemNode
import com.sydedor.student.widget.activity.HelpDetailActivity
import kotlinx.android.synthetic.main.item_help_content_layout.view.*

class HelpItemNodeProvider(context: Context) : BaseNodeProvider() {

    private var mContext: Context = context

    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_help_content_layout

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast holds because the adapter routes only HelpItemNode rows to type 1.
        val entity = item as HelpItemNode
        helper.itemView.txt_item_help_content.text = entity.content
        // Each bind replaces the listener, so a recycled row opens the id of the node it currently
        // shows.
        helper.itemView.txt_item_help_content.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(mContext,HelpDetailActivity::class.java)
                intent.putExtra("id",entity.id)
                mContext.startActivity(intent)
            }
        })
    }
}
