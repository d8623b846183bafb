/*
 * Reports the selected conversation together with its list position.
 */
package com.sydedor.student.impl;

import cn.jpush.im.android.api.model.Conversation;

public interface OnConversationClickListener {

    void onSelectItem(int position, Conversation conversation);
}
