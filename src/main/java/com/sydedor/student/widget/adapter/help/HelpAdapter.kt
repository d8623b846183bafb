/*
 * Renders help nodes, with root nodes as full-span headers and item nodes as entries, each through
 * its registered provider.
 */
package com.sydedor.student.widget.adapter.help

import android.content.Context
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.sydedor.student.model.help.HelpItemNode
import com.sydedor.student.model.help.HelpRootNode

class HelpAdapter(context: Context) : BaseNodeAdapter() {
    init {
        addFullSpanNodeProvider(HelpRootNodeProvider())
        addNodeProvider(HelpItemNodeProvider(context))
    }

    /**
     * Returns 0 or 1 to match the providers' itemViewType; any other node gets -1, which neither
     * provider claims.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is HelpRootNode -> 0
            is HelpItemNode -> 1
            else -> -1
        }
    }

}
