// JSON: none (client-side list node)
package com.sydedor.student.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Expandable section header showing a chapter title and its date.
 */
public class RootNode extends BaseExpandNode {
    /**
     * The rows shown under this header when it is expanded; the constructor keeps the caller's
     * list itself, so later changes to that list change the section.
     */
    private List<BaseNode> mChildNode;
    private String mTitle;
    /**
     * Date text shown beside the title; it is never parsed here, so its format is whatever the
     * caller built.
     */
    private String mDate;

    public RootNode(List<BaseNode> childNode, String title, String date) {
        mChildNode = childNode;
        mTitle = title;
        mDate = date;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Returns the list given to the constructor, not a copy.
        return mChildNode;
    }
}
