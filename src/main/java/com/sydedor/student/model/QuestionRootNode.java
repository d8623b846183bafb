// JSON: none (client-side list node, built from a QuestionTypeModel)
package com.sydedor.student.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Expandable header of a question type showing its title and score as text; its child is a
 * QuestionItemNode chart.
 */
public class QuestionRootNode extends BaseExpandNode {
    private List<BaseNode> mChildNode;
    private String mTitle;
    private String mScore;

    public QuestionRootNode(List<BaseNode> childNode, String title, String score) {
        mChildNode = childNode;
        mTitle = title;
        mScore = score;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getScore() {
        return mScore;
    }

    public void setScore(String score) {
        mScore = score;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return mChildNode;
    }
}
