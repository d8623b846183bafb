/*
 * A leaf node for one line chart that holds parallel lists: the value at index i is plotted above
 * the date label at index i.
 */
package com.sydedor.student.model;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class QuestionItemNode extends BaseNode {

    private List<String> mValues;
    private List<String> mDates;

    public List<String> getValues() {
        return mValues;
    }

    public void setValues(List<String> values) {
        mValues = values;
    }

    public List<String> getDates() {
        return mDates;
    }

    public void setDates(List<String> dates) {
        mDates = dates;
    }

    public QuestionItemNode(List<String> values, List<String> dates) {
        mValues = values;
        mDates = dates;
    }

    /**
     * Returning null marks the node as a leaf with no children to expand.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
