/*
 * Draws the header row of the knowledge list from KnowledgeRootNode's text and opens or closes its
 * children when the row is tapped.
 */
package com.sydedor.student.model;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydedor.student.R;

public class KnowledgeRootNodeProvider extends BaseNodeProvider {
    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        // The cast holds as long as only KnowledgeRootNode rows report item view type 0 in this
        // adapter.
        KnowledgeRootNode node = (KnowledgeRootNode) baseNode;
        baseViewHolder.setText(R.id.item_header, node.getKnowledge());
    }

    @Override
    public void onClick(BaseViewHolder helper, View mView, BaseNode data, int position) {
        getAdapter().expandOrCollapse(position);
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.knowledge_root_layout;
    }
}
