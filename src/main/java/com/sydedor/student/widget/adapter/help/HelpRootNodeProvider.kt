/*
 * Binds a help root node's title into a header row, and tapping the header expands or collapses
 * its children in the owning adapter.
 */
package com.sydedor.student.widget.adapter.help

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydedor.student.R
import com.sydedor.student.model.help.HelpRootNode
import kotlinx.android.synthetic.main.item_help_head_layout.view.*

class HelpRootNodeProvider : BaseNodeProvider() {

    // Must equal the 0 that HelpAdapter.getItemType returns for root nodes.
    override val itemViewType: Int
        get() = 0

    override val layoutId: Int
        get() = R.layout.item_help_head_layout

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        helper.itemView.txt_item_help_title.text = (item as HelpRootNode).title
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // Skips the toggle when no adapter is attached; true animates it.
        getAdapter()?.expandOrCollapse(position, true)
    }
}
