/*
 * Binds each KnowledgeItemNode's name and score to the two text views of the knowledge item
 * layout, as the child level of the node list.
 */
package com.sydedor.student.model;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydedor.student.R;

public class KnowledgeItemProvider extends BaseNodeProvider {
    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        // The cast holds as long as only KnowledgeItemNode rows report item view type 1 in this
        // adapter.
        KnowledgeItemNode node = (KnowledgeItemNode) baseNode;
        baseViewHolder.setText(R.id.study_ability_evaluate_title, node.getSubKnowledge());
        baseViewHolder.setText(R.id.study_ability_evaluate_value, node.getScore());
    }

    /**
     * View type 1 is the child level. It must differ from the root provider's 0 so the adapter
     * routes each node to the right provider.
     */
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.knowledge_item_layout;
    }
}
