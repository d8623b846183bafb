package com.sydedor.student.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.jpush.im.android.api.model.Conversation;

import com.sydedor.student.R;
import com.sydedor.student.widget.adapter.ChatAdapter;
import com.yk.silence.toolbar.CustomTitleBar;

/**
 * The chat screen's root (activity_chat): the title bar, the message list and the input.
 */
public class ChatView extends LinearLayout {

    private CustomTitleBar mTitleBar;
    private DropDownListView mChatListView;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Finds the parts; their sizes come from the layout, so the density is not needed. */
    public void initModule(float density, int densityDpi) {
        mTitleBar = findViewById(R.id.title_chat);
        mChatListView = findViewById(R.id.lv_chat);
    }

    /**
     * A single chat has no buttons of its own for the listener: the title bar goes back, and there
     * is neither an @-me jump nor a details screen.
     */
    public void setListeners(OnClickListener listener) {
    }

    /** The chat is shown from the adapter and the title; nothing here depends on the conversation. */
    public void setConversation(Conversation conv) {
    }

    public void setChatTitle(String title) {
        mTitleBar.setMiddleTitle(title);
    }

    public void setTitle(String title) {
        setChatTitle(title);
    }

    public void setChatListAdapter(ChatAdapter adapter) {
        mChatListView.setAdapter(adapter);
    }

    public DropDownListView getListView() {
        return mChatListView;
    }

    public void setToPosition(int position) {
        mChatListView.setSelection(position);
    }

    public void setToBottom() {
        mChatListView.setSelection(mChatListView.getCount() - 1);
    }
}
