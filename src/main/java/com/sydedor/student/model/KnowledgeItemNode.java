/*
 * A leaf row of an expandable list that holds a sub-knowledge name and a score text, which
 * KnowledgeItemProvider binds to its layout.
 */
package com.sydedor.student.model;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class KnowledgeItemNode extends BaseNode {
    private String mSubKnowledge;
    private String mScore;

    public String getSubKnowledge() {
        return mSubKnowledge;
    }

    public void setSubKnowledge(String subKnowledge) {
        mSubKnowledge = subKnowledge;
    }

    public String getScore() {
        return mScore;
    }

    public void setScore(String score) {
        mScore = score;
    }

    public KnowledgeItemNode(String knowledge, String score) {
        mSubKnowledge = knowledge;
        mScore = score;
    }

    /**
     * Returning null marks the node as having no children, so the adapter has nothing to expand
     * under it.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
