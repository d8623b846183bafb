package com.sydedor.student.impl;

import cn.jpush.im.android.api.model.Conversation;

/**
 * A conversation's menu: action 0 is the first row, 1 deletes.
 */
public interface OnItemDialogActionListener {

    void onItemDialogClick(int position, int action, Conversation conv);
}
