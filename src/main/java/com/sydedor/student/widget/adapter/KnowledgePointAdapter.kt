package com.sydedor.student.widget.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.sydedor.student.model.KnowledgeItemNode
import com.sydedor.student.model.KnowledgeItemProvider
import com.sydedor.student.model.KnowledgeRootNode
import com.sydedor.student.model.KnowledgeRootNodeProvider

/**
 * Knowledge points as headers that expand to their sub-points.
 */
class KnowledgePointAdapter : BaseNodeAdapter() {
    init {
        addNodeProvider(KnowledgeRootNodeProvider())
        addNodeProvider(KnowledgeItemProvider())
    }

    /**
     * The returned types must equal the providers' itemViewType values.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is KnowledgeRootNode -> 0
            is KnowledgeItemNode -> 1
            else -> -1
        }
    }
}
