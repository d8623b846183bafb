package com.sydedor.student.widget.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.sydedor.student.model.QuestionItemNode
import com.sydedor.student.model.QuestionItemProvider
import com.sydedor.student.model.QuestionRootNode
import com.sydedor.student.model.QuestionRootNodeProvider

/**
 * Question types as headers that expand to the line chart of their scores by date.
 */
class QuestionAdapter : BaseNodeAdapter() {
    init {
        addNodeProvider(QuestionRootNodeProvider())
        addNodeProvider(QuestionItemProvider())
    }

    /**
     * The returned types must equal the providers' itemViewType values.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is QuestionRootNode -> 0
            is QuestionItemNode -> 1
            else -> -1
        }
    }
}
