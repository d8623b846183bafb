package com.sydedor.student.model.help

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * @Doc: 一级node
 */
class HelpRootNode(override val childNode: MutableList<BaseNode>, var title: String) : BaseExpandNode()
