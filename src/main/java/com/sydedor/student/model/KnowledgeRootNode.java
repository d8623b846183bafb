// JSON: none (client-side list node, built from a KnowledgePointModel)
package com.sydedor.student.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Expandable header of a knowledge point; its children are KnowledgeItemNode rows.
 */
public class KnowledgeRootNode extends BaseExpandNode {
    private List<BaseNode> mChildNode;
    private String mKnowledge;

    public KnowledgeRootNode(List<BaseNode> childNode, String knowledge) {
        mChildNode = childNode;
        mKnowledge = knowledge;
    }

    public String getKnowledge() {
        return mKnowledge;
    }

    public void setKnowledge(String knowledge) {
        mKnowledge = knowledge;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return mChildNode;
    }
}
