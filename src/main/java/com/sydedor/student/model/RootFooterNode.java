// JSON: none (client-side list node)
package com.sydedor.student.model;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Footer row of a section, showing one line of text. It has no children.
 */
public class RootFooterNode extends BaseNode {
    private String mTitle;

    public RootFooterNode(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
