/*
 * Draws a section header from RootNode's chapter title and date, and opens or closes the rows
 * beneath it when the header is tapped.
 */
package com.sydedor.student.model;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydedor.student.R;

public class RootNodeProvider extends BaseNodeProvider {
    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        // The cast holds as long as only RootNode rows report item view type 0 in this adapter.
        RootNode node = (RootNode) baseNode;
        baseViewHolder.setText(R.id.mistakes_modify_chapter_name, node.getTitle());
        // The date is used as it is. If it were an int, setText would treat it as a string
        // resource id.
        baseViewHolder.setText(R.id.mistakes_modify_date, node.getDate());
    }

    @Override
    public void onClick(BaseViewHolder helper, View mView, BaseNode data, int position) {
        getAdapter().expandOrCollapse(position);
    }

    /**
     * View type 0 marks the root level that the adapter pairs with this provider.
     */
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.def_section_head;
    }
}
