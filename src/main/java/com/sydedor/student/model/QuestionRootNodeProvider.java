/*
 * Draws the header row of the question list with a title and a score, and opens or closes its
 * children when the row is tapped.
 */
package com.sydedor.student.model;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydedor.student.R;

public class QuestionRootNodeProvider extends BaseNodeProvider {

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        // The cast holds as long as only QuestionRootNode rows report item view type 0 in this
        // adapter.
        QuestionRootNode node = (QuestionRootNode) baseNode;
        baseViewHolder.setText(R.id.item_title, node.getTitle());
        // The score is used as it is. If it were an int, setText would treat it as a string
        // resource id.
        baseViewHolder.setText(R.id.item_value, node.getScore());
    }

    @Override
    public void onClick(BaseViewHolder helper, View mView, BaseNode data, int position) {
        getAdapter().expandOrCollapse(position);
    }


    /**
     * View type 0 is the root level, kept apart from the chart rows' type 1 in the same adapter.
     */
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_root_layout;
    }
}
