/*
 * Draws a footer row whose text view shows the title of a RootFooterNode and is registered for
 * child clicks.
 */
package com.sydedor.student.model;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydedor.student.R;

public class RootFooterNodeProvider extends BaseNodeProvider {

    public RootFooterNodeProvider() {
        // Registering footerTv here makes the adapter send taps on it to onChildClick instead of
        // onClick.
        addChildClickViewIds(R.id.footerTv);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        RootFooterNode node = (RootFooterNode) baseNode;
        baseViewHolder.setText(R.id.footerTv, node.getTitle());
    }

    /**
     * Receives taps on footerTv, and the body does nothing with them.
     */
    @Override
    public void onChildClick(BaseViewHolder helper, View view, BaseNode data, int position) {
    }

    /**
     * View type 2 separates footer rows from root rows (0) and child rows (1), so each goes to its
     * own provider.
     */
    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.node_footer;
    }
}
