/*
 * Leaf row of the help list, whose childNode getter always returns null.
 */
package com.sydedor.student.model.help

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * @Doc: 二级node
 */
class HelpItemNode(var content: String, var id: Int) : BaseNode() {
    override val childNode: MutableList<BaseNode>? get() = null
}
